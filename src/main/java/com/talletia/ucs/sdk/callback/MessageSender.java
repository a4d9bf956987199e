/*
 * Sends chat messages for one session and plays their voice clips. Text goes straight to
 * ImsCommands.sendMessage. For images, audio and video, createMessageInfo first builds a FileInfo
 * with a thumbnail, duration or downscaled copy. uploadMediaFile then posts the bytes and returns
 * a server file id. uploadFile or downloadFile hands that id to a request callback, and a JSON
 * content object is sent. Each outcome is written to UcsDatabase, and failures reach the session's
 * Handler or a broadcast. The constructor registers the Handler in the session's message table and
 * release removes it, so release must be called when the session closes.
 */
package com.talletia.ucs.sdk.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.api.GetFileByIdRequest;
import com.talletia.ucs.sdk.request.api.McLoginRequest;
import com.talletia.ucs.sdk.request.api.SetShareMoreFilesRequest;
import com.talletia.ucs.sdk.session.ClientSession;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSender {
    /**
     * Receives upload reports (what 30002) and one-to-one failure and result messages; group
     * results go through CommonUtils.broadcastMessage instead.
     */
    Handler handler;
    UcsDatabase dbHelper;
    /**
     * Voice playback state: while a clip plays, mediaPlayer holds it, audioPath names it, and
     * imageView is the icon being animated, whose tag records which side of the dialogue it
     * belongs to.
     */
    AnimationDrawable animationDrawable;
    ImageView imageView;
    MediaPlayer mediaPlayer;
    String audioPath;
    private String sessionId;
    /**
     * Checked before uploads and again for each item in sendMessages, and reset to false at the
     * end of that method, so one cancel affects only the batch in progress.
     */
    private boolean cancelled = false;
    /**
     * Holds the client of the most recent upload so that setCancelled(true) can shut its
     * connections down while a request is in flight.
     */
    private HttpClient httpClient = null;
    ClientSession sdkSettings = UCSApplication.getInstance().getSdkCore();

    static final String TAG = MessageSender.class.getSimpleName();

    /**
     * Static cache shared by every sender, keyed by thumbnail path, with the reserved key
     * "default" for the fallback picture; values are WeakReference<Bitmap>, so an entry may
     * survive after its bitmap has been collected.
     */
    private static HashMap bitmapCache = new HashMap();

    /**
     * 构造MessageSender对象
     * 
     * @param sessionId
     *            会话ID
     * @param handler
     *            传递消息的Handler对象
     */
    public MessageSender(String sessionId, Handler handler) {
        // Registering under sessionId is what lets other SDK code route messages to this Handler;
        // release removes the same key.
        sdkSettings.getMessageTable().put(sessionId, handler);
        dbHelper = UCSApplication.getInstance().getSdkHelper();
        this.sessionId = sessionId;
        this.handler = handler;
    }

    /**
     * 创建图片采样设置
     * 
     * @param scale
     *            图片文件大小(MB)
     * @return 图片采样设置
     */
    public static BitmapFactory.Options createSampleOptions(double scale) {
        // scale is a size in megabytes; sqrt(scale) < 3 means scale < 9. For example, 5 MB gives
        // sqrt ≈ 2.24 and inSampleSize 2, while 16 MB gives 4 and inSampleSize 4. At 1 MB or below
        // the method returns null, which tells createMessageInfo to keep the original file.
        if (scale > 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            double sqrt = Math.sqrt(scale);
            if (sqrt < 3) {
                options.inSampleSize = 2;
            }
            else {
                options.inSampleSize = 4;
            }
            options.inJustDecodeBounds = false;

            return options;
        }
        else {
            return null;
        }
    }

    /**
     * Types handled here: 1 produces a 100×100 image thumbnail plus an optional downscaled copy, 2
     * produces an audio duration, and 3 produces a video thumbnail and duration; any other type
     * gets only size, id, path and extension.
     */
    public static FileInfo createMessageInfo(String path, int type) {
        File file = new File(path);
        FileInfo messageInfo = new FileInfo();
        String tempDir = ClientSession.baseDir + "/UCS/temp/";
        String fileName = file.getName();
        // Takes the text after the last dot; a name with no dot gives lastIndexOf -1, so the whole
        // name becomes the extension.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        String thumbnailFileId;
        switch (type) {
        case 1:
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The first decode reads only the dimensions, so the sample size can be chosen before
            // any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The formula equals pixels / 500,000. A 2000×1500 image gives 3,000,000 × 4 /
            // 2,000,000 = 6; the decoder rounds this down to a power of two (4) and treats values
            // below 1 as 1.
            options.inSampleSize = options.outHeight * options.outWidth * 4
                    / (500 * 500 * 8);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // extractThumbnail center-crops to 100×100, and OPTIONS_RECYCLE_INPUT recycles the
            // larger decoded bitmap so only the thumbnail stays in memory.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            thumbnailFileId = "L" + CommonUtils.generateUniqueId() + ".jpg";
            CommonUtils.saveBitmap(bitmap, tempDir, thumbnailFileId);
            messageInfo.setThumbnailPath(tempDir + thumbnailFileId);
            break;
        case 2:
            int duration = getAudioDuration(path);
            messageInfo.setDuration(duration);
            break;
        case 3:
            // createVideoThumbnail can return null; the thumbnail path is recorded anyway, so it
            // may name a file that was never written.
            bitmap = ThumbnailUtils.createVideoThumbnail(path,
                    MediaStore.Video.Thumbnails.MICRO_KIND);
            thumbnailFileId = "L" + CommonUtils.generateUniqueId() + ".jpg";
            if (bitmap != null) {
                CommonUtils.saveBitmap(bitmap, tempDir, thumbnailFileId);
                bitmap.recycle();
            }
            messageInfo.setThumbnailPath(tempDir + thumbnailFileId);
            duration = getAudioDuration(path);
            messageInfo.setDuration(duration);
            break;
        default:
            break;
        }

        // The size is taken from the original file, before any downscaling below, and the recorded
        // size keeps that value even when filePath is later replaced.
        long fileSize = CommonUtils.getFileSize(file.getAbsolutePath());
        messageInfo.setFileSize(fileSize);
        String fileId = "L" + CommonUtils.generateUniqueId();
        messageInfo.setFileId(fileId);
        messageInfo.setFilePath(path);
        if (type == 1) {
            // Bytes divided by 512 × 2048 = 1,048,576 gives megabytes. A 3 MB photo gives scale 3,
            // is decoded at half resolution, is saved as tempDir + fileId + "." + extension, and
            // filePath is pointed at that copy.
            BitmapFactory.Options options = createSampleOptions((double) messageInfo
                    .getFileSize() / (512 * 2048L));
            Bitmap bitmap;
            if (null != options) {
                bitmap = BitmapFactory.decodeFile(path, options);
                CommonUtils.saveBitmap(bitmap, tempDir, fileId + "."
                        + extension);
                bitmap.recycle();
                messageInfo.setFilePath(tempDir + fileId + "." + extension);
            }
        }

        messageInfo.setFileType(extension);

        return messageInfo;
    }

    /**
     * Builds a share download URL from the service base address, the file id, and the SIP address
     * derived from uri.
     */
    public static String buildDownloadUrl(String fileId, String uri) {
        String suffix = "&downloadUserName=" + CommonUtils.buildSipAddress(uri)
                + "&sharedir=0&parentid=2&sharerootchilds=";

        return ClientSession.netSpaceUrl
                + "transfers_downloadShareFile.action?downloadFileId="
                + fileId + suffix;
    }

    /**
     * Uses what 31, with the result string as obj and the messageId in the data bundle; group
     * results are broadcast, and others go only to this session's Handler.
     */
    void sendMessageResult(String obj, String messageId, boolean isGroup) {
        android.os.Message message = android.os.Message.obtain();
        message.what = 31;
        message.obj = obj;
        Bundle data = new Bundle();
        data.putString("messageId", messageId);
        message.setData(data);
        if (isGroup) {
            CommonUtils.broadcastMessage(message);
        }
        else {
            handler.sendMessage(message);
        }
    }

    /**
     * Starts a fresh anonymous login for account, using the stored password of the last logged-in
     * user; when no login is stored, nothing is sent. Callers read ClientSession.pendingUser right
     * afterwards to decide whether file messages can proceed.
     */
    public static void sendWithCurrentUser(String account) {
        LoginInfo loginInfo = CommonUtils.getLastLoginUser();
        if (loginInfo != null) {
            new McLoginRequest(new LoginSpaceCallback()).setUsername(account)
                    .setPassword(loginInfo.getPassword()).postAnonymous();
        }
    }

    /**
     * Failure report: what 33, the messageId as obj, and arg1 -1.
     */
    private void notifySendFailed(String messageId, boolean isGroup) {
        android.os.Message message = android.os.Message.obtain();
        message.what = 33;
        message.obj = messageId;
        message.arg1 = -1;
        if (isGroup) {
            CommonUtils.broadcastMessage(message);
        }
        else {
            handler.sendMessage(message);
        }
    }

    /**
     * Returns milliseconds, or -1 if the file cannot be prepared. A prepared file reporting 0 is
     * changed to 1, so any success stays positive. The player is released in every case.
     */
    public static int getAudioDuration(String path) {
        int duration;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();

            duration = mediaPlayer.getDuration();
            if (duration == 0) {
                duration = 1;
            }
        }
        catch (Exception e) {
            duration = -1;
        }
        finally {
            mediaPlayer.release();
        }

        return duration;
    }

    /**
     * t is in milliseconds and is rounded to the nearest second. For 65,400 ms, (65400+500)/1000 =
     * 65, giving "1"+minute+"5"+second. For exactly 60,000 ms the seconds part is dropped, and for
     * 300 ms the result is "0"+second.
     */
    public static String formatDuration(String second, String minute, int t) {
        String timeStr;
        timeStr = "";
        t = (t + 500) / 1000;
        int minutes = t / 60;
        int seconds = t % 60;

        if (minutes > 0) {
            timeStr = timeStr + minutes + minute;
            if (seconds > 0) {
                timeStr += seconds + second;
            }
        }
        else {
            timeStr = timeStr + seconds + second;
        }

        return timeStr;
    }

    /**
     * Asks for a link to the uploaded file under the pending login session; FileLinkCallback
     * receives this sender, the id, the type (0 thumbnail, 1 file) and the message, so it can act
     * on that message.
     */
    private void downloadFile(String fileId, Message2 info, int type) {
        new GetFileByIdRequest(new FileLinkCallback(this, fileId, type, info))
                .setFileId(fileId).post(ClientSession.pendingUser);
    }

    public static Bitmap loadThumbnail(String thumbnailPath) {
        // An empty path or the placeholder "loading" is treated as a request for the default
        // picture.
        if (TextUtils.isEmpty(thumbnailPath) || thumbnailPath.equals("loading")) {
            thumbnailPath = "default";
        }

        Bitmap bitmap = null;
        if (bitmapCache.containsKey(thumbnailPath)) {
            WeakReference<Bitmap> weakReference = (WeakReference<Bitmap>) bitmapCache
                    .get(thumbnailPath);
            // The weak reference may already be cleared, giving null, which falls through to
            // decoding the file again.
            bitmap = weakReference.get();
        }

        // "default" is never decoded as a file path; it is filled only from the bundled resource
        // below.
        if (bitmap == null && !thumbnailPath.equals("default")) {
            bitmap = BitmapFactory.decodeFile(thumbnailPath);
            if (bitmap != null) {
                WeakReference<Bitmap> weakReference = new WeakReference<Bitmap>(
                        bitmap);
                bitmapCache.put(thumbnailPath, weakReference);
            }
        }

        // Reached when the path is missing, unreadable or undecodable, so callers receive the
        // default picture rather than null when default_pic decodes.
        if (bitmap == null) {
            if (bitmapCache.containsKey("default")) {
                WeakReference<Bitmap> weakReference = (WeakReference<Bitmap>) bitmapCache
                        .get("default");
                bitmap = weakReference.get();
            }
            if (bitmap == null) {
                InputStream inputStream = UCSApplication.getInstance()
                        .getResources()
                        .openRawResource(R.drawable.default_pic);
                bitmap = BitmapFactory.decodeStream(inputStream);

                WeakReference<Bitmap> weakReference = new WeakReference<Bitmap>(
                        bitmap);
                bitmapCache.put("default", weakReference);
            }
        }

        return bitmap;
    }

    /**
     * Does not send bytes. It registers an already uploaded file id with SetShareMoreFilesRequest,
     * granting rights to the message's sender id, which the one-to-one path also uses as the
     * destination address. ActionResultHandler receives the outcome.
     */
    private void uploadFile(String fileId, Message2 info, int type) {
        new SetShareMoreFilesRequest(new ActionResultHandler(this, fileId,
                type, info)).setFileId(fileId).setRightRoles(info
                .getSenderId()).post(ClientSession.pendingUser);
    }

    /**
     * Prepends a property tag with size 180 (45 × 4) and face Arial to the raw text; the text
     * itself is not escaped.
     */
    private static String formatTextContent(String textContent) {
        String result = String
                .format(Locale.getDefault(),
                        "<property size=\"%d\" face=\"%s\" "
                                + " ></property>", 45 * 4, "Arial");
        result += textContent;
        return result;
    }

    /**
     * Builds a whole multipart body in memory, posts it with the pending session cookie, and
     * parses the XML reply into JSON. It returns the server "fileid" or null. In every case it
     * also sends the Handler a 30002 message carrying the path, an arg1 status, and either fileId
     * or errMsg.
     */
    private String uploadMediaFile(String path) {
        String fileId = null;
        File file = new File(path);
        android.os.Message message = android.os.Message.obtain();
        message.what = 30002;
        message.arg1 = 0;
        message.obj = path;
        Bundle data = new Bundle();
        message.setData(data);

        try {
            // Connect and read timeouts are both 30 seconds, so a stalled upload fails after that
            // long unless setCancelled shuts the client down sooner.
            HttpParams params = new BasicHttpParams();
            int connectTimeout = 30000;
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            int timeout = 30000;
            HttpConnectionParams.setSoTimeout(params, timeout);
            int bufferSize = 8 * 1024;
            HttpConnectionParams.setSocketBufferSize(params, bufferSize);
            HttpClientParams.setRedirecting(params, true);
            HttpProtocolParams
                    .setUserAgent(
                            params,
                            "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");

            // Stored in the field rather than a local, so a cancel from another thread can reach
            // this connection and make execute throw into the catch below.
            httpClient = new DefaultHttpClient(params);
            String uploadFileUrl = ClientSession.netSpaceUrl
                    + "transfersMC_mcUploadFile.action";
            HttpPost httpPost = new HttpPost(uploadFileUrl);
            // The boundary separates the form parts and must not occur inside the uploaded bytes.
            String boundary = "KM7Ij5cH2cH2GI3gL6Ij5ei4KM7cH2";
            httpPost.addHeader("Content-Type", "multipart/form-data;boundary="
                    + boundary);
            // The session id comes from pendingUser, which sendWithCurrentUser is expected to have
            // filled; an empty value is checked by the callers before uploading.
            httpPost.addHeader("Cookie", "JSESSIONID=" + ClientSession.pendingUser);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // Parts are written in this order: Filename, Filedata (the raw file), Upload,
            // uploadfileId, then the closing boundary. writeBytes keeps only the low eight bits of
            // each char in the names.
            String tempParam = "";
            tempParam += "--" + boundary + "\r\n";
            tempParam += "Content-Disposition: form-data; name=\"Filename\"\r\n";
            tempParam += "Content-Type: text/plain; charset=UTF-8\r\n";
            tempParam += "Content-Transfer-Encoding: 8bit\r\n" + "\r\n";
            tempParam += file.getName();
            dos.writeBytes(tempParam);

            tempParam = "";
            tempParam += "\r\n--" + boundary + "\r\n";
            tempParam += "Content-Disposition: form-data; name=\"Filedata\";filename=\""
                    + file.getName() + "\"\r\n";
            tempParam += "Content-Type: application/octet-stream; charset=ISO-8859-1\r\n";
            tempParam += "Content-Transfer-Encoding: binary\r\n";
            tempParam += "\r\n";
            dos.writeBytes(tempParam);

            // The file is copied in 1 KB chunks into the in-memory buffer, so the whole file sits
            // in memory until the post finishes.
            FileInputStream fileInputStream = new FileInputStream(
                    file.getPath());
            int bufferSize1 = 1024;
            byte[] buffer = new byte[bufferSize1];
            int length = -1;
            while ((length = fileInputStream.read(buffer)) != -1) {
                dos.write(buffer, 0, length);
            }
            tempParam = "";
            tempParam += "\r\n--" + boundary + "\r\n";
            tempParam += "Content-Disposition: form-data; name=\"Upload\"\r\n";
            tempParam += "Content-Type: text/plain; charset=US-ASCII\r\n";
            tempParam += "Content-Transfer-Encoding: 8bit\r\n";
            tempParam += "\r\n";
            tempParam += "Submit Query";
            dos.writeBytes(tempParam);

            tempParam = "";
            tempParam += "\r\n--" + boundary + "\r\n";
            tempParam += "Content-Disposition: form-data; name=\"uploadfileId\"\r\n";
            tempParam += "Content-Type: text/plain; charset=US-ASCII\r\n";
            tempParam += "Content-Transfer-Encoding: 8bit\r\n" + "\r\n";
            tempParam += ClientSession.lastUser;
            dos.writeBytes(tempParam);

            tempParam = "";
            tempParam += "\r\n--" + boundary + "--";
            dos.writeBytes(tempParam);
            fileInputStream.close();
            dos.flush();
            dos.close();
            // Sending the finished byte array gives the request a fixed length.
            HttpEntity requestEntity = new ByteArrayEntity(baos.toByteArray());
            httpPost.setEntity(requestEntity);
            HttpResponse response = httpClient.execute(httpPost);
            InputStream inputStream = response.getEntity().getContent();
            JSONObject jsonObject = BaseRequest.parseXmlToJson(inputStream);
            // A non-zero result is passed on as arg1 with the server's reason; fileId stays null,
            // which the callers treat as upload failure.
            if (jsonObject.getInt("result") != 0) {
                int result = jsonObject.getInt("result");
                message.arg1 = result;
                String errMsg = jsonObject.getString("reason");
                data.putString("errMsg", errMsg);
            }
            else {
                fileId = jsonObject.getString("fileid");
                data.putString("fileId", fileId);
            }
        }
        catch (Exception e) {
            // Any exception, including the shutdown done by setCancelled, ends here with arg1 -1
            // and the localized upload-failure text.
            message.arg1 = -1;
            String errMsg = UCSApplication.getInstance().getString(
                    R.string.file_upload_failed);
            data.putString("errMsg", errMsg);
        }
        finally {
            if (httpClient != null) {
                // Releases this request's connections. The field keeps pointing at the closed
                // client, so a later setCancelled(true) shuts it down again.
                httpClient.getConnectionManager().shutdown();
            }
        }

        // Sent after the finally block, so the Handler gets exactly one report per call whether
        // the upload succeeded or not.
        handler.sendMessage(message);
        return fileId;
    }

    /**
     * 停止播放语音
     */
    public final void stopPlaying() {
        // stop can throw if the player is not in a playable state; the error is only logged, and
        // the player is still released and cleared. The icon animation is not touched here.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            }
            catch (Exception e) {
                FileLogger.debug(TAG, e.getMessage());
            }
            finally {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            }
            audioPath = null;
        }
    }

    public final void queueMessage(Message2 message) {
        // Saving runs through executeSingle rather than execute, unlike queueTask and
        // sendMessageWithMap.
        UCSApplication.getInstance().executeSingle(new SaveMessageRunnable(this, message));
    }

    public final void togglePlayback(final String path, View v, int senderId) {
        // Tapping the clip that is playing stops it. This branch relies on mediaPlayer,
        // animationDrawable and imageView set by the earlier call that stored audioPath. The icon
        // is restored from its tag: 1 gives the gray send-side icon, anything else the blue one.
        if (path.equals(audioPath)) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            animationDrawable.stop();
            animationDrawable = null;
            if ((Integer) imageView.getTag() == 1) {
                imageView.setImageResource(R.drawable.icon_chat_voicemessage_gray);
            }
            else {
                imageView.setImageResource(R.drawable.icon_chat_voicemessage_blue);
            }
            audioPath = null;
        }
        else {
            audioPath = path;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            else {
                // Switching clips reuses the player; reset returns it to the idle state so
                // setDataSource can be called again. The previous clip's animation and icon are
                // reset before the new view is chosen.
                mediaPlayer.reset();
                animationDrawable.stop();
                animationDrawable = null;
                if ((Integer) imageView.getTag() == 1) {
                    imageView.setImageResource(R.drawable.icon_chat_voicemessage_gray);
                }
                else {
                    imageView.setImageResource(R.drawable.icon_chat_voicemessage_blue);
                }
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(path);

                // VoicePlayCompletionListener gets this sender so it can clean up playback state
                // when the clip ends on its own.
                mediaPlayer.setOnCompletionListener(new VoicePlayCompletionListener(this));
                // prepare runs synchronously on the calling thread. If it fails, the player is
                // released and audioPath cleared, so a later tap on the same path starts again
                // instead of taking the stop branch.
                mediaPlayer.prepare();
            }
            catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                audioPath = null;
                return;
            }
            // start() runs only after prepare succeeds.
            mediaPlayer.start();
            // senderId 1 selects the send-side audio icon in v and anything else the receive-side
            // one; the tag keeps senderId so the stop paths can restore the matching icon.
            if (senderId == 1) {
                imageView = (ImageView) v.findViewById(R.id.dialogueSendItemAudio);
                imageView.setTag(senderId);
            }
            else {
                imageView = (ImageView) v.findViewById(R.id.dialogueReceiveItemAudio);
                imageView.setTag(senderId);

            }
            imageView.clearAnimation();
            // The animation is started by a posted runnable, so it runs on the view's thread after
            // the current layout pass.
            imageView.post(new VoiceAnimationRunnable(this));
        }
    }

    public final void postMessageTask(String path, Message2 task) {
        UCSApplication.getInstance().executeSingle(
                new DispatchTask(this, path, task));
    }

    public final void fetchFile(String fileId, final Message2 message, int type) {
        // The download listener is wrapped in TaggedCallback with the file id, and the request is
        // issued under the pending login session.
        FileDownloadCallback listener = new FileDownloadCallback(this, type, message);
        new TaggedCallback(this, listener, fileId).get(ClientSession.pendingUser);
    }

    public final void queueTask(String filePath, String fileId, int type) {
        // Unlike queueMessage, this goes through execute, so separate sends may run concurrently.
        UCSApplication.getInstance().execute(
                new SendMessageRunnable(this, fileId, type, filePath));
    }

    /**
     * Sends one file to several recipients. The first message's thumbnail and file are uploaded
     * once, and every item reuses the resulting ids. An item counts as group only when its group
     * id is not "-1", and a failure is broadcast only when its destination equals the currently
     * open ClientSession.groupId.
     */
    public final void sendMessages(List messages) {
        sendWithCurrentUser(ClientSession.currentUser.getUserId());
        String pendingUser = ClientSession.pendingUser;
        // With no login session, every message is marked with read status -1, stored, and reported
        // as failed without any upload.
        if (TextUtils.isEmpty(pendingUser)) {
            for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
                Message2 message = (Message2) iterator.next();
                message.setReadStatus(-1);
                dbHelper.updateMsgRecord(message.getMsgId(), message.toContentValues());
                String destAddress = "-1".equals(message.getGroupId()) ? message.getSenderId()
                        : message.getGroupId();
                if (!TextUtils.isEmpty(ClientSession.groupId)
                        && destAddress.equals(ClientSession.groupId))
                    notifySendFailed(message.getMsgId(), true);
                else
                    notifySendFailed(message.getMsgId(), false);
            }
            return;
        }
        String thumbnail = null;
        String fileId = null;
        // Reading index 0 requires a non-empty list; only the first message decides whether a
        // thumbnail is needed (types 1 and 3) and which paths are uploaded.
        int firstType = ((Message2) messages.get(0)).getMsgType();
        boolean hasThumbnail = firstType == 1 || firstType == 3;

        // If the batch was cancelled before this point, nothing is uploaded, fileId stays null,
        // and the whole batch takes the failure branch below.
        if (!cancelled) {
            if (hasThumbnail)
                thumbnail = uploadMediaFile(((Message2) messages.get(0)).getFileInfo().getThumbnailPath());
            fileId = uploadMediaFile(((Message2) messages.get(0)).getFileInfo().getFilePath());
        }
        // The local ids are kept so they can be written back into each item before storing; the
        // sent JSON carries the server ids instead.
        String oldFileId = ((Message2) messages.get(0)).getFileInfo().getFileId();
        String oldThumbnailUrl = ((Message2) messages.get(0)).getFileInfo().getThumbnail();
        android.os.Message message = android.os.Message.obtain();
        message.what = -1;
        // One failed upload fails every message, because all of them share the same uploaded file.
        if ((hasThumbnail && thumbnail == null) || fileId == null) {
            for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
                Message2 item = (Message2) iterator.next();
                item.setReadStatus(-1);
                dbHelper.updateMsgRecord(item.getMsgId(), item.toContentValues());
                String destAddress = "-1".equals(item.getGroupId()) ? item.getSenderId() : item
                        .getGroupId();

                if (!TextUtils.isEmpty(ClientSession.groupId)
                        && destAddress.equals(ClientSession.groupId))
                    notifySendFailed(item.getMsgId(), true);
                else
                    notifySendFailed(item.getMsgId(), false);
            }

        }
        else {
            // A single content object is reused for every item; keys from the previous item stay
            // unless overwritten or removed.
            JSONObject content = new JSONObject();

            for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
                Message2 item = (Message2) iterator.next();
                // A cancel during the loop reports the remaining items as failed without updating
                // their stored records.
                if (cancelled) {
                    String destAddress1 = "-1".equals(item.getGroupId()) ? item.getSenderId()
                            : item.getGroupId();

                    if (!TextUtils.isEmpty(ClientSession.groupId)
                            && destAddress1.equals(ClientSession.groupId))
                        notifySendFailed(item.getMsgId(), true);
                    else
                        notifySendFailed(item.getMsgId(), false);
                }
                else {
                    try {
                        if (hasThumbnail) {
                            if ("-1".equals(item.getGroupId()))
                                uploadFile(thumbnail, item, 0);
                            else
                                downloadFile(thumbnail, item, 0);

                            // One-to-one content carries the uploaded thumbnail id; group content
                            // the thumbnail URL that downloadFile's callback set on the item.
                            content.put("thumbnail", "-1".equals(item.getGroupId()) ? thumbnail
                                    : item.getFileInfo().getThumbnail());
                        }
                        // The uploaded thumbnail id is set on the item only while the content is
                        // built, and is replaced by oldThumbnailUrl below.
                        item.getFileInfo().setThumbnail(thumbnail);
                        // The read status may already be -1, and a cancel may arrive mid-loop;
                        // either case skips the file step and leads to the failure branch below.
                        if (item.getReadStatus() != -1 && !cancelled) {
                            if ("-1".equals(item.getGroupId())) {
                                uploadFile(fileId, item, 1);
                                // A file_url left by an earlier group item is removed, so
                                // one-to-one recipients do not receive another item's link.
                                if (content.has("file_url"))
                                    content.remove("file_url");
                            }
                            else {
                                downloadFile(fileId, item, 1);
                                content.put("file_url", item.getFileInfo().getFileId());
                            }
                            content.put("file_id", fileId);
                            content.put("file_type", item.getFileInfo().getFileType());
                            content.put("file_size", item.getFileInfo().getFileSize());
                            if (item.getMsgType() == 2 || item.getMsgType() == 3)
                                content.put("duration", item.getFileInfo().getDuration());
                            item.getFileInfo().setFileId(fileId);
                        }
                        else {
                            item.setReadStatus(-1);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        item.setReadStatus(-1);
                    }
                    // The item's original local id and thumbnail are restored before storing, so
                    // the database keeps local values while the sent content holds server ones.
                    item.getFileInfo().setFileId(oldFileId);
                    item.getFileInfo().setThumbnail(oldThumbnailUrl);
                    dbHelper.updateMsgRecord(item.getMsgId(), item.toContentValues());
                    // The content sent here contains the keys for this item plus any not
                    // overwritten from earlier items.
                    if (item.getReadStatus() != -1 && !cancelled) {
                        String destAddress1 = "-1".equals(item.getGroupId()) ? item.getSenderId()
                                : item.getGroupId();

                        ImsCommands.sendMessage(item.getMsgId(), String
                                .valueOf(item.getMsgType()), destAddress1, content.toString());
                    }
                    else {
                        item.setReadStatus(-1);
                        dbHelper.updateMsgRecord(item.getMsgId(), item.toContentValues());
                        String destAddress1 = "-1".equals(item.getGroupId()) ? item.getSenderId()
                                : item.getGroupId();

                        if (!TextUtils.isEmpty(ClientSession.groupId)
                                && destAddress1.equals(ClientSession.groupId))
                            notifySendFailed(item.getMsgId(), true);
                        else
                            notifySendFailed(item.getMsgId(), false);
                    }
                }
            }

        }
        // Clears the flag so the next batch starts uncancelled.
        setCancelled(false);
    }

    public final void sendMessageWithMap(Map map, int countType,
            long duration, FileInfo messageInfo) {
        // The recipient map, shared file info, count type and duration go to BatchSendRunnable,
        // which runs on the general executor.
        UCSApplication.getInstance().execute(
                new BatchSendRunnable(this, map, messageInfo, countType, duration));
    }

    public final void setCancelled(boolean flag) {
        // Only a cancel (flag true) closes the live upload connection; passing false just clears
        // the flag.
        if (httpClient != null && flag)
            httpClient.getConnectionManager().shutdown();
        cancelled = flag;
    }

    /**
     * 释放资源(把消息Handler对象移除)
     */
    public final void release() {
        // After this the SDK no longer finds this Handler for the session; a playing clip is
        // stopped, but the icon animation is left as it is.
        sdkSettings.getMessageTable().remove(sessionId);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * 发送消息
     * 
     * @param message
     *            待发送的消息
     */
    public final void sendSingleMessage(Message2 message) {
        // 更新联系人时间戳
        if (("-1").equals(message.getGroupId())) {
            // Before sending, the contact's or group's last-refresh time is set to now and stored.
            UserInfo userContact = sdkSettings.getUserInfoManager().getUserInfo(
                    message.getSenderId());
            userContact.setLastRefreshTime(System.currentTimeMillis());
            dbHelper.updateUserInfo(userContact.getUserId(), userContact.getOwnerId(),
                    userContact.toContentValues());
        }
        else {
            GroupInfo groupContact = sdkSettings.getContactManager()
                    .getGroup(message.getGroupId());
            groupContact.setLastRefreshTime(System.currentTimeMillis());
            dbHelper.updateGroupInfo(groupContact.getGroupId(),
                    groupContact.getOwnerId(), groupContact.toContentValues());
        }

        // Voice and video sends also emit a text notice of the form SHAREVOICE:size or
        // SHAREVIDEO:size.
        if (message.getMsgType() == 2 || message.getMsgType() == 3) {
            String broadAction = message.getMsgType() == 2 ? "SHAREVOICE" : "SHAREVIDEO";
            CommonUtils.sendTextMessage(broadAction + ":"
                    + message.getFileInfo().getFileSize());
        }
        // Sending needs the network and user state 1; otherwise the message is stored with read
        // status -1 and reported as failed.
        if (NetWorkReceiver.isOnline() && 1 == ClientSession.userState) {
            JSONObject content;
            String oldFileId;
            String oldThumbnailUrl;
            String fileId;
            String thumbnail;
            // Only non-text messages need the file-service login; if no session id results, the
            // message fails at once.
            if (message.getMsgType() != 0) {
                sendWithCurrentUser(ClientSession.currentUser.getUserId());
                if (TextUtils.isEmpty(ClientSession.pendingUser)) {
                    message.setReadStatus(-1);
                    dbHelper.updateMsgRecord(message.getMsgId(), message.toContentValues());
                    notifySendFailed(message.getMsgId(), false);
                    return;
                }
            }

            if ("-1".equals(message.getGroupId())) {
                content = new JSONObject();
                // Text messages have no FileInfo, so the saved ids are empty strings and are not
                // restored.
                oldFileId = message.getMsgType() != 0 ? message.getFileInfo().getFileId()
                        : "";
                oldThumbnailUrl = message.getMsgType() != 0 ? message
                        .getFileInfo().getThumbnail() : "";

                try {
                    if (message.getMsgType() == 0) {
                        content.put("content",
                                formatTextContent(message.getContent()));
                    }
                    else {
                        if (message.getMsgType() == 1
                                || message.getMsgType() == 3) {
                            thumbnail = uploadMediaFile(message.getFileInfo()
                                    .getThumbnailPath());
                            // A failed thumbnail upload marks the message -1, which also skips the
                            // file upload below.
                            if (thumbnail != null) {
                                uploadFile(thumbnail, message, 0);
                                content.put("thumbnail", thumbnail);
                            }
                            else {
                                message.setReadStatus(-1);
                            }
                        }
                        if (message.getReadStatus() != -1) {
                            fileId = uploadMediaFile(message
                                    .getFileInfo().getFilePath());
                            if (fileId != null) {
                                // The one-to-one path shares the uploaded id with the recipient
                                // through uploadFile and sends only file_id, with no file_url.
                                uploadFile(fileId, message, 1);
                                content.put("file_id", fileId);
                                content.put("file_type", message.getFileInfo()
                                        .getFileType());
                                content.put("file_size", message.getFileInfo()
                                        .getFileSize());
                                if (message.getMsgType() == 2
                                        || message.getMsgType() == 3)
                                    content.put("duration",
                                            message.getFileInfo().getDuration());
                            }
                            else {
                                message.setReadStatus(-1);
                            }
                        }

                        // Restores the local ids before storing, as in sendMessages.
                        message.getFileInfo().setFileId(oldFileId);
                        message.getFileInfo().setThumbnail(oldThumbnailUrl);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    message.setReadStatus(-1);
                }
                dbHelper.updateMsgRecord(message.getMsgId(), message.toContentValues());
                if (message.getReadStatus() != -1) {
                    // One-to-one messages are addressed to the sender id field; the group branch
                    // uses the group id.
                    ImsCommands.sendMessage(message.getMsgId(),
                            String.valueOf(message.getMsgType()),
                            message.getSenderId(), content.toString());
                }
                else {
                    notifySendFailed(message.getMsgId(), false);
                }
            }
            else {
                content = new JSONObject();
                oldFileId = message.getMsgType() != 0 ? message.getFileInfo().getFileId()
                        : "";
                oldThumbnailUrl = message.getMsgType() != 0 ? message
                        .getFileInfo().getThumbnail() : "";
                try {
                    if (message.getMsgType() == 0) {
                        content.put("content",
                                formatTextContent(message.getContent()));
                    }
                    else {
                        if (message.getMsgType() == 1
                                || message.getMsgType() == 3) {
                            thumbnail = uploadMediaFile(message.getFileInfo()
                                    .getThumbnailPath());

                            if (thumbnail != null) {
                                // For groups, the thumbnail value sent is whatever the message's
                                // FileInfo holds after downloadFile, not the raw uploaded id.
                                downloadFile(thumbnail, message, 0);
                                content.put("thumbnail", message.getFileInfo()
                                        .getThumbnail());
                            }
                            else {
                                message.setReadStatus(-1);
                            }
                        }
                        if (message.getReadStatus() != -1) {
                            fileId = uploadMediaFile(message
                                    .getFileInfo().getFilePath());
                            if (fileId != null) {
                                // The group path fetches a link via downloadFile and sends both
                                // the uploaded file_id and the FileInfo's id as file_url.
                                downloadFile(fileId, message, 1);
                                content.put("file_id", fileId);
                                content.put("file_url", message.getFileInfo()
                                        .getFileId());
                                content.put("file_type", message.getFileInfo()
                                        .getFileType());
                                content.put("file_size", message.getFileInfo()
                                        .getFileSize());
                                if (message.getMsgType() == 2
                                        || message.getMsgType() == 3)
                                    content.put("duration",
                                            message.getFileInfo().getDuration());
                            }
                            else {
                                message.setReadStatus(-1);
                            }
                        }

                        message.getFileInfo().setFileId(oldFileId);
                        message.getFileInfo().setThumbnail(oldThumbnailUrl);
                    }
                }
                catch (Exception e) {
                    FileLogger.error(TAG, e.getMessage(), e);
                    message.setReadStatus(-1);
                }
                dbHelper.updateMsgRecord(message.getMsgId(), message.toContentValues());
                if (message.getReadStatus() != -1) {
                    ImsCommands.sendMessage(message.getMsgId(),
                            String.valueOf(message.getMsgType()),
                            message.getGroupId(), content.toString());
                }
                else {
                    // Group failures here go to this session's Handler rather than being
                    // broadcast, unlike sendMessages.
                    notifySendFailed(message.getMsgId(), false);
                }
            }

        }
        else {
            message.setReadStatus(-1);
            dbHelper.updateMsgRecord(message.getMsgId(), message.toContentValues());
            notifySendFailed(message.getMsgId(), false);
        }
    }

}
