/*
 * Converts newly typed or pasted text in the dialogue input into emoji spans, and switches between
 * the send and audio buttons. beforeTextChanged records the caret and the old length.
 * afterTextChanged treats any growth as text inserted at that caret, passes it through
 * EmojiManager and EmojiParser, and splices the resulting spannable back in when it is longer than
 * the inserted text. onTextChanged does nothing.
 */
package com.talletia.ucs.ui.chat;

import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.EmojiManager;
import com.talletia.ucs.image.EmojiParser;

final class EmojiTextWatcher
  implements TextWatcher
{
  final DialogueActivity activity;
  /**
   * Length after the edit; its difference from previousLength is the number of inserted
   * characters.
   */
  private int currentLength;
  private int previousLength;
  /**
   * Caret position captured in beforeTextChanged, used as the start of the inserted range.
   */
  private int selectionStart;

  EmojiTextWatcher(DialogueActivity paramDialogueActivity)
  {
    this.activity = paramDialogueActivity;
    this.selectionStart = 0;
    this.previousLength = 0;
    this.currentLength = 0;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    this.currentLength = this.activity.inputEditText.getText().toString().length();
    // Only growth is processed; deletions and same-length replacements just update the buttons
    // below.
    if (this.currentLength > this.previousLength)
    {
      // Removing the activity's textWatcher first keeps the setText and setSelection calls below
      // from running this watcher again.
      this.activity.inputEditText.removeTextChangedListener(this.activity.textWatcher);
      String str1 = this.activity.inputEditText.getText().toString();
      int i = this.currentLength - this.previousLength;
      int j = this.selectionStart + i;
      // The inserted text is assumed to start at the caret: with the caret at 3, an old length of
      // 5 and a new length of 9, it is substring(3, 7).
      String str2 = str1.substring(this.selectionStart, j);
      String str3 = EmojiManager.getInstance(this.activity).replaceEmoji(str2);
      SpannableString localSpannableString = EmojiParser.toEmojiSpannable(this.activity, str3);
      int k = localSpannableString.length();
      int m = str2.length();
      // When the spannable is not longer than the inserted text, the editor keeps the typed
      // characters as they are.
      if (k > m)
      {
        SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(this.activity.inputEditText.getText());
        int i1 = this.selectionStart;
        int i2 = this.selectionStart;
        int i3 = this.currentLength - this.previousLength;
        int i4 = i2 + i3;
        localSpannableStringBuilder.replace(i1, i4, localSpannableString);
        this.activity.inputEditText.setText(localSpannableStringBuilder);
      }
      EditText localEditText = this.activity.inputEditText;
      // The caret goes after the converted text: caret 3 plus a spannable length of 6 gives 9.
      int n = this.selectionStart + localSpannableString.length();
      localEditText.setSelection(n);
      this.activity.inputEditText.addTextChangedListener(this.activity.textWatcher);
    }
    String str4 = this.activity.inputEditText.getText().toString();
    // The send and audio buttons get opposite visibilities, chosen by whether the input is empty.
    this.activity.findViewById(R.id.dialogueSendText).setVisibility(TextUtils.isEmpty(str4) ? 8 : 0);
    this.activity.findViewById(R.id.chat_btn_audio_msg).setVisibility(TextUtils.isEmpty(str4) ? 0 : 8);
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    this.selectionStart = this.activity.inputEditText.getSelectionStart();
    this.previousLength = paramCharSequence.length();
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
