/*
 * Shows a searchable group list. onResume clears the search box and calls loadGroups, which puts
 * two fixed entries (ids "-1" and "-2") first, followed by the session's groups sorted by name.
 * Typing filters the real groups by name or pinyin into a new adapter, and empty text restores the
 * shared homeAdapter. Item clicks are handled by HomeItemClickListener.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.PinyinUtils;
import com.talletia.ucs.sort.ContactNameComparator;
import com.talletia.ucs.sort.GroupNameComparator;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeActivity extends UcsActivity implements TextWatcher, android.view.View.OnClickListener, android.widget.TextView.OnEditorActionListener {

	ClientSession userSession;
	UcsDatabase dataStore;
	private Handler uiHandler;
	private ChatHelper messageService;
	private ListView resultList;
	private EditText searchInput;
	private ImageView clearButton;
	HomeListAdapter homeAdapter;
	private GroupNameComparator nameComparator;
	ContactNameComparator searchHelper;
	private ArrayList groupItems;

	public HomeActivity() {
		groupItems = new ArrayList();
	}

	/**
	 * The two fixed entries stay on top because only the session's groups are sorted. The list is
	 * cleared first, so repeated calls do not duplicate rows.
	 */
	final void loadGroups() {
		groupItems.clear();
		ArrayList arraylist = groupItems;
		Object obj = new ArrayList();
		GroupInfo groupinfo = new GroupInfo();
		groupinfo.setGroupId("-1");
		groupinfo.setGroupName(getString(R.string.group_notice));
		((List) (obj)).add(groupinfo);
		groupinfo = new GroupInfo();
		groupinfo.setGroupId("-2");
		groupinfo.setGroupName(getString(R.string.friend_main_add_group));
		((List) (obj)).add(groupinfo);
		arraylist.addAll(((java.util.Collection) (obj)));
		// The manager's values are copied into a new list because Collections.sort needs a List.
		obj = new ArrayList(userSession.getContactManager().getAll().values());
		Collections.sort(((List) (obj)), nameComparator);
		groupItems.addAll(((java.util.Collection) (obj)));
		homeAdapter.notifyDataSetChanged();
	}

	public void afterTextChanged(Editable editable) {
		// Empty text hides the clear button (visibility 4) and puts back the unfiltered
		// homeAdapter.
		if (editable.toString() == null || editable.toString().equals("")) {
			clearButton.setVisibility(4);
			resultList.setAdapter(homeAdapter);
		} else {
			clearButton.setVisibility(0);
			ArrayList arraylist = new ArrayList();
			Iterator iterator = groupItems.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				GroupInfo groupinfo = (GroupInfo) iterator.next();
				// The fixed "-1" and "-2" entries never appear in search results.
				if (!groupinfo.getGroupId().equals("-1") && !groupinfo.getGroupId().equals("-2")) {
					// A direct name match is checked first; pinyin conversion, preceded by
					// PinyinUtils.init, runs only when the plain name does not match.
					if (groupinfo.getGroupName().contains(editable)) {
						arraylist.add(groupinfo);
					} else {
						PinyinUtils.init();
						if (PinyinUtils.toPinyin(groupinfo.getGroupName()).contains(editable)) {
							arraylist.add(groupinfo);
						}
					}
				}
			} while (true);
			Collections.sort(arraylist, nameComparator);
			// Matches are sorted by name, and each text change gets a fresh adapter.
			resultList.setAdapter(new HomeListAdapter(this, arraylist));
		}
		searchInput.requestFocus();
	}

	public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.comm_search_delete:
			searchInput.setText("");
			break;
		}
	}

	public void onClick(View view) {
	}

	protected void onCreate(Bundle bundle) {
		// Feature 1 (no title) and flag 1024 (fullscreen) are set before super.onCreate and
		// setContentView, because window features must be requested before content is added.
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);
		super.onCreate(bundle);
		setContentView(R.layout.activity_home);
		userSession = UCSApplication.getInstance().getSdkCore();
		dataStore = UCSApplication.getInstance().getSdkHelper();
		uiHandler = new HomeHandler(this);
		messageService = new ChatHelper(HomeActivity.class.getName(), uiHandler);
		searchHelper = new ContactNameComparator();
		nameComparator = new GroupNameComparator();
		resultList = (ListView) findViewById(R.id.home_list);
		View searchBar = getLayoutInflater().inflate(R.layout.view_comm_search_bar, null);
		searchInput = (EditText) searchBar.findViewById(R.id.comm_search);
		clearButton = (ImageView) searchBar.findViewById(R.id.comm_search_delete);
		resultList.addHeaderView(searchBar);
		homeAdapter = new HomeListAdapter(this, groupItems);
		resultList.setAdapter(homeAdapter);
		searchInput.addTextChangedListener(this);
		searchInput.setOnEditorActionListener(this);
		resultList.setOnItemClickListener(new HomeItemClickListener(this));
	}

	protected void onDestroy() {
		messageService.unregister();
		super.onDestroy();
	}

	public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
		return false;
	}

	/**
	 * Hides the soft keyboard from the search field when the screen leaves the foreground.
	 */
	protected void onPause() {
		((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(searchInput
				.getWindowToken(), 0);
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// Clearing the text goes through afterTextChanged, which restores homeAdapter before
		// loadGroups refills its list.
		searchInput.setText("");
		loadGroups();
	}

	public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
	}

}
