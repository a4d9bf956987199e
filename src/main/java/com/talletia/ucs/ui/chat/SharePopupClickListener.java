/*
 * Handles the share settings popup. It dismisses the popup, then each of the four panels saves
 * quick group 1 to 4 through FileShareActivity.saveQuickGroup and reloads the matching list (home,
 * friend, group or public contacts) from shareDataStore for the current user.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.sdk.session.ClientSession;

/**
 * @ClassName: SharePopupClickListener
 * @Description: TODO(共享设置菜单点击事件监听器)
 */
final class SharePopupClickListener implements View.OnClickListener {
    
    final FileShareActivity activity;
    SharePopupClickListener(FileShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.settingsPopup.isShowing()) {
            activity.settingsPopup.dismiss();
        }

        switch (v.getId()) {
            case R.id.popup_panel1:
                FileShareActivity.saveQuickGroup(activity, 1);
                // clear empties the old list object, which any other holder of it also sees,
                // before the field is pointed at the freshly loaded list; the other three panels
                // follow the same pattern.
                activity.homeContacts.clear();
                activity.homeContacts = activity.shareDataStore.listShareGroupsByOwnerAndGroup(
                        ClientSession.currentUser.getUserId(), 1);
                break;
            case R.id.popup_panel2:
                FileShareActivity.saveQuickGroup(activity, 2);
                activity.friendContacts.clear();
                activity.friendContacts = activity.shareDataStore.listShareGroupsByOwnerAndGroup(
                        ClientSession.currentUser.getUserId(), 2);
                break;
            case R.id.popup_panel3:
                FileShareActivity.saveQuickGroup(activity, 3);
                activity.groupContacts.clear();
                activity.groupContacts = activity.shareDataStore.listShareGroupsByOwnerAndGroup(
                        ClientSession.currentUser.getUserId(), 3);
                break;
            case R.id.popup_panel4:
                FileShareActivity.saveQuickGroup(activity, 4);
                activity.publicContacts.clear();
                activity.publicContacts = activity.shareDataStore.listShareGroupsByOwnerAndGroup(
                        ClientSession.currentUser.getUserId(), 4);
                break;
            // Any other view only dismisses the popup.
            default:
                break;
        }
    }

}
