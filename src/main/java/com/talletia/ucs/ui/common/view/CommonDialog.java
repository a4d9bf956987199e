/*
 * Reusable alert dialog whose title row, content area and button bar live in one fixed layout; the
 * setters fill these parts and make them visible, and show() picks the button backgrounds from
 * which buttons were set. Content set through setMessage or either setContentView override
 * replaces earlier content inside the inner content container, not the whole window. Button taps
 * go through the positive and negative click wrappers, which call the caller's listener and then
 * dismiss. Buttons must be set before show() for their styling to match, since styling is decided
 * only there.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;

public final class CommonDialog extends Dialog implements DialogInterface {

    /**
     * Title row; made visible by setTitle and setIcon.
     */
    private LinearLayout titleParent;

    private LinearLayout bottomLayout; // 对话框底部按钮布局对象

    private TextView titleView; // 对话框标题内容

    private ImageView iconView; // 对话框标题前图标

    private LinearLayout contentLayout; // 对话框内容布局

    private Context context;

    /**
     * Package-visible so the positive click wrapper can read this button's view id.
     */
    Button positiveButton; // 确定按钮

    /**
     * Read by the negative click wrapper for its view id.
     */
    Button negativeButton; // 取消按钮

    /**
     * 构造函数
     * 
     * @param context 父类活动的上下文
     */
    public CommonDialog(Context context) {
        super(context, R.style.myDialogTheme);
        // Uses the superclass version because the overrides below insert into contentLayout, which
        // is still null until the lookups that follow.
        super.setContentView(R.layout.view_common_dialog);

        this.context = context;
        titleParent = (LinearLayout)findViewById(R.id.comm_dialog_title_parent);
        bottomLayout = (LinearLayout)findViewById(R.id.comm_dialog_bottom);
        titleView = (TextView)findViewById(R.id.comm_dialog_title);
        iconView = (ImageView)findViewById(R.id.comm_dialog_icon);
        contentLayout = (LinearLayout)findViewById(R.id.comm_dialog_content);
        positiveButton = (Button)findViewById(R.id.comm_dialog_positive_button);
        negativeButton = (Button)findViewById(R.id.comm_dialog_negative_button);
    }

    /**
     * 设置标题前图标
     */
    public final void setIcon(int resId) {
        iconView.setImageResource(resId);
        titleParent.setVisibility(View.VISIBLE);
    }

    /**
     * 设置确定按钮
     */
    public final void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(resId);
        // A new wrapper is attached on each call, so a later call replaces the earlier label and
        // listener.
        positiveButton.setOnClickListener(new PositiveClickListener(this, listener));
    }

    /**
     * 设置内容区文本
     */
    public final void setMessage(CharSequence message) {
        // Inflated with no parent, so the layout's own layout_* attributes are dropped; the
        // explicit WRAP_CONTENT params below replace them.
        TextView contentTextView = (TextView)LayoutInflater.from(context).inflate(R.layout.view_common_dialog_message, null);
        contentTextView.setText(message);
        contentTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(contentTextView);
    }

    /**
     * 设置内容区文本
     */
    public final void setMessageResource(int resId) {
        // Resolves the string here and reuses setMessage, so it also replaces any earlier content.
        setMessage(context.getResources().getString(resId));
    }

    /**
     * 设置取消按钮
     */
    public final void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(resId);
        negativeButton.setOnClickListener(new NegativeClickListener(this, listener));
    }

    /**
     * 设置对话框内容
     */
    @Override
    public final void setContentView(int layoutResID) {
        // Clears the container first, so only the most recent content view is shown.
        contentLayout.removeAllViewsInLayout();
        // Inflated without a parent, so the new view gets the container's default layout params
        // when added.
        contentLayout.addView(LayoutInflater.from(context).inflate(layoutResID, null));
    }

    /**
     * 设置内容区View
     */
    @Override
    public final void setContentView(View contentView) {
        contentLayout.removeAllViewsInLayout();
        contentLayout.addView(contentView);
    }

    /**
     * 设置对话框标题
     */
    @Override
    public final void setTitle(int titleId) {
        titleView.setText(titleId);
        titleParent.setVisibility(View.VISIBLE);
    }

    /**
     * 设置对话框标题
     */
    @Override
    public final void setTitle(CharSequence title) {
        titleView.setText(title);
        titleParent.setVisibility(View.VISIBLE);
    }

    @Override
    public final void show() {
        // With both buttons set they get left and right half backgrounds and the divider between
        // them is shown; with only one, that button gets the full-width background; with neither,
        // nothing changes.
        if (positiveButton.getVisibility() == View.VISIBLE
                && negativeButton.getVisibility() == View.VISIBLE) {
            positiveButton.setBackgroundResource(R.drawable.common_dlg_rightbtn_selector);
            negativeButton.setBackgroundResource(R.drawable.common_dlg_leftbtn_selector);
            findViewById(R.id.devider_positive_negative).setVisibility(View.VISIBLE);
        } else {
            if (positiveButton.getVisibility() == View.VISIBLE) {
                positiveButton.setBackgroundResource(R.drawable.common_dlg_fullbtn_selector);
            } else if (negativeButton.getVisibility() == View.VISIBLE) {
                negativeButton.setBackgroundResource(R.drawable.common_dlg_fullbtn_selector);
            }
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width is reset to the stored screen width on every show.
        p.width = UCSApplication.screenWidth;
        dialogWindow.setAttributes(p);
        super.show();
    }
}
