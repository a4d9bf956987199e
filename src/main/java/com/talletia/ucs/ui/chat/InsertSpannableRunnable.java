/*
 * Inserts a selected face span at the input cursor when the activity's handler runs it, then
 * switches the send and add buttons as if text had been typed.
 */
package com.talletia.ucs.ui.chat;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

final class InsertSpannableRunnable
    implements Runnable
{
    final SpannableCallback callback;
    private final SpannableString string;

    InsertSpannableRunnable(SpannableCallback paramSpannableCallback, SpannableString paramSpannableString)
    {
        this.callback = paramSpannableCallback;
        this.string = paramSpannableString;
    }

    public final void run()
    {
        // In the checks below, 8 is View.GONE and 0 is View.VISIBLE.
        int i = 8;
        if (this.string != null)
        {
            // The text watcher is detached while the text is rewritten so that setText does not
            // trigger it, and it is attached again afterwards.
            this.callback.activity.inputEditText.removeTextChangedListener(this.callback.activity.textWatcher);
            int j = this.callback.activity.inputEditText.getSelectionStart();
            SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(this.callback.activity.inputEditText.getText());
            int k = localSpannableStringBuilder.length();
            localSpannableStringBuilder.insert(this.callback.activity.inputEditText.getSelectionStart(), this.string);
            this.callback.activity.inputEditText.setText(localSpannableStringBuilder);
            // Example: 5 characters of text plus a 3-character span give m - k = 3, so a cursor at
            // 2 moves to 5.
            int m = localSpannableStringBuilder.length();
            // Put the cursor right after the inserted text.
            this.callback.activity.inputEditText.setSelection(j + (m - k));
            this.callback.activity.inputEditText.addTextChangedListener(this.callback.activity.textWatcher);
            // Once the input has content, the send button shows and the add button hides.
            if (this.callback.activity.sendButton.getVisibility() == i)
                this.callback.activity.sendButton.setVisibility(0);
            if (this.callback.activity.addButton.getVisibility() == 0)
                this.callback.activity.addButton.setVisibility(i);
        }
    }
}
