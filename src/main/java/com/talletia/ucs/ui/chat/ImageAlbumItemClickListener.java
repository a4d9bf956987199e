/*
 * Opens FolderImageActivity for a tapped album cell. The cell's image tag is read as a file path,
 * and its parent directory selects every path in activity.selectedPaths that isInFolder accepts.
 * That list is sent along with the folder label shown in the cell.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ImageAlbumItemClickListener implements AdapterView.OnItemClickListener {
    final ImageAlbumActivity activity;

    ImageAlbumItemClickListener(ImageAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View view, int position,
            long id) {
        final ImageView imageView = (ImageView) view
                .findViewById(R.id.image_view);
        final String tagPath = ((String) imageView.getTag());

        File tagPathName = new File(tagPath);
        // If the tagged file no longer exists, the tap does nothing.
        if (tagPathName.exists()) {
            List<String> tempList = new ArrayList<String>();

            String selectedPath = tagPathName.getParentFile().getAbsolutePath();

            for (String temp : activity.selectedPaths) {
                if (ImageAlbumActivity.isInFolder(selectedPath, temp)) {
                    tempList.add(temp);
                }
            }
            final TextView folderName = (TextView) view
                    .findViewById(R.id.image_folder_name);
            final String folderText = folderName.getText().toString();

            Intent intent = new Intent();
            intent.setClass(activity, FolderImageActivity.class);
            // The extras "image_path_list" and "folder_name" carry the data; request code 4 lets
            // the activity match the result when it comes back.
            intent.putStringArrayListExtra("image_path_list",
                    (ArrayList<String>) tempList);
            intent.putExtra("folder_name", folderText);

            activity.startActivityForResult(intent, 4);
        }

    }
}
