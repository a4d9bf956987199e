/*
 * Callback for pushing a checked or unchecked state to an implementer.
 */
package com.talletia.ucs.ui.common.view;

public interface CheckStateListener {

    /**
     * 设置是否选中
     */
    public void setChecked(boolean isChecked);
}
