/*
 * Handles the online and hidden rows and the cancel button of the status popup, closing the popup
 * in every case. When the network is available it stores the new status, refreshes the label and
 * sends the profile.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;

final class StatusPopupListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    StatusPopupListener(PersonalInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_info_status_online_rllayout:
            case R.id.personal_info_status_hide_rllayout:
                this.activity.statusPopup.dismiss();
                if (CommonUtils.checkNetworkAvailable()) {
                    // A content description of "0" means hidden and any other value means online.
                    // refreshStatus tests for the same "Hide" string.
                    String curStatus = "0".equals(v.getContentDescription()) ? "Hide" : "Online";
                    ClientSession.currentUser.setOnlineStatus(curStatus);
                    this.activity.refreshStatus();
                    ImsCommands.sendPersonalProfile();
                }
                break;
            case R.id.personal_info_status_cancel_btn:
                this.activity.statusPopup.dismiss();
                break;
            default:
                break;
        }
    }

}
