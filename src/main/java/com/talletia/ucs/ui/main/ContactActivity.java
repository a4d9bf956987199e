/*
 * Shows a sorted contact list with a search header and a floating first-letter indicator while
 * scrolling. onCreate wires up the session, a ChatHelper receiver built with ContactHandler, and
 * the adapter. It then fills the contacts list once through sortContacts while a loading dialog is
 * up. The scroll callbacks share the scrolling, letterVisible and currentLetter fields:
 * onScrollStateChanged sets scrolling, and onScroll only updates the letter while it is true. A
 * result with request code 1 becomes an add-contact request unless that user is already a friend.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.entity.ContactInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.LoadingDialog;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ContactActivity extends UcsActivity implements OnScrollListener
{
	static final String TAG = ContactActivity.class.getSimpleName();
	// loading dialog
	private LoadingDialog loadingDialog;
	// user data manager
	ClientSession dataManager;
	// contact view
	private ListView listView;
	// header view by layout inflater
	private View searchBar;
	// contact list
	List contacts = new ArrayList();
	// contact adapter
	ContactAdapter adapter;
	// whether the floating letter is shown
	private boolean letterVisible = false;
	// flag that if listView scrolling
	private boolean scrolling = false;
	// current focus letter
	private char currentLetter = 0;
	// text view showing the first letter while scrolling
	private TextView floatingLetter;
	// back button view
	private View detailHeader;
	// layout inflater
	private LayoutInflater inflater;
	// contact comparator
	private ContactNameProvider comparator;
	// handler
	private Handler handler;

	private ChatHelper receiver;

	/**
	 * Sorts the contacts and refreshes the list.
	 */
	final void sortContacts()
	{
		// Does nothing when the contact map is null or empty, so the current list stays as it was.
		if (dataManager.getImManager().getContacts() != null
				&& dataManager.getImManager().getContacts().size() != 0)
		{
			List lstRoster = new ArrayList();
			List lstRosterPublic = new ArrayList();
			List lstRosterMobile = new ArrayList();
			// Each contact goes into one bucket. Users known to the user info manager go to
			// friends. Otherwise the current user's own id is skipped, a register id of "-1" goes
			// to mobile, and any other id goes to public.
			for (ContactInfo roster : (Collection<ContactInfo>) dataManager.getImManager()
					.getContacts().values())
			{
				// 是否为好友
				if (dataManager.getUserInfoManager().contains(roster.getRegisterId()))
				{
					lstRoster.add(roster);
				}
				// 检测是否为自己
				else if (!roster.getRegisterId().equals(
						ClientSession.currentUser.getUserId()))
				{
					if ("-1".equals(roster.getRegisterId()))
					{
						lstRosterMobile.add(roster);
					}
					else
					{
						lstRosterPublic.add(roster);
					}
				}
			}
			// Each bucket is sorted on its own with ContactNameProvider, so the name order starts
			// over in each group.
			Collections.sort(lstRoster, comparator);
			Collections.sort(lstRosterPublic, comparator);
			Collections.sort(lstRosterMobile, comparator);
			
			// The final order is public, then mobile, then friends; setSelection(0) takes the view
			// back to the top after the refill.
			contacts.clear();
			contacts.addAll(lstRosterPublic);
			contacts.addAll(lstRosterMobile);
			contacts.addAll(lstRoster);
			adapter.notifyDataSetChanged();
			listView.setSelection(0);

		}
	}

	/**
	 * Sends an add-contact request for the returned user unless already a friend.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data != null)
		{
			// Only request code 1 is handled; the info and userId values come from the returning
			// activity's extras.
			switch (requestCode)
			{
				case 1:
						// 发送增加好友命令
						String info = data.getStringExtra("info");
						String userId = data.getStringExtra("userId");
						if(dataManager.getUserInfoManager().contains(userId))
						{
							CommonUtils.showToast(getString(R.string.add_friend_already));
						}
						else
						{
							ImsCommands.sendAddContactRequest(userId, info);
						}
						break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact);
		dataManager = UCSApplication.getInstance().getSdkCore();
		// The receiver is created here with ContactHandler and is unregistered in onDestroy.
		handler = new ContactHandler(this);
		receiver = new ChatHelper(ContactActivity.class.getName(), handler);
		comparator = new ContactNameProvider(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnScrollListener(this);

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			searchBar = inflater.inflate(R.layout.view_comm_search_bar, null);
			// The search bar is added as a header before setAdapter, which older ListView versions
			// require.
			listView.addHeaderView(searchBar);
			loadingDialog = CommonUtils.createLoadingDialog(ContactActivity.this,
					ContactActivity.this.getString(R.string.conference_noti));
			// The loading dialog cannot be cancelled and is dismissed right after sortContacts
			// returns at the end of onCreate.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
				// contact adapter
				adapter = new ContactAdapter(this,this);
				listView.setAdapter(adapter);

		floatingLetter = (TextView) ((LayoutInflater) super
				.getSystemService("layout_inflater")).inflate(
				R.layout.view_contact_textview, null);
		// The letter view starts hidden; onScroll shows it when scrolling reaches a new first
		// letter, and onPause hides it again.
		floatingLetter.setVisibility(View.INVISIBLE);

		// Search text changed.
		EditText search = (EditText) searchBar.findViewById(R.id.comm_search);
		search.addTextChangedListener(new ContactSearchWatcher(this));

		detailHeader = findViewById(R.id.btn_detail_header);
		detailHeader.setOnClickListener(new ContactBackListener(this));

		// sortContacts needs dataManager, comparator, adapter and listView, all of which are
		// assigned above.
		sortContacts();

		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		scrolling = false;
		receiver.unregister();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		FileLogger.debug(TAG, "--- onPause ---");
		// Resets the scroll state so a paused screen does not keep the letter indicator showing.
		if (letterVisible)
		{
			letterVisible = false;
			floatingLetter.setVisibility(View.INVISIBLE);
		}
		scrolling = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		FileLogger.debug(TAG, "--- onResume ---");
		ContactsContract.Contacts.CONTENT_URI.buildUpon()
				.appendQueryParameter("address_book_index_extras", "true").build();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		// Uses the middle visible row, e.g. first 10 with 6 visible checks position 13; the
		// positions include the search header row.
		firstVisibleItem += visibleItemCount / 2;
		if (scrolling && listView.getItemAtPosition(firstVisibleItem) != null)
		{
			ContactInfo contactInfo = (ContactInfo) view.getItemAtPosition(firstVisibleItem);
			// The indicator is only revealed when the first letter differs from currentLetter,
			// which starts at 0. Once shown, it keeps updating until onPause hides it.
			if (!letterVisible)
			{
				if (contactInfo.getUserName().charAt(0) != currentLetter)
				{
					letterVisible = true;
					floatingLetter.setVisibility(View.VISIBLE);
				}
			}
			floatingLetter.setText(Character.valueOf(contactInfo.getUserName().charAt(0))
					.toString());
			currentLetter = contactInfo.getUserName().charAt(0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Any state other than idle, whether a touch scroll or a fling, counts as scrolling.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		{
			scrolling = false;
		}
		else
		{
			scrolling = true;
		}
	}
}
