/*
 * On any touch, asks the dialogue activity to hide its extra panels without consuming the event.
 */
package com.talletia.ucs.ui.chat;

import android.view.MotionEvent;
import android.view.View;

final class CollapseTouchListener
    implements View.OnTouchListener
{
    final DialogueActivity activity;

    CollapseTouchListener(DialogueActivity paramDialogueActivity)
    {
        this.activity = paramDialogueActivity;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        this.activity.hideExtraPanels();
        // Returning false lets the touched view still process the touch as usual.
        return false;
    }
}
