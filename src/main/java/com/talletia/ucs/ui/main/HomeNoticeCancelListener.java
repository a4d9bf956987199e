/*
 * Cancel button of the notice delete menu; it only dismisses the given dialog and leaves the
 * notice and the list untouched.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.ui.common.view.BottomMenuDialog;

/**
 * 取消删除，关闭对话框
 * 
 */
final class HomeNoticeCancelListener implements View.OnClickListener {
    
    /**
     * 家庭通知页面
     */
    final HomeNoticeActivity activity;
    /**
     * The dialog is passed in at construction, so each listener closes exactly the menu it was
     * attached to.
     */
    private final BottomMenuDialog dialog;

    /**
     * 构造
     * 
     * @param activity
     */
    HomeNoticeCancelListener(HomeNoticeActivity activity, BottomMenuDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View arg0) {
        dialog.dismiss();
    }
}
