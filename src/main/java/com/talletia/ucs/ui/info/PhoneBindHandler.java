/*
 * Drives the phone bind screen through messages. Code -5 is a one-second countdown that reposts
 * itself and keeps the resend button disabled. Code 80 carries a step in arg1. Some steps are user
 * actions: sending a code, checking the code, checking the password or starting an unbind. Others
 * are replies: code sent, bound, unbound or an error. Replies call resetSendTime, show a toast and
 * switch the activity's mode or finish it. All state lives on the weakly held activity:
 * countdownSeconds, targetPhone, boundPhone and verifyToken.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.lang.ref.WeakReference;

/**
 *the PhoneBindHandler.java mainly function:handle PhoneBindActivity messages.<br>
 */
final class PhoneBindHandler extends Handler
{
    /**
     * Weak so that pending countdown messages cannot keep a closed screen alive.
     */
    private WeakReference activityRef;

    public PhoneBindHandler(PhoneBindActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        PhoneBindActivity activity = (PhoneBindActivity) activityRef.get();
        if (activity != null)
        {
            FileLogger.debug(PhoneBindActivity.TAG, "msg.what=" + paramMessage.what);
            switch (paramMessage.what)
            {
                default:
                    break;
                case -5 : 
                    // Each tick decrements first and then shows the new value, so with
                    // countdownSeconds at 61 the first tick shows "(60s)".
                    activity.countdownSeconds -= 1L;
                    activity.resendButton.setEnabled(false);
                    activity.resendButton.setText(new StringBuilder(String.valueOf(activity.getString(R.string.reg_resend_validation))).append("(").append(activity.countdownSeconds).append("s)").toString());
                    // An alpha of 120 out of 255 dims the disabled button; 230 restores it once
                    // the countdown ends.
                    activity.resendButton.getBackground().setAlpha(120);
                    if (activity.countdownSeconds > 0L)
                    {
                        // Pending -5 messages are removed before the next one is posted, which
                        // keeps at most one tick queued, so repeated starts cannot speed up the
                        // countdown.
                        activity.handler.removeMessages(-5);
                        Message localMessage = activity.handler.obtainMessage(-5);
                        activity.handler.sendMessageDelayed(localMessage, 1000L);
                        return;
                    }
                    // Reset to 61 so that the next run, after its first decrement, starts again
                    // from 60.
                    activity.countdownSeconds = 61L;
                    activity.resendButton.setEnabled(true);
                    activity.resendButton.setText(activity.getString(R.string.reg_resend_validation));
                    activity.resendButton.getBackground().setAlpha(230);
                    return;
                case 80 :
                    switch (paramMessage.arg1)
                    {
                        default:
                            return;
                        case 1:
                            // Kept on the activity because the bind request in step 3 and the
                            // session update in step 11 both use this number.
                            activity.targetPhone = activity.inputEdit.getText().toString().trim();
                            if ((activity.targetPhone == null) || (activity.targetPhone.length() == 0))
                            {
                                Toast.makeText(activity, activity.getString(R.string.phone_bind_input_phone), 0).show();
                                activity.inputEdit.setFocusable(true);
                                return;
                            }
                            // Accepts only 11 characters beginning with 13, 15, 18 or 170; a
                            // 10-character input, or one starting with 14, gets the phone error
                            // toast.
                            if ((activity.targetPhone.length() == 11) && ((activity.targetPhone.startsWith("13")) || (activity.targetPhone.startsWith("15")) || (activity.targetPhone.startsWith("18")) || (activity.targetPhone.startsWith("170"))))
                            {
                                activity.sendCode(activity.targetPhone);
                                return;
                            }
                            Toast.makeText(activity, activity.getString(R.string.phone_bind_phone_error), 0).show();
                            activity.inputEdit.setFocusable(true);
                            return;
                        case 3:
                            FileLogger.debug(PhoneBindActivity.TAG, "[phone bind] validation code!step1");
                            String str1 = activity.inputEdit.getText().toString().trim();
                            if ((str1 == null) || (str1.length() == 0))
                            {
                                Toast.makeText(activity, activity.getString(R.string.phone_bind_input_validation), 0).show();
                                activity.inputEdit.setFocusable(true);
                                return;
                            }
                            // The trimmed input must equal verifyToken exactly before the bind
                            // request is sent.
                            if (!activity.verifyToken.equals(str1))
                            {
                                Toast.makeText(activity, activity.getString(R.string.phone_bind_validation_error), 0).show();
                                activity.inputEdit.setFocusable(true);
                                return;
                            }
                            FileLogger.debug(PhoneBindActivity.TAG, "[phone bind] validation code!step2");
                            // Binds targetPhone, the number checked in step 1, not whatever the
                            // input field holds now; "1" is the flag sent on this bind path.
                            activity.requestClient.requestPhoneBind(ClientSession.currentUser.getUserId(), activity.targetPhone, "1");
                            return;
                        case 4:
                            FileLogger.info(PhoneBindActivity.TAG, "[phone unbind] validate password!");
                            String str2 = activity.inputEdit.getText().toString().trim();
                            if ((str2 == null) || (str2.length() == 0))
                            {
                                Toast.makeText(activity, activity.getString(R.string.phone_bind_input_password), 0).show();
                                return;
                            }
                            LoginInfo loginInfo = CommonUtils.getLastLoginUser();
                            // Unbinding requires the trimmed input to equal the password of the
                            // last login user; a missing login record is treated like a wrong
                            // password.
                            if ((loginInfo == null) || (!loginInfo.getPassword().equals(str2)))
                            {
                                Toast.makeText(activity, activity.getString(R.string.phone_bind_password_error), 0).show();
                                return;
                            }
                            FileLogger.info(PhoneBindActivity.TAG, "[phone unbind]Do unbind operator!");
                            // Unbinding sends boundPhone with "0", whereas the bind path sends
                            // targetPhone with "1".
                            activity.requestClient.requestPhoneBind(ClientSession.currentUser.getUserId(), activity.boundPhone, "0");
                            return;
                        case 2:
                            FileLogger.info(PhoneBindActivity.TAG, "[phone unbind] start!");
                            // Step 2 only switches the screen to password entry; the unbind
                            // request waits for step 4.
                            activity.showPasswordMode();
                            return;
                        case 6:
                            activity.resetSendTime();
                            // The 1 is Toast.LENGTH_LONG, so this toast stays longer than the
                            // others here.
                            Toast.makeText(activity, activity.getString(R.string.network_error), 1).show();
                            return;
                        case 7:
                            activity.resetSendTime();
                            Toast.makeText(activity, activity.getString(R.string.phone_bind_validation_send), 0).show();
                            // After the code is sent, the screen moves to code entry, and step 3
                            // reads that input.
                            activity.showVerifyCodeMode();
                            return;
                        case 11:
                            activity.resetSendTime();
                            Toast.makeText(activity, activity.getString(R.string.phone_bind_success), 0).show();
                            FileLogger.info(PhoneBindActivity.TAG, "[phone bind]success!");
                            ClientSession.currentUser.setMobile(activity.targetPhone);
                            // Stops the countdown before finishing so that no -5 tick reaches the
                            // closing screen; result -1 is Activity.RESULT_OK.
                            activity.handler.removeMessages(-5);
                            activity.setResult(-1, new Intent());
                            activity.finish();
                            return;
                        case 12:
                            activity.resetSendTime();
                            Toast.makeText(activity, activity.getString(R.string.phone_bind_unbind_success), 0).show();
                            // Marks the result as changed and clears the mobile number in both the
                            // session user and boundPhone, then returns to bind mode so that
                            // another number can be bound.
                            activity.markResultChanged();
                            FileLogger.info(PhoneBindActivity.TAG, "[phone unbind]success!");
                            ClientSession.currentUser.setMobile("");
                            activity.boundPhone = "";
                            activity.showBindMode();
                            return;
                        case 8:
                            activity.resetSendTime();
                            // Steps 8, 9 and 10 are failure replies: each only resets the send
                            // time and names the problem in a toast.
                            Toast.makeText(activity, activity.getString(R.string.phone_bind_account_not_exist), 0).show();
                            return;
                        case 9:
                            activity.resetSendTime();
                            Toast.makeText(activity, activity.getString(R.string.phone_bind_phone_bind_other_account), 0).show();
                            return;
                        case 10:
                            activity.resetSendTime();
                            Toast.makeText(activity, activity.getString(R.string.phone_bind_account_bind_other_phone), 0).show();
                            return;
                    }
            }
        }
    }
}
