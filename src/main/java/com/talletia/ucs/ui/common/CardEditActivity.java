/*
 * Single-field edit screen. onCreate reads an edit type and a starting text from the launching
 * intent's extras, then picks a title and a length limit for that type and preloads the text, cut
 * to that limit. Tapping finish validates the entry, hides the keyboard and closes without a
 * result if the text is unchanged. Otherwise it writes types 11, 12 and 13 straight into the
 * session's current user and returns the new text to the caller under newMessage. Cancel closes
 * without setting a result.
 */
package com.talletia.ucs.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.session.ClientSession;

public class CardEditActivity extends UcsActivity implements View.OnClickListener
{
    private EditText editText;
    /**
     * Edit mode from the editType extra; it selects the filter, the title, the truncation and
     * which user field onClick writes.
     */
    private int    editType;
    /**
     * Holds the cut-down initial text until finish is tapped, then the trimmed text the user
     * entered.
     */
    private String message;
    private static final String TAG = CardEditActivity.class.getSimpleName();
    private TextView titleView, finishView, cancelView;
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.card_edit_finish:
            message = editText.getText().toString().trim();
            // Only type 31 rejects an empty trimmed entry; every other type may save an empty
            // string.
            if (editType == 31 && message.equals(""))
            {
                Toast.makeText(this, "请输入群组名", Toast.LENGTH_SHORT).show();
                return;
            }
            // Every type except 20 needs the network; when the check fails, the screen stays open
            // and nothing is saved.
            if (editType != 20 &&
                    !CommonUtils.checkNetworkAvailable())
            {
                return;
            }
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Compares against the original extra, not the cut copy from onCreate. A 30-char type
            // 12 text preloaded as 20 chars therefore counts as changed even if untouched, and so
            // does "abc " once trimmed to "abc". Equal text closes without setting a result.
            if (getIntent().getExtras().getString("editMessage").equals(message))
            {
                finish();
                return;
            }
            // Types 11 to 13 update the shared current user in place; other types only report the
            // text back through the result intent.
            if (editType == 11)
            {
                ClientSession.currentUser.setSignature(message);
            }
            else if (editType == 12)
            {
                ClientSession.currentUser.setUserName(message);
            }
            else if (editType == 13)
            {
                ClientSession.currentUser.setCity(message);
            }
            Intent intent = new Intent();
            intent.putExtra("newMessage", message);
            setResult(RESULT_OK, intent);
        // The finish branch has no break, so a successful save falls through here and finish()
        // closes the screen with the result already set.
        case R.id.card_edit_cancel:
            finish();
            break;
        
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        setContentView(R.layout.activity_card_edit);
        titleView = (TextView) findViewById(R.id.card_edit_title);
        editText = (EditText) findViewById(R.id.card_edit_edit);
        finishView = (TextView) findViewById(R.id.card_edit_finish);
        cancelView = (TextView) findViewById(R.id.card_edit_cancel);
        finishView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Each known type gets the CommonUtils filter plus a maximum length: 64 for types 11 and
        // 32, 10 for type 13, and 20 for the rest. Types 11 and 32 also get a taller box; an
        // unknown type keeps the layout's defaults.
        editType = bundle.getInt("editType");
        if (editType == 11)
        {
            editText.setFilters(new InputFilter[]{CommonUtils.createInputFilter(), new InputFilter.LengthFilter(64)});// 字符长度限制
            editText.setMinHeight(CommonUtils.dpToPx(this, 100.0F));
            titleView.setText(getString(R.string.per_signature));
        }
        else if (editType == 12)
        {
            editText.setFilters(new InputFilter[]{CommonUtils.createInputFilter(), new InputFilter.LengthFilter(20)});// 字符长度限制
            titleView.setText(getString(R.string.edit_nickname));
        }
        else if (editType == 13)
        {
            editText.setFilters(new InputFilter[]{CommonUtils.createInputFilter(), new InputFilter.LengthFilter(10)});// 字符长度限制
            titleView.setText(getString(R.string.edit_workplace));
        }
        else if (editType == 20)
        {
            editText.setFilters(new InputFilter[]{CommonUtils.createInputFilter(), new InputFilter.LengthFilter(20)});// 字符长度限制
            titleView.setText(getString(R.string.imuser_card_note_name));
        }
        else if (editType == 21)
        {
            editText.setFilters(new InputFilter[]{CommonUtils.createInputFilter(), new InputFilter.LengthFilter(20)});// 字符长度限制
            titleView.setText(getString(R.string.home_card_modify_title));
        }
        else if (editType == 31)
        {
            editText.setFilters(new InputFilter[]{CommonUtils.createInputFilter(), new InputFilter.LengthFilter(20)});// 字符长度限制
            titleView.setText(getString(R.string.home_name_modify_title));
        }
        else if (editType == 32)
        {
            editText.setFilters(new InputFilter[]{CommonUtils.createInputFilter(), new InputFilter.LengthFilter(64)});// 字符长度限制
            editText.setMinHeight(CommonUtils.dpToPx(this, 100.0F));
            titleView.setText(getString(R.string.home_note_modify_title));
        }
        else if (editType == 33)
        {
            editText.setFilters(new InputFilter[]{CommonUtils.createInputFilter(), new InputFilter.LengthFilter(20)});// 字符长度限制
            titleView.setText(getString(R.string.home_card_modify_title));
        }
        // Truncation mirrors the length filters so the preloaded text fits its limit; a 70-char
        // type 11 text becomes its first 64 chars. Unknown types fall into the 20-char branch.
        message = bundle.getString("editMessage");
        if (editType == 11 || editType == 32)
        {
            if (message.length() > 64)
            {
                message = message.substring(0, 64);
            }
        }
        else if (editType == 13)
        {
            if (message.length() > 10)
            {
                message = message.substring(0, 10);
            }
        }
        else
        {
            if (message.length() > 20)
            {
                message = message.substring(0, 20);
            }
        }
        editText.setText(message);
        // Puts the cursor after the preloaded text.
        editText.setSelection(editText.getText().length());
        
    }
    
}
