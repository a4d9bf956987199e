package com.talletia.ucs.ui.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * @Description: 编辑框输入监听器
 */
final class SearchTextWatcher implements TextWatcher {

    /**
     * Shows the clear button only while the search box has text.
     */
    final ChatLookupActivity activity;

    SearchTextWatcher(ChatLookupActivity activity) {
        this.activity = activity;
    }
    
    /**
     * 
     * @Title: afterTextChanged
     * @Description: 输入内容后触发
     * @param arg0 Editable
     */
    @Override
    public final void afterTextChanged(Editable arg0) {
        // 编辑框的内容发生改变之后的回调方法
        if (TextUtils.isEmpty(arg0.toString())) {
            activity.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            activity.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 
     * @Title: beforeTextChanged
     * @Description:输入内容前触发
     * @param s CharSequence
     * @param start int
     * @param count int
     * @param after int
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * 
     * @Title: onTextChanged
     * @Description: 输入内容时触发
     * @param s CharSequence
     * @param start int
     * @param before int
     * @param count int
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
}
