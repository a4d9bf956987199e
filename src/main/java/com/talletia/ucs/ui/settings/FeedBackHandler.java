/*
 * Applies the result of a feedback submission to the feedback screen on the handler's thread. For
 * message 92 it re-enables the submit button, then branches on the status in arg1: 200 clears the
 * input and shows a toast, 400 shows a toast, and -1 shows a toast through CommonUtils. The
 * activity is held only weakly, so messages that arrive after it has been collected are dropped.
 */
package com.talletia.ucs.ui.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.ucs.image.CommonUtils;

import java.lang.ref.WeakReference;

/**
 * 意见反馈页面自定义handler
 */
final class FeedBackHandler extends Handler
{
    
    /**
     * Weak so that a queued message does not keep a finished activity alive; get() returns null
     * once the activity is collected.
     */
    private WeakReference activityRef;
    
    public FeedBackHandler(FeedBackActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        FeedBackActivity activity = (FeedBackActivity) activityRef.get();
        if (activity != null)
        {
            switch (msg.what)
            {
            // 提交反馈信息回调
            case 92:

                // Re-enabled for every status, including codes that no case below handles, so the
                // user can always submit again.
                activity.submitButton.setEnabled(true);
                switch (msg.arg1)
                {
                case 200:
                    // 反馈信息发送成功
                    // 清空页面反馈输入框内容
                    activity.feedbackEdit.setText("");
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    break;
                
                case 400:
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    break;
                
                case -1:
                    // This case uses CommonUtils.showToast, which takes no Context, unlike the
                    // toasts above that are bound to the activity.
                    CommonUtils.showToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                    break;
                
                default:
                    break;
                }
                break;
            
            default:
                break;
            }
        }
    }
}
