/*
 * Receives a face chosen in the picker and posts its insertion to the activity's handler, so
 * InsertSpannableRunnable edits the input field when that handler runs it.
 */
package com.talletia.ucs.ui.chat;

import android.text.SpannableString;

import com.talletia.ucs.ui.chat.view.OnFaceSelectedListener;

final class SpannableCallback
    implements OnFaceSelectedListener
{
    final DialogueActivity activity;

    SpannableCallback(DialogueActivity paramDialogueActivity)
    {
        this.activity = paramDialogueActivity;
    }

    public final void onFaceSelected(SpannableString paramSpannableString)
    {
        this.activity.handler.post(new InsertSpannableRunnable(this, paramSpannableString));
    }
}
