/*
 * Click handler for the image list's more popup: it dismisses the popup if it is showing, then,
 * for the contact_way_dial_phone item, opens FileShareActivity with the current shareId and closes
 * this screen.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.embed.R;

final class ImageListViewClickListener implements View.OnClickListener {
    
    final ImageListViewActivity activity;
    ImageListViewClickListener(ImageListViewActivity activity_) {
        activity = activity_;
    }
    @Override
    public final void onClick(View v) {
        // TODO(设置菜单项处理)

        if (activity.morePopup.isShowing()) {
            activity.morePopup.dismiss();
        }

        switch (v.getId()) {
            case R.id.contact_way_dial_phone:
                // TODO(发送分享)
                Intent intent = new Intent();
                intent.setClass(activity, FileShareActivity.class);
                intent.putExtra("shareId", activity.shareEntity.getShareId());
                activity.startActivity(intent);
                // Finishing here keeps the image list from remaining beneath the share screen.
                activity.finish();
                break;
            default:
                break;
        }

    }
}
