/*
 * Runs the main screen after login: a list of recent conversations under a pull-down header
 * (background, avatar, name, signature), a sliding side drawer and a fan-out bottom menu. onCreate
 * restores the last saved user when the session state is -1 or 2, builds the views and calls
 * initContacts. initContacts loads stored invites and unread records into the session managers and
 * fills the list. onResume refreshes the profile, connection title, unread badge and list. Nearby
 * users reported to onNeighborFound are gathered for a dialog. Update checks and downloads run on
 * background threads, and helper listener classes get this activity to drive its state.
 */
package com.talletia.ucs.ui.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.receiver.ScreenStateReceiver;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.neighbor.NeighborInfo;
import com.talletia.ucs.sdk.neighbor.NeighborListener;
import com.talletia.ucs.sdk.neighbor.NeighborManager;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.sdk.update.net.UpdateInfo;
import com.talletia.ucs.sdk.update.net.UpdateRequester;
import com.talletia.ucs.sdk.update.net.UpdateState;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.LoginManager;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.service.BackgroundService;
import com.talletia.ucs.service.ContactService;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.service.UserBehaviourService;
import com.talletia.ucs.ui.call.CallSelectActivity;
import com.talletia.ucs.ui.chat.CollectionActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.ShareCameraActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.info.PersonalInfoActivity;
import com.talletia.ucs.ui.main.view.GuideListAdapter;
import com.talletia.ucs.ui.main.view.PullListView;
import com.talletia.ucs.ui.settings.AboutActivity;
import com.talletia.ucs.ui.settings.SettingsActivity;
import com.talletia.ucs.ui.settings.ShareActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GuideActivity extends UcsActivity implements android.view.View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, NeighborListener {

	/**
	 * Public static holder for the neighbor manager created in onCreate; onDestroy releases it and
	 * sets it back to null, so anything reading it must expect null.
	 */
	public static NeighborManager chatSession;
	static final String logTag = GuideActivity.class.getSimpleName();
	/**
	 * Distance in pixels the fan-out buttons travel from the menu button: 100 dp converted once at
	 * class load with the application context, for example 200 px at density 2.
	 */
	static final int menuRadius = CommonUtils.dpToPx(UCSApplication.getInstance(), 100F);
	private Comparator contactComparator;
	LinearLayout titleBarLayout;
	ImageView titleLeftButton;
	TextView titleText;
	TextView newMsgBadge;
	View headerView;
	PullListView listView;
	ImageView titleRightButton;
	private SlidingPaneLayout drawerPane;
	RelativeLayout titleBar;
	private TextView listEmptyText;
	private ImageView headAvatar;
	private TextView headNameText;
	private TextView headSignText;
	private ImageView stateIcon;
	private ImageView headerBackground;
	private ProgressBar progressBar;
	ImageView menuButton;
	ImageView callButton;
	ImageView collectionButton;
	ImageView videoButton;
	ImageView shareButton;
	ClientSession userSession;
	UcsDatabase dataStore;
	private CommonDialog logoutDialog;
	ChatHelper serviceClient;
	Handler uiHandler;
	/**
	 * ContactEntry rows backing contactAdapter; refreshContactList clears and refills this same
	 * list, so the adapter never needs a new list instance.
	 */
	ArrayList contactItems;
	GuideListAdapter contactAdapter;
	/**
	 * Nearby users not yet in the user info manager, kept free of duplicates via contains, waiting
	 * to be offered in the neighbor dialog.
	 */
	ArrayList pendingNeighbors;
	/**
	 * Starts true; isMenuAvailable reports true whenever this is false or the menu is open.
	 */
	boolean menuReady;
	/**
	 * Starts true and is cleared the first time the neighbor dialog shows, so later discoveries
	 * only add to pendingNeighbors without opening another dialog.
	 */
	private boolean showNeighborDialog;
	boolean pendingFlag;
	float pendingOffset;
	ImageView updateIcon;

	public GuideActivity() {
		contactItems = new ArrayList();
		pendingNeighbors = new ArrayList();
		menuReady = true;
		showNeighborDialog = true;
	}

	/**
	 * Collapse animation for one fan-out button: three full turns (1080 degrees) in 300 ms with
	 * rising speed; MenuAnimatorListener gets the view and animator to handle the end of the
	 * animation.
	 */
	private void spinAndFadeOut(View view) {
		ViewPropertyAnimator animator = ViewPropertyAnimator.animate(view);
		animator.rotation(1080F);
		animator.setDuration(300L);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setListener(new MenuAnimatorListener(this, view, animator));
		animator.start();
	}

	/**
	 * Shows the view, then moves it by (x, y) relative to its current translation over 500 ms with
	 * overshoot while animating alpha to the given value. Because the move is relative, a later
	 * move by the negated offsets returns the button to where it started.
	 */
	final void slideButtonIn(View view, int x, int y, float alpha) {
		view.setVisibility(0);
		ViewPropertyAnimator animator = ViewPropertyAnimator.animate(view);
		animator.setDuration(500L);
		animator.translationXBy(x);
		animator.translationYBy(y);
		animator.alpha(alpha);
		animator.setInterpolator(new OvershootInterpolator());
		animator.setListener(new EnableButtonAnimatorListener(this));
		animator.start();
	}

	/**
	 * Same movement as slideButtonIn but with target alpha 0, so the view is made visible first
	 * and fades while it moves.
	 */
	static void slideButtonOut(GuideActivity activity, View view, int x, int y) {
		activity.slideButtonIn(view, x, y, 0.0F);
	}

	// Applies the given opacity to the title bar and switches its icons and text color.
	static void updateTitleAlpha(GuideActivity activity, float alpha) {
		// Three bands: 0.2 to 1.0 applies the value directly, below 0.2 hides the bar, and
		// anything else (above 1.0, or NaN, which fails every comparison) forces it opaque. Above
		// 0.5 the gray icons and primary text color are used, otherwise white; for example 0.7
		// gives bar alpha 0.7 with gray icons, and 0.3 gives 0.3 with white icons.
		if (alpha >= 0.2 && alpha <= 1.0F) {
			activity.titleBarLayout.setAlpha(alpha);
			if (alpha > 0.5) {
				activity.titleLeftButton.setImageResource(R.drawable.btn_guide_title_menu_gray_selector);
				activity.titleRightButton.setImageResource(R.drawable.btn_guide_contact_gray_selector);
				activity.titleText.setTextColor(activity.getResources().getColor(R.color.text_primary));
			} else {
				activity.titleLeftButton.setImageResource(R.drawable.btn_guide_title_menu_selector);
				activity.titleRightButton.setImageResource(R.drawable.btn_guide_contact_selector);
				activity.titleText.setTextColor(activity.getResources().getColor(R.color.white));
			}
			// The title fades with the bar only while online and in a state other than -1, 2, 0 or
			// 3. In those states the status text set by refreshConnectionState stays fully opaque.
			if (ClientSession.userState != -1 && ClientSession.userState != 2 && NetWorkReceiver.isOnline()) {
				if (ClientSession.userState != 0 && ClientSession.userState != 3) {
					activity.titleText.setAlpha(alpha);
				} else {
					activity.titleText.setAlpha(1.0F);
				}
			} else {
				activity.titleText.setAlpha(1.0F);
			}
		} else if (alpha < 0.2) {
			activity.titleLeftButton.setImageResource(R.drawable.btn_guide_title_menu_selector);
			activity.titleRightButton.setImageResource(R.drawable.btn_guide_contact_selector);
			activity.titleBarLayout.setAlpha(0.0F);
			if (ClientSession.userState != -1 && ClientSession.userState != 2 && NetWorkReceiver.isOnline()) {
				if (ClientSession.userState != 0 && ClientSession.userState != 3) {
					activity.titleText.setAlpha(0.0F);
				} else {
					activity.titleText.setAlpha(1.0F);
				}
			} else {
				activity.titleText.setAlpha(1.0F);
			}
		} else {
			activity.titleBarLayout.setAlpha(1.0F);
			activity.titleText.setAlpha(1.0F);
			activity.titleLeftButton.setImageResource(R.drawable.btn_guide_title_menu_gray_selector);
			activity.titleRightButton.setImageResource(R.drawable.btn_guide_contact_gray_selector);
			activity.titleText.setTextColor(activity.getResources().getColor(R.color.text_primary));
		}
	}

	// Phone-book sync and usage upload run while logged in; GuideHandler stops them at logout.
	final void startLoginServices() {
		startService(new Intent(this, ContactService.class));
		startService(new Intent(this, UserBehaviourService.class));
	}

	// Sends an update request and returns the result code of the update server.
	static int checkForUpdate() {
		// A new UpdateState is created for every check; the requester fills it, and startDownload
		// later reads the download URL and file size from this object.
		UpdateManager.instance.updateState = new UpdateState();
		UpdateInfo request = new UpdateInfo();
		request.setVersion(UpdateManager.instance.installedVersion);
		UpdateManager.fillHostInfo(request);
		return UpdateRequester.requestUpdate(request, UpdateManager.instance.updateState);
	}

	static void startDownload(GuideActivity activity) {
		// The URL is saved before the size is parsed, so a file size that is not numeric throws
		// NumberFormatException on the caller's thread after the URL preference is already
		// written.
		String url = UpdateManager.instance.updateState.getDownloadUrl();
		UCSApplication.getInstance().savePreference("DOWNLOAD_URL", url);
		long size = Long.valueOf(UpdateManager.instance.updateState.getFileSize());
		UCSApplication.getInstance().savePreference("REMOTE_SIZE", UpdateManager.instance.updateState.getFileSize());
		Toast.makeText(activity, "\u5f00\u59cb\u4e0b\u8f7d\u65b0\u7248\u672c...", 0).show();
		// The download itself runs on a new thread with the URL and parsed size.
		new Thread(new GuideSendRunnable(activity, url, size)).start();
	}

	final void loadBackground() {
		// A non-empty background_res preference names a drawable resource and takes precedence
		// over any per-user image file.
		String backgroundRes = CommonUtils.getUserPreferences().getString("background_res", "");
		if (TextUtils.isEmpty(backgroundRes)) {
			// File names are built from the user id; for id 1001 these are "1001_bg.sy" and
			// "1001_bg.jpg".
			String bgName = (new StringBuilder(String.valueOf(ClientSession.currentUser.getUserId())))
					.append("_bg.sy").toString();
			String legacyName = (new StringBuilder(String.valueOf(ClientSession.currentUser.getUserId())))
					.append("_bg.jpg").toString();
			File file = new File(ClientSession.imageDir, legacyName);
			// An existing .jpg file is renamed to the .sy name first, so the lookup below finds
			// it.
			if (file.exists()) {
				file.renameTo(new File(ClientSession.imageDir, bgName));
			}
			file = new File(ClientSession.imageDir, bgName);
			if (file.exists()) {
				headerBackground.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			} else {
				// With no file, only the bg_cabin resource name is handed to
				// ChatHelper.saveBackground; this call does not set the header image.
				ChatHelper.saveBackground(getResources().getResourceName(
						R.drawable.bg_cabin));
			}
		} else {
			// getIdentifier returns 0 when no drawable has that name.
			headerBackground.setImageResource(getResources().getIdentifier(backgroundRes, "drawable",
					getPackageName()));
		}
	}

	final void loadHeadAvatar() {
		headAvatar.setImageBitmap(ClientSession.currentUser.getAvatar());
	}

	final void refreshProfile() {
		headNameText.setText(ClientSession.currentUser.getUserName());
		// A null signature leaves whatever text the view already shows.
		if (ClientSession.currentUser.getSignature() != null) {
			headSignText.setText(ClientSession.currentUser.getSignature());
		}
		// The constant is compared first, so a null status simply hides the state icon.
		if ("Hide".equals(ClientSession.currentUser.getOnlineStatus())) {
			stateIcon.setVisibility(0);
		} else {
			stateIcon.setVisibility(8);
		}
	}

	final void refreshConnectionState() {
		// The no-connection check comes first, so an active alarm or a lost network shows
		// noconnect even when the state is 0 or 3.
		if (ClientSession.userState == -1 || ClientSession.userState == 2
				|| !NetWorkReceiver.isOnline() || ClientSession.isAlarmActive) {
			titleText.setText(R.string.noconnect);
			progressBar.setVisibility(8);
		} else
		if (ClientSession.userState == 0 || ClientSession.userState == 3) {
			titleText.setText(R.string.connecting);
			progressBar.setVisibility(0);
		} else {
			titleText.setText(R.string.app_name);
			progressBar.setVisibility(8);
		}
	}

	/**
	 * Must run after the views and listView are set up. Presence requests are cleared before the
	 * stored new invites are re-added, so repeated calls do not duplicate them. The comparator is
	 * created before refreshContactList, which sorts with it.
	 */
	private void initContacts() {
		serviceClient.register();
		userSession.getPresenceManager().clear();
		Iterator iterator = dataStore.listNewInvites(ClientSession.currentUser.getUserId()).iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			GroupJoinRequest record = (GroupJoinRequest) iterator.next();
			userSession.getPresenceManager().addRequest(record);
		} while (true);
		List list = dataStore.listUnreadMsgRecords(ClientSession.currentUser.getUserId());
		userSession.getSubscriptionManager().putAll(list);
		contactAdapter = new GuideListAdapter(this, contactItems);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(this);
		contactComparator = new GuideContactComparator(this);
		refreshContactList();
	}

	/**
	 * Rebuilds the list from both users and groups, keeping only those with a last refresh time
	 * above 0; entries with 0 never appear.
	 */
	final void refreshContactList() {
		contactItems.clear();
		Iterator iterator = userSession.getUserInfoManager().getAll().values().iterator();
		UserInfo userinfo;

		ContactEntry contactentry;
		do {
			if (!iterator.hasNext()) {
				break;
			}
			userinfo = (UserInfo) iterator.next();
			if (userinfo.getLastRefreshTime() > 0L) {
				contactentry = new ContactEntry();
				contactentry.id = userinfo.getUserId();
				contactentry.name = userinfo.getDisplayName();
				contactentry.time = userinfo.getLastRefreshTime();
				contactentry.isUser = true;
				contactItems.add(contactentry);
			}
		} while (true);
		iterator = userSession.getContactManager().getAll().values().iterator();
		GroupInfo groupinfo;

		ContactEntry contactentry1;
		do {
			if (!iterator.hasNext()) {
				break;
			}
			groupinfo = (GroupInfo) iterator.next();
			if (groupinfo.getLastRefreshTime() > 0L) {
				contactentry1 = new ContactEntry();
				contactentry1.id = groupinfo.getGroupId();
				contactentry1.name = groupinfo.getGroupName();
				contactentry1.time = groupinfo.getLastRefreshTime();
				contactentry1.isUser = false;
				contactItems.add(contactentry1);
			}
		} while (true);
		// Users and groups are sorted together by GuideContactComparator before the adapter is
		// notified.
		Collections.sort(contactItems, contactComparator);
		contactAdapter.notifyDataSetChanged();
		// An empty list only wraps its content height (the header); otherwise it fills the parent
		// height. Width matches the parent in both cases.
		if (contactItems.isEmpty()) {
			listView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -2));
		} else {
			listView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -1));
		}
	}

	@Override
	public final void onNeighborFound(NeighborInfo neighborinfo) {
		UserInfo userinfo = new UserInfo();
		// The neighbor key becomes the user id and its value the user name.
		userinfo.setUserId(neighborinfo.key);
		userinfo.setUserName(neighborinfo.value);
		// A neighbor is queued only if the user info manager does not already know the id and it
		// is not already pending.
		if (!userSession.getUserInfoManager().contains(neighborinfo.key)
				&& !pendingNeighbors.contains(userinfo)) {
			pendingNeighbors.add(userinfo);
		}
		// The flag is cleared before showing, so further discoveries while the dialog is open do
		// not stack more dialogs.
		if (showNeighborDialog && pendingNeighbors.size() > 0) {
			showNeighborDialog = false;
			CommonDialog dialog = new CommonDialog(this);
			dialog.setTitle(R.string.reg_dialog_title_warming);
			dialog.setMessageResource(R.string.neighbor_detect);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setPositiveButton(R.string.neighbor_tip_ok, new OpenSearchResultClickListener(this));
			dialog.setNegativeButton(R.string.neighbor_tip_cancel, new ClearPendingListClickListener(this));
			dialog.show();
		}
	}

	/**
	 * True when menuReady is false or the fan-out menu is open.
	 */
	public final boolean isMenuAvailable() {
		return !menuReady || menuButton.isSelected();
	}

	public final boolean isMenuSelected() {
		return menuButton.isSelected();
	}

	/**
	 * Closes the drawer and collapses the fan-out menu, each only if it is open.
	 */
	public final void closeMenus() {
		if (drawerPane.isOpen()) {
			drawerPane.closePane();
		}
		if (menuButton.isSelected()) {
			collapseMenu();
		}
	}

	/**
	 * The cancel only matches the alarm scheduled with the same component, the action
	 * "alarmreceiver_unsub" and request code 0, so this intent must be built identically. After
	 * that the state is set to 6 and calls are hung up, then the activity finishes and the process
	 * exits.
	 */
	public final void exitApp() {
		LoginManager.cancelKickOutRelogin();
		FileLogger.debug(logTag, "alarmreceiver cancle!");
		Intent intent = new Intent(this, ScreenStateReceiver.class);
		intent.setAction("alarmreceiver_unsub");
		PendingIntent pendingintent = PendingIntent.getBroadcast(this, 0, intent, 0);
		((AlarmManager) getSystemService("alarm")).cancel(pendingintent);
		FileLogger.debug(logTag, "AlarmManager alarmreceiver_unsub cancel!");
		ClientSession.userState = 6;
		ClientSession.hangUpAll();
		finish();
		System.exit(0);
	}

	/**
	 * Dispatches on the clicked view's id; onClick forwards here, and unknown ids do nothing.
	 */
	public void doBtnAction(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.comm_title_left:
			if (drawerPane.isOpen()) {
				drawerPane.closePane();
			} else {
				drawerPane.openPane();
			}
			break;

		case R.id.guide_list_empty:
			startActivity(new Intent(this, SearchFriendActivity.class));
			break;

		case R.id.comm_title_right_layout:
			Intent intent = new Intent(this, FriendTabBaseActivity.class);
			startActivity(intent);
			break;

		case R.id.guide_bottom_menu_call:
			startActivity((new Intent(this, CallSelectActivity.class)).putExtra("type", 0));
			break;

		case R.id.guide_bottom_menu_collection:
			startActivity(new Intent(this, CollectionActivity.class));
			break;

		case R.id.guide_bottom_menu_video:
			startActivity((new Intent(this, CallSelectActivity.class)).putExtra("type", 1));
			break;

		case R.id.guide_bottom_menu_share:
			startActivity(new Intent(this, ShareCameraActivity.class));
			break;

		case R.id.guide_bottom_menu:
			if (!menuButton.isSelected()) {
				menuButton.setSelected(true);
				// The menu button is disabled while the buttons fly out, so it ignores taps until
				// something enables it again.
				menuButton.setEnabled(false);
				// The four buttons land on a quarter circle of radius r = menuRadius at 90, 60, 30
				// and 0 degrees (negative y is up). Video goes straight up, call to (r/2,
				// -r·√3/2), share to (r·√3/2, -r/2) and collection to the right. With r = 200:
				// call (100, -173), share (173, -100).
				slideButtonIn(videoButton, 0, -menuRadius, 1.0F);
				slideButtonIn(callButton, menuRadius / 2, -(int) Math.sqrt((menuRadius * menuRadius * 3) / 4),
						1.0F);
				slideButtonIn(shareButton, (int) Math.sqrt((menuRadius * menuRadius * 3) / 4),
						-menuRadius / 2, 1.0F);
				slideButtonIn(collectionButton, menuRadius, 0, 1.0F);
			} else {
				collapseMenu();
			}
			break;

		case R.id.guide_header_background:
			startActivity(new Intent(this, ChangeBackgroundActivity.class));
			break;

		case R.id.guide_head_user_img:
		case R.id.guid_user_info:
			Intent intent1 = new Intent(this, PersonalInfoActivity.class);
			startActivity(intent1);
			break;

		case R.id.guid_share:
			Intent intent2 = new Intent(this, ShareActivity.class);
			startActivity(intent2);
			break;

		case R.id.guid_update:
		case R.id.guid_update_icon:
			// The icon stops taking clicks and spins; a new update check thread starts only when
			// no download is in progress.
			updateIcon.setClickable(false);
			updateIcon.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.btn_more_update_rotate));
			if (!UpdateManager.downloading) {
				(new Thread(new UpdateCheckRunnable(this))).start();
			}
			break;

		case R.id.guid_about:
			Intent intent4 = new Intent(this, AboutActivity.class);
			startActivity(intent4);
			break;

		case R.id.guid_settings:
			Intent intent3 = new Intent(this, SettingsActivity.class);
			startActivity(intent3);
			break;

		}
	}

	/**
	 * Does nothing when the menu is already closed. Otherwise it disables the button while the
	 * four buttons spin.
	 */
	public final void collapseMenu() {
		if (menuButton.isSelected()) {
			menuButton.setSelected(false);
			menuButton.setEnabled(false);
			spinAndFadeOut(videoButton);
			spinAndFadeOut(callButton);
			spinAndFadeOut(collectionButton);
			spinAndFadeOut(shareButton);
		}
	}

	/**
	 * Back closes the drawer first, then the fan-out menu, and otherwise moves the task to the
	 * background instead of finishing this activity.
	 */
	public void onBackPressed() {
		if (drawerPane.isOpen()) {
			drawerPane.closePane();
		} else if (menuButton.isSelected()) {
			collapseMenu();
		} else {
			moveTaskToBack(true);
		}
	}

	public void onClick(View view) {
		doBtnAction(view);
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		userSession = UCSApplication.getInstance().getSdkCore();
		dataStore = UCSApplication.getInstance().getSdkHelper();
		uiHandler = new GuideHandler(this);
		serviceClient = new ChatHelper(GuideActivity.class.getName(), uiHandler);
		LoginInfo logininfo = CommonUtils.getLastLoginUser();
		// Restores a session when the state is -1 or 2 and a saved login exists. The first user
		// from listUserInfos("0") becomes the current user, and their users and groups are loaded
		// into the session managers. LoginService is started with the saved account and password
		// when online; offline only shows a toast.
		if ((ClientSession.userState == -1 || ClientSession.userState == 2)
				&& logininfo != null) {
			List list = UCSApplication.getInstance().getSdkHelper()
					.listUserInfos("0");
			if (list != null && list.size() > 0) {
				ClientSession.currentUser = (UserInfo) list.get(0);
				String userId = ClientSession.currentUser.getUserId();
				userSession.getUserInfoManager().putAll(dataStore.listUserInfos(userId));
				userSession.getContactManager().putAll(dataStore.listGroupInfos(userId));
				if (NetWorkReceiver.isOnline()) {
					Intent intent = new Intent(this, LoginService.class);
					intent.putExtra("account", logininfo.getAccount());
					intent.putExtra("pwd", logininfo.getPassword());
					startService(intent);
				} else {
					Toast.makeText(this, R.string.network_error, 0).show();
				}
			}
		}
		// With no current user the activity finishes before any views are built.
		if (ClientSession.currentUser == null) {
			finish();
			return;
		}
		chatSession = new NeighborManager(this, ClientSession.currentUser.getUserId(),
				ClientSession.currentUser.getUserName());
		chatSession.registerReceiver();
		// Neighbor discovery and the login services start here only in state 1.
		if (ClientSession.userState == 1) {
			chatSession.startDiscovery(this);
			startLoginServices();
		}
		setContentView(R.layout.activity_guide);
		titleLeftButton = (ImageView) findViewById(R.id.comm_title_left);
		titleRightButton = (ImageView) findViewById(R.id.comm_title_right);
		titleBarLayout = (LinearLayout) findViewById(R.id.guide_title_bg);
		titleText = (TextView) findViewById(R.id.comm_title_text);
		newMsgBadge = (TextView) findViewById(R.id.comm_title_new_msg);
		listEmptyText = (TextView) findViewById(R.id.guide_list_empty);
		listEmptyText.setText(Html.fromHtml(getResources().getString(
				R.string.friend_text_add)));
		progressBar = (ProgressBar) findViewById(R.id.guide_progress);
		menuButton = (ImageView) findViewById(R.id.guide_bottom_menu);
		menuButton.setEnabled(true);
		callButton = (ImageView) findViewById(R.id.guide_bottom_menu_call);
		collectionButton = (ImageView) findViewById(R.id.guide_bottom_menu_collection);
		videoButton = (ImageView) findViewById(R.id.guide_bottom_menu_video);
		shareButton = (ImageView) findViewById(R.id.guide_bottom_menu_share);
		drawerPane = (SlidingPaneLayout) findViewById(R.id.guide_slid_menu_panel);
		drawerPane.setOverScrollMode(0);
		updateIcon = (ImageView) findViewById(R.id.guid_update_icon);
		titleBar = (RelativeLayout) findViewById(R.id.guide_title);
		// The header is inflated separately and added as the list header, which shifts every row
		// position by one; onItemClick accounts for this.
		View header = LayoutInflater.from(this).inflate(R.layout.view_guide_head, null);
		headAvatar = (ImageView) header.findViewById(R.id.guide_head_user_img);
		headNameText = (TextView) header.findViewById(R.id.guide_head_user_name);
		headSignText = (TextView) header.findViewById(R.id.guide_head_user_sign);
		stateIcon = (ImageView) header.findViewById(R.id.guide_head_state);
		headerBackground = (ImageView) header.findViewById(R.id.guide_header_background);
		headerBackground.setOnClickListener(this);
		headAvatar.setOnClickListener(this);
		loadBackground();
		// The same 190 dp is used as the header's height and as the list's header base height.
		header.setLayoutParams(new AbsListView.LayoutParams(-1, CommonUtils
				.dpToPx(this, 190F)));
		headerView = header;
		listView = (PullListView) findViewById(R.id.guide_list);
		listView.addHeaderView(headerView);
		listView.setHeaderBaseHeight(CommonUtils.dpToPx(this, 190F));
		listView.setOnScrollListener(new GuideScrollListener(this));
		listView.setOnItemLongClickListener(new GuideItemLongClickListener(this));
		listView.setPullListener(new GuideTouchListener(this));
		drawerPane.setPanelSlideListener(new GuidePanelListener(this));
		initContacts();
		// A bForceLogout extra shows a dialog that cannot be cancelled and whose OK button goes to
		// ExitAppClickListener.
		if (getIntent().getBooleanExtra("bForceLogout", false)) {
			CommonDialog dialog = new CommonDialog(this);
			dialog.setCancelable(false);
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setTitle(R.string.tips);
			dialog.setMessageResource(R.string.already_logout);
			dialog.setPositiveButton(R.string.ok, new ExitAppClickListener(this));
			logoutDialog = dialog;
			logoutDialog.show();
		}
	}

	protected void onDestroy() {
		// Releases and clears the static neighbor manager, unregisters the chat helper and stops
		// BackgroundService.
		if (chatSession != null) {
			chatSession.release();
			chatSession = null;
		}
		serviceClient.unregister();
		stopService(new Intent(this, BackgroundService.class));
		super.onDestroy();
	}

	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		// Position 0 is the header; positions 1 to count map to adapter item position - 1. With 3
		// items, positions 1 to 3 open items 0 to 2, and anything else is ignored.
		if (position > 0 && position < contactAdapter.getCount() + 1) {
			ContactEntry entry = (ContactEntry) contactAdapter.getItem(position - 1);
			Intent intent = new Intent(this, DialogueActivity.class);
			intent.putExtra("DialogueURI", entry.id);
			startActivity(intent);
		}
	}

	protected void onResume() {
		super.onResume();
		refreshProfile();
		loadHeadAvatar();
		refreshConnectionState();
		// The badge shows unread messages plus unread notices, capped at the text "99"; for
		// example 150 unread shows "99", and 0 hides the badge.
		int unreadCount = userSession.getSubscriptionManager().getUnreadMessageCount()
				+ userSession.getPresenceManager().getUnreadNoticeCount();
		if (unreadCount > 0) {
			newMsgBadge.setVisibility(0);
			TextView textview = newMsgBadge;
			String badgeText;
			if (unreadCount > 99) {
				badgeText = "99";
			} else {
				badgeText = (new StringBuilder(String.valueOf(unreadCount))).toString();
			}
			textview.setText(badgeText);
		} else {
			newMsgBadge.setVisibility(8);
		}
		// The list is rebuilt on every resume, after which the registration manager is told that
		// unread counts may have changed.
		refreshContactList();
		userSession.getRegistrationManager().notifyUnreadChanged();
	}

}
