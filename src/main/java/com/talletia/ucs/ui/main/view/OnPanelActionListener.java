/*
 * Single-method callback signalling a panel action, with no arguments.
 */
package com.talletia.ucs.ui.main.view;

public interface OnPanelActionListener {
    void onPanelAction();
}
