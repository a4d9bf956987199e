/*
 * Handles a check toggle on one image of a folder grid. Checking adds the path to
 * activity.selectedImages, up to a cap of ten, shows the row's check icon and puts the count in
 * the send button label. Unchecking removes the path through
 * FolderImageActivity.removeSelectedImage and plays the shared zoom-out animation, after which
 * ViewAnimationEndListener hides the icon.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.ui.chat.view.OnToggleChangeListener;

/**
 * @ClassName: FolderImageItemListener
 * @Description: TODO(文件夹内图片项选择事件监听器)
 */
final class FolderImageItemListener implements
        OnToggleChangeListener {

    final FolderImageActivity activity;

    FolderImageItemListener(FolderImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onToggle(ToggleButton buttonView, String path,
            boolean isChecked) {
        FileLogger.debug(FolderImageActivity.TAG, "onItemClick");
        if (isChecked) {
            // When ten images are already chosen, the new check is undone and a toast is shown
            // instead.
            if (activity.selectedImages.size() == 10) {
                buttonView.setChecked(false);
                Toast.makeText(activity, R.string.msg_max_image_select,
                        Toast.LENGTH_SHORT).show();
            } else {
                // The contains test keeps a path from being added twice.
                if (!activity.selectedImages.contains(path)) {
                    activity.selectedImages.add(path);
                    final View icon = ((View) buttonView.getParent())
                            .findViewById(R.id.toggle_button_checked);
                    icon.setVisibility(View.VISIBLE);
                }

                if (activity.selectedImages.size() != 0) {
                    // For example, three selected images give the send_button text followed by "
                    // (3)".
                    activity.sendButton.setText(activity
                            .getString(R.string.send_button)
                            + " ("
                            + activity.selectedImages.size()
                            + ")");
                }
            }
        } else {
            FolderImageActivity.removeSelectedImage(activity, path);
            final View icon = ((View) buttonView.getParent())
                    .findViewById(R.id.toggle_button_checked);
            icon.setAnimation(activity.zoomOutAnimation);
            // The animation object is shared by all rows, so each uncheck replaces its listener
            // with one bound to this row's icon.
            activity.zoomOutAnimation
                    .setAnimationListener(new ViewAnimationEndListener(this,
                            icon));
            icon.startAnimation(activity.zoomOutAnimation);

        }
    }

}
