/*
 * Counts down one step per second: each message with what equal to 1 shows its value on the button
 * and, while the value is above zero, reposts itself one lower after 1000 ms. At zero the button
 * listener's release runs.
 */
package com.talletia.ucs.ui.chat.view;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
    final MyButton button;

    CountdownHandler(MyButton button) {
        this.button = button;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            button.showTime(msg.arg1);
            // A null handler stops the countdown, and release is then called at once.
            if (msg.arg1 > 0 && button.handler != null) {
                Message message = Message.obtain();
                message.what = msg.what;
                message.arg1 = msg.arg1 - 1;
                button.handler.sendMessageDelayed(message, 1000);
            } else {
                button.listener.release();
            }
        }
    }

}
