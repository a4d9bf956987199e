/*
 * Reports a toggle button, the chooseFile string tied to it, and its new checked state.
 */
package com.talletia.ucs.ui.chat.view;

public interface OnToggleChangeListener {
    void onToggle(android.widget.ToggleButton button, java.lang.String chooseFile, boolean isChecked);
}
