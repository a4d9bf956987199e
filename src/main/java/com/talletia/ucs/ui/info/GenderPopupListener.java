/*
 * Handles the three gender rows and the cancel button of the gender popup, and every branch closes
 * the popup. A choice takes effect only when the network is available: it updates the shared
 * current user, then the gender label, then sends the user info to the server.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;

final class GenderPopupListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    GenderPopupListener(PersonalInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_info_gender_male_rllayout:
            case R.id.personal_info_gender_female_rllayout:
            case R.id.personal_info_gender_secrecy_rllayout:
                this.activity.genderPopup.dismiss();
                // Offline, the popup just closes and the user's gender stays unchanged.
                if (CommonUtils.checkNetworkAvailable()) {
                    // Each choice row carries its gender code as its content description. A
                    // description that is not an integer makes parseInt throw.
                    String genderCode = v.getContentDescription().toString();
                    ClientSession.currentUser.setGender(Integer.parseInt(genderCode));
                    this.activity.sexText.setText(Gender.fromCode(ClientSession.currentUser.getGender()).toString());
                    ImsCommands.setUserInfo();
                }
                break;
            case R.id.personal_info_gender_cancel_btn:
                this.activity.genderPopup.dismiss();
                break;
            default:
                break;
        }
    }
}
