/*
 * Toggles a contact or group in the activity's selectedUsers map when its row is tapped. The map's
 * keys are random UUIDs, and its values are the ids that FileShareListAdapter stores in each row's
 * checkbox tag, so membership is tested by value.
 */
package com.talletia.ucs.ui.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;

import java.util.Map;

/**
 * @ClassName: FileShareChildClickListener
 * @Description: TODO(选择的联系人列表项监听器)
 */
final class FileShareChildClickListener implements ExpandableListView.OnChildClickListener {

    final FileShareActivity activity;

    FileShareChildClickListener(FileShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {

        ImageView checkBox = (ImageView) v.findViewById(R.id.friend_iv_check);

        String userId = (String) checkBox.getTag();

        // The checkbox is set to the opposite of the current membership before the map changes,
        // which matches the state after the toggle.
        checkBox.setSelected(!activity.selectedUsers.containsValue(userId));

        if (activity.selectedUsers.containsValue(userId)) {
            String store = "";
            for (Map.Entry<String, String> entry : activity.selectedUsers
                    .entrySet()) {
                // Every entry is scanned and the last matching key wins, so if an id appears under
                // two keys, one click removes only one of them.
                if (userId.equals(entry.getValue())) {
                    store = entry.getKey();
                }
            }

            if (!TextUtils.isEmpty(store)) {
                activity.selectedUsers.remove(store);
            }

        } else {
            activity.selectedUsers.put(CommonUtils.randomUuid(), userId);
        }

        return false;
    }

}
