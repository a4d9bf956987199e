/*
 * Lists group notices from the presence manager and lets the user act on or delete each one.
 * loadNotices rebuilds the notices list and marks new entries seen, both in memory and in the
 * database; onCreate calls it before the adapter is attached. A tap on an entry's status view runs
 * doBtnAction, which sends the matching group command, sets the notice to status 2, saves it and
 * redraws. showDeleteDialog offers delete and cancel for a single notice through a bottom menu.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sort.ContactNameComparator;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeNoticeActivity extends UcsActivity
{

    private final static String TAG = HomeNoticeActivity.class.getSimpleName();

    private ListView noticeListView;
    NoticeListAdapter noticeAdapter;
    ContactNameComparator noticeSorter;
    ClientSession accountManager;
    private Handler handler;
    UcsDatabase messageManager;
    List notices = new ArrayList();
    private ChatHelper eventRegistrar;

    /**
     * Walks the presence manager's notices from the last index down to 0, so notices holds them in
     * the reverse of their stored order. Entries whose group id is "-1" are left out.
     */
    final void loadNotices()
    {
        notices.clear();

        for (int i = accountManager.getPresenceManager().getNotices().size() - 1; i >= 0; i--)
        {
            GroupJoinRequest ivt = accountManager.getPresenceManager().getNotices().valueAt(i);
            if (!"-1".equals(ivt.getGroupId()))
            {
                notices.add(ivt);
                // Only status 0 becomes 1; notices already at 1 or 2 keep their status.
                if (ivt.getStatus() == 0)
                {
                    ivt.setStatus(1);
                }
            }
        }
        // Marks the stored pending group notices seen (status 1) each time notices are loaded.
        messageManager.markNewInvitesUserHandled(ClientSession.currentUser.getUserId());
    }

    static void showDeleteDialog(HomeNoticeActivity activity, GroupJoinRequest notice)
    {
        // The delete listener receives the dialog and the notice, while the cancel listener
        // receives only the dialog.
        BottomMenuDialog dialog = new BottomMenuDialog(activity);
        dialog.setContentView(R.layout.view_popup_delete_dialog);
        dialog.findViewById(R.id.delete).setOnClickListener(
                new HomeNoticeDeleteListener(activity, dialog, notice));
        dialog.findViewById(R.id.cancel).setOnClickListener(
                new HomeNoticeCancelListener(activity, dialog));
        dialog.show();
    }

    @Override
    public void onDestroy()
    {
        eventRegistrar.unregister();
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_notice);
        accountManager = UCSApplication.getInstance().getSdkCore();

        messageManager = UCSApplication.getInstance().getSdkHelper();
        handler = new HomeNoticeHandler(this);
        eventRegistrar = new ChatHelper(HomeNoticeActivity.class.getName(), handler);
        noticeSorter = new ContactNameComparator();
        loadNotices();

        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.group_notice);

        noticeListView = (ListView) findViewById(R.id.notice_list);

        noticeAdapter = new NoticeListAdapter(this, this);
        noticeListView.setAdapter(noticeAdapter);

        noticeListView.setOnItemClickListener(new HomeNoticeItemClickListener(this));
        noticeListView.setOnItemLongClickListener(new HomeNoticeItemLongClickListener(this));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws each time the screen returns to the foreground. loadNotices is not rerun here,
        // so the list keeps the entries loaded in onCreate.
        noticeAdapter.notifyDataSetChanged();
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
        case R.id.btn_back:
            this.finish();
            break;
        case R.id.status:
            // Without a network the tap does nothing.
            if (CommonUtils.checkNetworkAvailable())
            {
                // The status view's tag must hold an Integer key for getNotice; if no notice is
                // found, the tap does nothing.
                GroupJoinRequest invitation = accountManager.getPresenceManager().getNotice(
                        ((Integer) (view.getTag())).intValue());
                if (invitation != null)
                {
                    // Source type 21 sends requestJoinPublicGroup and 22 sends
                    // inviteToPublicGroup, each with a final argument of true. Any other type
                    // sends no command but still reaches the status update below.
                    if (21 == invitation.getSourceType())
                    {
                        ImsCommands.requestJoinPublicGroup(invitation.getUserName(),
                                invitation.getUserId(), invitation.getGroupId(),
                                invitation.getIdentifier(), true);
                    }
                    else if (22 == invitation.getSourceType())
                    {
                        ImsCommands.inviteToPublicGroup(invitation.getUserName(),
                                invitation.getUserId(), invitation.getGroupName(),
                                invitation.getGroupId(), invitation.getIdentifier(), true);
                    }
                    // Status 2 is set in memory and written to the database under the request id,
                    // and then the list redraws.
                    invitation.setStatus(2);
                    messageManager.updateNewInvite(invitation.getRequestId(),
                            invitation.toContentValues());
                    noticeAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }
}
