/*
 * Dialog button handler that saves the dialog's checkbox state under the "collection_notify" user
 * preference and then calls saveAndShare on the activity; because the write uses commit, it
 * completes before saveAndShare starts.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.ui.common.view.CommonDialog;

/**
 * @ClassName: CollectionNotifyGroupListener
 * @Description: TODO(收藏通知对话框监听器)
 */
final class CollectionNotifyGroupListener implements DialogInterface.OnClickListener {
  private final CommonDialog dialogView;
  
  final FileShareActivity activity;
    
  CollectionNotifyGroupListener(FileShareActivity activity_, CommonDialog dialogView_) {
      activity = activity_;
      dialogView  = dialogView_;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
      
      CheckBox checkBox = (CheckBox)dialogView
              .findViewById(R.id.collection_checkbox);
              // 更新标志位
              SharedPreferences sharedPreferences = CommonUtils
                      .getUserPreferences();
              SharedPreferences.Editor editor = sharedPreferences.edit();
              // The key is the same one CollectionNotifyAllListener writes, but a checked box
              // stores 1 here instead of 2; an unchecked box still stores 0.
              editor.putInt("collection_notify",
                      checkBox.isChecked() ? 1 : 0);
              editor.commit();
      
      activity.saveAndShare();
  }

}
