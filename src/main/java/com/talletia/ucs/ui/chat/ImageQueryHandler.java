/*
 * Receives the result of an asynchronous image query for ImageAlbumActivity. Paths from the
 * cursor's first column that end in .jpg or .png and are not under /UCS/temp/ are appended to
 * selectedPaths. Existing files are then grouped by parent directory into albumPaths, one
 * ImageFolder per directory with its first path as cover and its image count, and the album
 * adapter is told to redraw even when nothing was found.
 */
package com.talletia.ucs.ui.chat;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import com.talletia.ucs.ui.chat.view.ImageFolder;

import java.io.File;
import java.util.HashMap;

/**
 * @ClassName: ImageQueryHandler
 * @Description: TODO(图片查询处理器)
 */
final class ImageQueryHandler extends AsyncQueryHandler {
    final ImageAlbumActivity activity;

    public ImageQueryHandler(ImageAlbumActivity activity, Context context) {
        super(context.getContentResolver());
        this.activity = activity;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {

        if (cursor != null) {
            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // 获取图片的路径
                String path = cursor.getString(0);
                // 格式是否为jpg/png
                if (path.endsWith(".jpg") || path.endsWith(".png")) {
                    // 排除临时目录中的图片
                    if (!path.contains("/UCS/temp/")) {
                        // The suffix tests are case-sensitive, and selectedPaths is not cleared
                        // here, so new paths are added to whatever it already holds.
                        activity.selectedPaths.add(path);
                    }
                }
                cursor.moveToNext();
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        if (activity.selectedPaths != null
                && activity.selectedPaths.size() > 0) {

            activity.albumPaths.clear();

            HashMap<String, Integer> foldmap = new HashMap<String, Integer>();

            for (String path : activity.selectedPaths) {
                File tmp = new File(path);
                // Files that no longer exist stay in selectedPaths but count toward no folder.
                if (!tmp.exists()) {
                    continue;
                }
                String keyStr = tmp.getParent();

                // Example: /a/1.jpg, /a/2.png and /b/3.jpg give folder /a with cover /a/1.jpg and
                // count 2, and folder /b with cover /b/3.jpg and count 1.
                if (foldmap.containsKey(keyStr)) {
                    foldmap.put(keyStr, foldmap.get(keyStr) + 1);
                } else {
                    ImageFolder tmpFolder = new ImageFolder();
                    tmpFolder.setPath(keyStr);
                    tmpFolder.setCoverPath(path);
                    tmpFolder.setName(tmp.getParentFile().getName());
                    activity.albumPaths.add(tmpFolder);
                    foldmap.put(keyStr, 1);
                }
            }
            for (ImageFolder tmpFolder : activity.albumPaths) {
                tmpFolder.setCount(foldmap.get(tmpFolder.getPath()));
            }
        }

        activity.albumAdapter.notifyDataSetChanged();

    }
}
