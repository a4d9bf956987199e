/*
 * Receives taps and long presses on chat rows, identified by message id.
 */
package com.talletia.ucs.ui.chat.view;

import android.view.View;

public interface MessageClickListener {

    public void onItemClick(String messageId, View targetView);

    public boolean onItemLongClick(String messageId);

}
