/*
 * Receives the spannable that FacePanel builds for a tapped emoji.
 */
package com.talletia.ucs.ui.chat.view;

public interface OnFaceSelectedListener {
    void onFaceSelected(android.text.SpannableString spannable);
}
