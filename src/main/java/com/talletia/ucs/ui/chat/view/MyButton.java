/*
 * Press-and-hold voice record button. A press resets the cancel flag, shows the recording state
 * and a 02 : 00 timer label, and posts longPressTask to run 600 ms later. Releasing cancels the
 * press if recording never began, or finishes it through the VoiceRecordCallback if it did. While
 * recording, the touch listener sets cancelled when the finger moves more than 40 pixels above the
 * stored screen y. In that case finishRecording reports a cancel instead of a finish.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

public class MyButton extends ImageView
{
    private Context context;
    boolean pressed = false;
    boolean cancelled = false;
    /**
     * Guards against a second down event restarting the press before the current gesture ends.
     */
    boolean touchActive = false;
    int[] location;
    Handler handler = new CountdownHandler(this);
    Runnable longPressTask = new ButtonRunnable(this);
    VoiceRecordCallback listener;
    private TextView timeLabel;

    public MyButton(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        setLongClickable(true);
        this.context = paramContext;
        this.location = new int[2];
        // location[1] is the y value the touch listener compares against.
        getLocationOnScreen(this.location);
        setOnTouchListener(new RecordTouchListener(this));
    }

    protected final void showTime(int paramInt)
    {
        TextView localTextView = this.timeLabel;
        // Example: 125 seconds give "2" and "5", which are padded to "02 : 05".
        String str1 = "" + paramInt / 60;
        String str2 = "" + paramInt % 60;
        // Pad minutes and seconds to two digits.
        String str3 = new StringBuilder(String.valueOf("00".substring(str1.length()))).append(str1).toString();
        String str4 = new StringBuilder(String.valueOf("00".substring(str2.length()))).append(str2).toString();
        localTextView.setText(str3 + " : " + str4);
    }

    public final void setTimeLabel(TextView paramTextView)
    {
        this.timeLabel = paramTextView;
    }

    public final void setListener(VoiceRecordCallback paramRecordListener)
    {
        this.listener = paramRecordListener;
    }

    public final boolean isRecording()
    {
        return this.pressed;
    }

    public final void vibrateAndStart()
    {
        // isRecording reports this flag, and it makes the touch listener treat a release as a
        // finish.
        this.pressed = true;
        if (this.context != null)
            ((Vibrator)this.context.getSystemService("vibrator")).vibrate(50L);
        Message localMessage = Message.obtain();
        localMessage.what = 1;
        localMessage.arg1 = 120;
        // Message 1 with arg1 120 goes to the CountdownHandler; finishRecording removes any
        // pending what = 1 messages.
        this.handler.sendMessage(localMessage);
        this.listener.startRecording();
    }

    public final void finishRecording()
    {
        // stopRecording always comes first, then exactly one of cancelRecording or
        // finishRecording, chosen by the cancelled flag.
        this.listener.stopRecording();
        this.pressed = false;
        this.handler.removeMessages(1);
        if (this.cancelled)
        {
            this.listener.cancelRecording();
            return;
        }
        this.listener.finishRecording();
    }

    public final void startRecording()
    {
        // A new press starts uncancelled; only sliding up during this press cancels it.
        this.cancelled = false;
        postDelayed(this.longPressTask, 600L);
        showTime(120);
        this.listener.showRecordingState();
    }

    public final void cancelRecording()
    {
        // This only toggles the callback's cancel state. The touch listener removes the pending
        // long-press task itself.
        this.listener.toggleCancelState();
    }
}
