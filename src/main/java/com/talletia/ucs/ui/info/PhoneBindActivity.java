/*
 * Binds, shows or changes the current user's phone number in steps. Step 1 asks for a number to
 * bind, step 2 shows the bound number, step 3 waits for a texted code, and step 4 asks for the
 * password. The screen starts in step 1 or 2, depending on whether a mobile number is stored. The
 * next button posts a message carrying the step to PhoneBindHandler, which drives the network
 * requests and calls back into the mode, send-time and result methods here.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 绑定手机号界面
 */
public class PhoneBindActivity extends UcsActivity {

    static final String TAG = PhoneBindActivity.class.getSimpleName();
    /**
     * Time of the last code request in milliseconds. Zero means no request has been made, so the
     * next send is allowed at once.
     */
    long lastSendTime = 0;
    /**
     * Seconds left before a resend, kept for the countdown ticks that message -5 triggers.
     */
    long countdownSeconds = 61;
    /** 绑定手机的标题 */
    private TextView titleText;
    /** 发 送 */
    Button resendButton;
    /** 下 一 步 */
    Button nextButton;
    /** 输入方式的提示文字 */
    TextView hintText;
    EditText inputEdit;
    Handler handler;
    SessionController requestClient;
    /**
     * Set once a change succeeds, so that leaving from step 1 or 2 returns RESULT_OK to the
     * caller.
     */
    boolean resultChanged = false;
    int step;
    String boundPhone;
    String verifyToken;
    String targetPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        this.handler = new PhoneBindHandler(this);
        this.requestClient = new SessionController(PhoneBindActivity.class.getName(), this.handler);
        this.titleText = (TextView)findViewById(R.id.reg_top_bar_title);
        this.resendButton = (Button)findViewById(R.id.btn_resend);
        this.nextButton = (Button)findViewById(R.id.btn_next);
        this.hintText = (TextView)findViewById(R.id.reg_validate_phone);
        this.inputEdit = (EditText)findViewById(R.id.reg_validate_confirm);
        this.boundPhone = ClientSession.currentUser.getMobile();
        if (this.boundPhone == null || this.boundPhone.length() == 0) {
            this.showBindMode();
        } else {
            this.showUnbindMode();
        }
    }

    final void sendCode(String phoneNumber) {
        // Requests a code at most once per 60 seconds. Each request gets a fresh random token,
        // which is kept for checking the code the user types.
        if (System.currentTimeMillis() - this.lastSendTime >= 60000L) {
            this.verifyToken = SessionController.generateRandomCode();
            this.requestClient.sendUserRequest(ClientSession.currentUser.getUserId(), phoneNumber, this.verifyToken, "1");
            // Removing any pending tick first keeps a single countdown message in the queue.
            this.handler.removeMessages(-5);
            Message msg = this.handler.obtainMessage(-5);
            this.handler.sendMessageDelayed(msg, 1000);
            this.lastSendTime = System.currentTimeMillis();
        } else {
            // Within the minute it only recomputes the remaining time. A request sent 15.4 seconds
            // ago gives 61 - 15 = 46 seconds.
            this.countdownSeconds = 61 - (System.currentTimeMillis() - this.lastSendTime) / 1000;
            this.handler.removeMessages(-5);
            Message m = this.handler.obtainMessage(-5);
            this.handler.sendMessageDelayed(m, 1000);
        }
    }

    final void showBindMode() {
        this.step = 1;
        this.hintText.setVisibility(View.GONE);
        this.resendButton.setVisibility(View.GONE);
        this.titleText.setText(R.string.phone_bind_title);
        // Clears and re-enables nothing else: the field is editable here because showUnbindMode
        // disables it only while the bound number is shown.
        this.inputEdit.setText("");
        this.inputEdit.setHint(getString(R.string.phone_bind_input_phone));
        this.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        this.nextButton.setText(getString(R.string.phone_bind_btn_text));
    }

    private void showUnbindMode() {
        this.step = 2;
        String currentNumber = this.boundPhone;
        this.hintText.setVisibility(View.GONE);
        this.resendButton.setVisibility(View.GONE);
        this.titleText.setText(R.string.phone_unbind_title);
        // The bound number is shown read-only; showPasswordMode re-enables the field.
        this.inputEdit.setEnabled(false);
        this.inputEdit.setText(currentNumber);
        this.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        this.nextButton.setText(getString(R.string.phone_bind_change_number));
    }

    /** 解绑前要求输入密码 */
    final void showPasswordMode() {
        this.step = 4;
        this.resendButton.setVisibility(View.GONE);
        this.hintText.setVisibility(View.VISIBLE);
        this.hintText.setText(getString(R.string.phone_bind_need_password));
        this.inputEdit.setEnabled(true);
        this.inputEdit.setText("");
        this.inputEdit.setHint(getString(R.string.phone_bind_input_password));
        this.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.nextButton.setText(getString(R.string.ok));
    }

    final void resetSendTime() {
        // Clearing the time makes the next sendCode pass the 60-second check at once.
        this.lastSendTime = 0;
    }

    /** 验证码已发送，等待输入验证码 */
    final void showVerifyCodeMode() {
        this.step = 3;
        this.hintText.setVisibility(View.VISIBLE);
        this.hintText.setText(getString(R.string.reg_send_target) + this.targetPhone);
        // The resend button is shown half transparent while the countdown runs.
        this.resendButton.getBackground().setAlpha(120);
        this.resendButton.setVisibility(View.VISIBLE);
        this.inputEdit.setText("");
        this.inputEdit.setHint(getString(R.string.reg_confirm_hint));
        this.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.nextButton.setText(getString(R.string.reg_button_next));
    }

    final void markResultChanged() {
        this.resultChanged = true;
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.btn_resend: {
                this.sendCode(this.targetPhone);
                break;
            }
            case R.id.btn_back: {
                // Back walks the steps in reverse. The code screen returns to the bind step, the
                // password screen returns to the bound-number step, and only steps 1 and 2 close
                // the activity.
                switch (this.step) {
                    case 1:
                    case 2:
                        if (this.resultChanged) {
                            setResult(RESULT_OK, new Intent());
                        }
                        finish();
                        break;
                    case 3:
                        this.showBindMode();
                        break;
                    case 4:
                        this.showUnbindMode();
                        break;
                    default:
                        finish();
                }
                break;
            }
            case R.id.btn_next: {
                Message msg = Message.obtain();
                // The click is not handled here. Message 80 with the current step in arg1 lets the
                // handler decide what the next button does.
                msg.what = 80;
                msg.arg1 = this.step;
                this.handler.sendMessage(msg);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same step logic as the on-screen back button.
        findViewById(R.id.btn_back).performClick();
    }

    @Override
    public void onDestroy() {
        this.requestClient.unregisterHandler();
        super.onDestroy();
    }
}
