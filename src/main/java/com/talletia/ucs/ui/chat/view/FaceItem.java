/*
 * Holds one emoji for FacePanel: its drawable resource id and the "[e]...[:e]" text that FacePanel
 * turns into a spannable when the item is tapped.
 */
package com.talletia.ucs.ui.chat.view;

public final class FaceItem {
    private int resId;
    private String text;
    final FacePanel panel;

    public FaceItem(FacePanel panel) {
        this.panel = panel;
    }

    public final int getResId() {
        return this.resId;
    }

    public final void setResId(int res) {
        this.resId = res;
    }

    public final void setText(String text2) {
        this.text = text2;
    }

    public final String getText() {
        return this.text;
    }
}
