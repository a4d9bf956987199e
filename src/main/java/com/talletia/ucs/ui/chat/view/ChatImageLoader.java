/*
 * Resolves a local path for a chat message's image or file. It returns an existing local path at
 * once, or starts a FileDownloadTask or ImageDownloadTask and returns null. A background task
 * calls saveReceivedFile, stores the path in the weak cache under the file id, and posts the
 * result to the listener through handler. While a download runs, the cache entry holds the
 * "loading" marker.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.ContentValues;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.session.ClientSession;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ChatImageLoader {
    final Handler handler = new Handler();
    /**
     * Maps a file id to a WeakReference to a path string, or to the "loading" marker.
     */
    HashMap cache = new HashMap();

    /**
     * Canonicalising resolves ".." segments, so a path escaping the directory is rejected; for
     * example, dir/../x becomes a sibling of dir. The appended separator also rejects the
     * directory itself and sibling names that merely share its prefix. An IOException counts as
     * outside.
     */
    private static boolean isWithinDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads into a uniquely named file under the receive directory, records the path on the
     * message's file info, and persists it. On download failure the path is the empty string,
     * which is also recorded and returned.
     */
    static String saveReceivedFile(Message2 message) {

        String dir = ClientSession.baseDir + "/UCS/receiveFiles/";
        String path = dir + CommonUtils.generateUniqueId();

        // A group id of "-1" takes URLs built from ids. The file download URL comes from the file
        // id and sender id, and a thumbnail value that lacks "http" is turned into a URL the same
        // way. Other group ids download from the stored values directly.
        if ("-1".equals(message.getGroupId())) {
            if (message.getMsgType() == 2) {
                path += "." + message.getFileInfo().getExtension();
                if (!isWithinDir(dir, path) || !CommonUtils.downloadFile(MessageSender.buildDownloadUrl(message.getFileId(), message.getSenderId()), path)) {
                    path = "";
                }
                message.getFileInfo().setFilePath(path);
            } else if (message.getMsgType() == 6) {
                path += ".jpg";
                if (!CommonUtils.downloadFile(message.getFileInfo().getFilePath(), path)) {
                    path = "";
                }
                message.getFileInfo().setFilePath(path);
            } else {
                path += ".jpg";
                String url = message.getFileInfo().getThumbnail();
                if (!url.contains("http"))
                    url = MessageSender.buildDownloadUrl(message.getFileInfo().getThumbnail(), message.getSenderId());

                if (!CommonUtils.downloadFile(url, path)) {
                    path = "";
                }
                message.getFileInfo().setThumbnailPath(path);
            }
        } else {
            if (message.getMsgType() == 2) {
                path += "." + message.getFileInfo().getExtension();
                if (!isWithinDir(dir, path) || !CommonUtils.downloadFile(message.getFileInfo().getFilePath(), path)) {
                    path = "";
                }
                message.getFileInfo().setFilePath(path);
            } else {
                path += ".jpg";
                if (!CommonUtils.downloadFile(message.getFileInfo().getThumbnail(), path)) {
                    path = "";
                }
                message.getFileInfo().setThumbnailPath(path);
            }
        }

        // Type 6 persists the news image path; every other type persists the file record.
        if (message.getMsgType() == 6) {
            ContentValues values = new ContentValues();
            values.put("coverPath", message.getFileInfo().getFilePath());
            UCSApplication.getInstance().getSdkHelper().updateNewsInfo(message.getFileId(), values);
        } else
            UCSApplication.getInstance().getSdkHelper().updateFileInfo(message.getFileId(), message.getFileInfo().toContentValues());

        return path;
    }

    /**
     * Types 1 and 3 read the thumbnail path, type 2 the file path, and type 6 the thumbnail. Any
     * other type leaves url null and goes straight to the cache and download.
     */
    public final String loadImage(Message2 message, OnImageLoadedListener callback) {
        String url = null;
        if (message.getMsgType() == 1 || message.getMsgType() == 3) {
            url = message.getFileInfo().getThumbnailPath();
        } else if (message.getMsgType() == 2) {
            url = message.getFileInfo().getFilePath();
        } else if (message.getMsgType() == 6){
            url = message.getFileInfo().getThumbnail();
        }
        // a non-empty value without "http" is already a local path
        if (!TextUtils.isEmpty(url) && !url.contains("http")) {
            // Drops any cached entry so the stored local path is the only source for this id.
            this.cache.remove(message.getFileId());
            return url;
        }

        // A live entry is either a finished path or "loading", so repeat callers get that string
        // back instead of starting a second download.
        if (this.cache.containsKey(message.getFileId())) {
            final String path = (String) ((WeakReference) this.cache.get(message.getFileId())).get();
            if (path != null) {
                return path;
            }
        }
        // Marks the download in progress before queuing it; the task later replaces or removes
        // this entry.
        this.cache.put(message.getFileId(), new WeakReference("loading"));
        if (message.getMsgType() != 6)
            UCSApplication.getInstance().executeSingle(new FileDownloadTask(this, message, callback));
        else
            UCSApplication.getInstance().execute(new ImageDownloadTask(this, message, callback));

        // Null tells the caller that the path will arrive through the callback.
        return null;
    }
}
