package com.talletia.ucs.ui.chat.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Maps touches on the record button to press, long-press, cancel and send.
 */
final class RecordTouchListener
    implements View.OnTouchListener
{
    final MyButton button;

    RecordTouchListener(MyButton paramMyButton)
    {
        this.button = paramMyButton;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        // Moving more than 40 pixels above the button marks the recording as cancelled.
        if ((paramMotionEvent.getAction() == 2) && (this.button.pressed) && (paramMotionEvent.getY() - this.button.location[1] < -40.0D))
            this.button.cancelled = true;
        if ((paramMotionEvent.getAction() == 2) && (this.button.pressed) && (paramMotionEvent.getY() - this.button.location[1] > -40.0D))
            this.button.cancelled = false;
        // Release or a cancelled gesture before the long press fires cancels the pending start;
        // after it, recording finishes.
        if ((paramMotionEvent.getAction() == 1) || (paramMotionEvent.getAction() == 3))
        {
            this.button.touchActive = false;
            if (!this.button.isRecording())
            {
                ((MyButton)paramView).cancelRecording();
                this.button.removeCallbacks(this.button.longPressTask);
                return true;
            }
            ((MyButton)paramView).finishRecording();
        }
        // touchActive stops a repeated DOWN from starting a second press until release.
        if ((paramMotionEvent.getAction() == 0) && (!this.button.touchActive))
        {
            this.button.touchActive = true;
            ((MyButton)paramView).startRecording();
        }
        return true;
    }
}
