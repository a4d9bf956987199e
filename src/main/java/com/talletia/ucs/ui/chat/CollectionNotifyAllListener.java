/*
 * Dialog button handler for the collection notice. It stores the state of the dialog's checkbox
 * under the "collection_notify" user preference, writing 2 when checked and 0 when not, and then
 * calls startShareTask on the activity.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.ui.common.view.CommonDialog;

/**
 * @ClassName: CollectionNotifyAllListener
 * @Description: TODO(收藏通知对话框监听器)
 */
final class CollectionNotifyAllListener implements DialogInterface.OnClickListener {
    
  private final CommonDialog dialogView;
  
  final FileShareActivity activity;

    CollectionNotifyAllListener(FileShareActivity activity_, CommonDialog dialogView_) {
        activity = activity_;
        dialogView  = dialogView_;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
        // The checkbox is looked up inside the dialog on each click, so the saved value is its
        // state at the moment the button is pressed.
        CheckBox checkBox = (CheckBox)dialogView
                .findViewById(R.id.collection_checkbox);
                // 更新标志位
                SharedPreferences sharedPreferences = CommonUtils
                        .getUserPreferences();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("collection_notify",
                        checkBox.isChecked() ? 2 : 0);
                // commit writes synchronously, so the preference is saved before startShareTask is
                // called.
                editor.commit();
        
        activity.startShareTask();
    }
}
