/*
 * Receives the date picked for the user's birthday and stores year, month and day on the activity.
 * When the network is available, it also shows the date as text, writes it to
 * ClientSession.currentUser and sends the profile update.
 */
package com.talletia.ucs.ui.info;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;

/**
 * the PersonalInfoDateSetListener.日期选择器的确定按钮的监听事件实现类<br>
 */	
final class PersonalInfoDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final PersonalInfoActivity activity;

    PersonalInfoDateSetListener(PersonalInfoActivity paramPersonalInfoActivity)
    {
        this.activity = paramPersonalInfoActivity;
    }

    @Override
    public final void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3)
    {
        // Stored before the network check, so the activity keeps the picked date even when nothing
        // is sent.
        activity.birthYear = paramInt1;
        activity.birthMonth = paramInt2;
        activity.birthDay = paramInt3;
        if(CommonUtils.checkNetworkAvailable()){
            // DatePicker months are zero-based, hence the plus one: picking 5 March 1990 gives
            // month 2 and the text "1990-3-5", with no zero padding.
            this.activity.birthdayText.setText(new StringBuilder(String.valueOf(this.activity.birthYear)).append("-").append(1 + activity.birthMonth).append("-").append(activity.birthDay).toString());
            String str = this.activity.birthdayText.getText().toString().trim();
            ClientSession.currentUser.setBirthday(str);
            UserInfo userInfo = ClientSession.currentUser;
            // The birthday is set on the shared currentUser before setUserInfo, which takes no
            // arguments.
            ImsCommands.setUserInfo();	
        }
    }
}
