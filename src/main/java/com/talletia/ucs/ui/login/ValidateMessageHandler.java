/*
 * Drives the resend countdown and reports code checks for ValidateMessageActivity, holding the
 * activity weakly. Message 1 is a one-second tick that reschedules itself, lowers countdownSeconds
 * and keeps resend disabled until the count reaches zero; it then restores 61 and enables resend.
 * On message 82, arg1 5 restarts the tick and stamps reg_last_time, 14 finishes the screen, 15
 * shows a wrong-code toast, and 10, 11 and 12 all show a network error.
 */
package com.talletia.ucs.ui.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;

import java.lang.ref.WeakReference;

final class ValidateMessageHandler extends
        Handler {
	
    private WeakReference activityRef;

    public ValidateMessageHandler(ValidateMessageActivity validatemessageactivity) {
        activityRef = new WeakReference(validatemessageactivity);
    }

    @Override
    public final void handleMessage(Message message) {
        ValidateMessageActivity validatemessageactivity = (ValidateMessageActivity) activityRef
                .get();

        if (validatemessageactivity == null) {
            return;
        }

        switch (message.what) {
        case 1:
        	// Decremented before display, so a count of 61 shows 60s.
        	validatemessageactivity.countdownSeconds = validatemessageactivity.countdownSeconds - 1;

        	validatemessageactivity.resendText.setClickable(false);
        	validatemessageactivity.resendText
                    .setText(validatemessageactivity.getString(R.string.reg_resend_validation)
                            + "("
                            + validatemessageactivity.countdownSeconds + "s)");
        	validatemessageactivity.resendText.setTextColor(validatemessageactivity
                    .getResources().getColor(R.color.text_secondary));

            // At zero the loop stops because no further tick is posted. Restoring 61 makes the
            // next countdown start again at 60s.
            if (validatemessageactivity.countdownSeconds <= 0) {
            	validatemessageactivity.countdownSeconds = 61L;
            	validatemessageactivity.resendText.setClickable(true);
            	validatemessageactivity.resendText
                        .setText(validatemessageactivity.getString(R.string.reg_resend_validation));
            	validatemessageactivity.resendText
                        .setTextColor(validatemessageactivity
                                .getResources().getColor(R.color.text_primary));
            } else {
            	// The queued tick is removed before posting, so only one chain runs even when
            	// requestValidationCode has also posted one.
            	validatemessageactivity.handler.removeMessages(1);
                Message msg1 = validatemessageactivity.handler.obtainMessage(1);
                validatemessageactivity.handler.sendMessageDelayed(msg1, 1000L);
            }
            break;
        case 82:
        	switch (message.arg1) {
	        case 5:
	        	Message msg1 = validatemessageactivity.handler.obtainMessage(1);
	        	validatemessageactivity.handler.sendMessageDelayed(msg1, 1000L);
	            // Refreshes the send time, so a later requestValidationCode measures the 60-second
	            // window from this reply.
	            validatemessageactivity.intent
	                    .putExtra("reg_last_time",
	                            System.currentTimeMillis());
	            break;
	        case 14:
	        	validatemessageactivity.finish();
	            break;
	        case 15:
	        	Toast.makeText(
	        			validatemessageactivity,
	        			validatemessageactivity
	                            .getString(R.string.reg_validation_code_error),
	                    Toast.LENGTH_SHORT).show();
	        	// Focus returns to the code box for another try.
	        	validatemessageactivity.confirmInput.requestFocus();
	            break;
	        case 10:
	        	Toast.makeText(validatemessageactivity,
	                    validatemessageactivity.getString(R.string.network_error),
	                    Toast.LENGTH_LONG).show();
	        	break;
	        case 11:
	        	Toast.makeText(validatemessageactivity,
	                    validatemessageactivity.getString(R.string.network_error),
	                    Toast.LENGTH_LONG).show();
	        	break;
	        case 12:
	        	Toast.makeText(validatemessageactivity,
	                    validatemessageactivity.getString(R.string.network_error),
	                    Toast.LENGTH_LONG).show();
	        	break;
	        }
            break;
        }
    }

}
