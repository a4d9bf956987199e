/*
 * Progress dialog built from a fixed layout holding a progress bar and a message line; only the
 * message text can be changed after construction.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;

public final class LoadingDialog extends Dialog {

    private TextView messageView;

    @SuppressWarnings("unused")
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        // 创建一个指定主题的Dialog
        super(context, R.style.progressDialogTheme);
        // 设置内容区
        setContentView(R.layout.view_common_progress_dialog);
        // Lookups run after setContentView, since findViewById searches the content just set.
        messageView = (TextView)findViewById(R.id.comm_progress_dialog_msg);
        progressBar = (ProgressBar)findViewById(R.id.comm_progress_dialog_progress);
    }

    /**
     * 设置提示信息
     */
    public final void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
