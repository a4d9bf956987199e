/*
 * Callback reporting which position was chosen in an adapter view.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.AdapterView;

public interface OnItemChosenListener {
    void onItemChosen(AdapterView parent, int position);
}
