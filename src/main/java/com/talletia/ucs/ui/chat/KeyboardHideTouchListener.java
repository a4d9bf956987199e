/*
 * On a touch, hides the activity's extra panels and the soft keyboard, then returns false so the
 * touched view still gets the event.
 */
package com.talletia.ucs.ui.chat;

import android.view.MotionEvent;
import android.view.View;

final class KeyboardHideTouchListener
    implements View.OnTouchListener
{
    final DialogueActivity activity;

    KeyboardHideTouchListener(DialogueActivity paramDialogueActivity)
    {
        this.activity = paramDialogueActivity;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        this.activity.hideExtraPanels();
        // The keyboard is hidden only when the input field exists, has focus and has a window
        // token to pass.
        if ((this.activity.inputEditText != null) && (this.activity.inputEditText.isFocused()) && (this.activity.inputEditText.getWindowToken() != null))
            this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.inputEditText.getWindowToken(), 0);
        return false;
    }
}
