/*
 * Searches public groups by a typed keyword and offers a shortcut to group creation. doSearch
 * sends a single searchPublicGroup command and sets searchType to 22. doBtnAction either closes
 * the screen or opens HomeCreateActivity.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.LoadingDialog;

public class SearchHomeActivity extends UcsActivity
{

    private String TAG = SearchHomeActivity.class.getSimpleName();

    EditText searchEdit;
    String keyword;
    int searchType;

    /**
     * True from onResume until onStop sets it false; it also starts true before the first resume.
     */
    boolean resumed = true;
    LoadingDialog progressDialog;
    private Handler handler;
    private ChatHelper eventRegistrar;

    /**
     * Only acts when a network is available. An empty or spaces-only keyword gets a toast instead
     * of a search. Otherwise the keyboard is hidden and the progress dialog is shown before the
     * command goes out.
     */
    static void doSearch(SearchHomeActivity activity)
    {
        if (CommonUtils.checkNetworkAvailable())
        {
            activity.keyword = activity.searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(activity.keyword))
            {
                CommonUtils.showToast(activity.getString(R.string.add_friend_input_null));
            }
            else
            {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activity.searchEdit.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                activity.progressDialog.show();
                activity.searchType = 22;
                ImsCommands.searchPublicGroup(activity.keyword, 1);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the ChatHelper that onCreate built with this screen's handler, before the
        // activity is torn down.
        eventRegistrar.unregister();
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_home);

        handler = new SearchHomeHandler(this);
        // The handler is created first because the ChatHelper is constructed with it.
        eventRegistrar = new ChatHelper(SearchHomeActivity.class.getName(), handler);
        progressDialog = CommonUtils.createLoadingDialog(this, getString(R.string.process));

        searchEdit = (EditText) findViewById(R.id.search_home_edit);
        searchEdit.setOnEditorActionListener(new SearchHomeEditorActionListener(this));
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {

        case R.id.search_home_back:
            finish();
            break;
        case R.id.create_home_layout:
            // Starts HomeCreateActivity without a "groupId" extra, so that screen opens in create
            // mode rather than invite mode.
            startActivity(new Intent(this, HomeCreateActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        resumed = false;
    }

}
