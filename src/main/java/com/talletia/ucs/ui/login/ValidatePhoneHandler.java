/*
 * Shows the outcome of a phone check or code request for ValidatePhoneActivity on the main thread,
 * holding the activity weakly. Every message 81 with a known arg1 other than 5 is a failure that
 * shows a toast or dialog and puts 0 into reg_last_time, so the next valid OK press sends a fresh
 * code without the 60-second wait. arg1 5 forwards the same intent, with its number, code and send
 * time, to ValidateMessageActivity and finishes.
 */
package com.talletia.ucs.ui.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.lang.ref.WeakReference;

final class ValidatePhoneHandler extends Handler {
    /**
     * Held weakly so that queued messages do not keep a finished activity alive.
     */
    private WeakReference activityRef;

    public ValidatePhoneHandler(ValidatePhoneActivity validatephoneactivity) {
        activityRef = new WeakReference(validatephoneactivity);
    }

    @Override
    public final void handleMessage(Message message) {
        ValidatePhoneActivity validatephoneactivity = (ValidatePhoneActivity) activityRef
                .get();
        if (validatephoneactivity == null) {
            return;
        }
        switch (message.what) {
        case 81:

            switch (message.arg1) {
            case 1:
                Toast.makeText(validatephoneactivity,
                        R.string.reg_number_length_error, Toast.LENGTH_SHORT)
                        .show();
                validatephoneactivity.phoneInput.requestFocus();
                // The 0 makes the next valid attempt pass the 60-second test on both screens.
                validatephoneactivity.intent.putExtra("reg_last_time", 0);

                break;
            // 手机号码格式不支持
            case 2:
                Toast.makeText(validatephoneactivity,
                        R.string.reg_number_error, Toast.LENGTH_SHORT).show();
                validatephoneactivity.phoneInput.requestFocus();
                validatephoneactivity.intent.putExtra("reg_last_time", 0);

                break;
            case 3: {
            		// The OK and cancel actions go to BackButtonListener and FocusListener, each
            		// built with this handler and the activity.
            		CommonDialog dialog = new CommonDialog(validatephoneactivity);
            		dialog.setMessageResource(R.string.reg_number_registed_dialog);
            		dialog.setTitle(R.string.tips);
            		dialog.setPositiveButton(R.string.ok,
            				new BackButtonListener(this,
            						validatephoneactivity));
            		dialog.setNegativeButton(
            				R.string.reg_dialog_button_cancle,
            				new FocusListener(this,
            						validatephoneactivity));
            		dialog.show();
            		validatephoneactivity.intent.putExtra("reg_last_time", 0);

                break;
            }
            case 5:
            	// setClass retargets the launching intent, so the extras the activity stored
            	// travel along.
            	validatephoneactivity.intent.setClass(validatephoneactivity,
                        ValidateMessageActivity.class);
            	validatephoneactivity.startActivity(validatephoneactivity.intent);
            	validatephoneactivity.finish();
            	break;
            case 4: {

                // 对话框
                CommonDialog dialog = new CommonDialog(validatephoneactivity);

                dialog.setMessageResource(R.string.reg_protocal_unaccept_dialog);
                dialog.setTitle(R.string.tips);
                dialog.setPositiveButton(R.string.ok,
                        new NoPermissionListener(this,
                                validatephoneactivity));
                // No listener is given for cancel.
                dialog.setNegativeButton(
                        R.string.reg_dialog_button_cancle, null);
                dialog.show();
                validatephoneactivity.intent.putExtra("reg_last_time", 0);

                break;
            }
            case 6:
            	 // Type 1 selects a different not-found message.
            	 if (validatephoneactivity.intent.getIntExtra("type", 0) == 1) {
	            	Toast.makeText(
	            			validatephoneactivity,
	            			"手机号码未注册",
	            			Toast.LENGTH_SHORT).show();
	            }else{
	            	Toast.makeText(
	            			validatephoneactivity,
	            			"手机号码不存在",
	            			Toast.LENGTH_SHORT).show();
	            }
            	validatephoneactivity.intent.putExtra("reg_last_time", 0);
            	break;
            case 10:
            	Toast.makeText(validatephoneactivity, 
            			R.string.network_error, 
            			Toast.LENGTH_SHORT).show();
            	validatephoneactivity.intent.putExtra("reg_last_time", 0);
            	break;
            case 11:
            	Toast.makeText(validatephoneactivity, 
            			"网络超时", 
            			Toast.LENGTH_SHORT).show();
            	validatephoneactivity.intent.putExtra("reg_last_time", 0);
            	break;
            }
            break;

        }
    }
}
