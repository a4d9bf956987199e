/*
 * Runs the chat screen for one conversation, whose URI arrives in the "DialogueURI" extra and is
 * treated as a contact when the user info manager knows it and as a group otherwise. History is
 * read from the database a page at a time into the media manager's message list, which the
 * ChatMessageAdapter displays, so that list is state shared with the adapter and is cleared when
 * the screen is destroyed or switches conversation. Typed text is built into a Message2, put in
 * memory, stored and sent at once. Pictures, scrawls and videos come back from child activities
 * and are queued on MessageSender by path. onCreate must run loadMessages before building the
 * adapter, because the adapter is given the list that loadMessages installs.
 */
package com.talletia.ucs.ui.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.ExternalStorage;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.call.CallSelectActivity;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.chat.view.ChatMessageAdapter;
import com.talletia.ucs.ui.chat.view.FacePanel;
import com.talletia.ucs.ui.chat.view.MyButton;
import com.talletia.ucs.ui.chat.view.OnFaceSelectedListener;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.info.ChatDetailFriendActivity;
import com.talletia.ucs.ui.info.ChatDetailGroupActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogueActivity extends UcsActivity implements OnClickListener {
    /**
     * Log tag passed to FileLogger when encoding the typed text fails.
     */
    private String tag = DialogueActivity.class.getSimpleName();

    //camera dir
    private String cameraDir = "/DCIM/Camera/";
    /**
     * The camera writes its picture to this fixed name under externalStoragePath + cameraDir, and
     * onActivityResult renames it afterwards, so every capture reuses the same temporary target.
     */
    private String tempPhotoName = "temp.jpg";
    /**
     * Temporary video name, handled in the same way by request code 5 in onActivityResult.
     */
    private String tempVideoName = "temp.mp4";

    /**
     * Conversation key: a contact when the user info manager contains it, otherwise a group.
     * Nearly every method branches on that test.
     */
    String dialogueUri;
    ClientSession clientSession;
    UcsDatabase ucsDatabase;

    TextView nameText;
    EditText inputEditText;
    Button sendButton;
    ImageView addButton;
    ListView listView;
    MyButton audioButton;

    private View titleView;
    private RelativeLayout recordTitleLayout;
    private View bottomLayout;
    private View closeButton;
    private View backButton;
    private ImageView userInfoButton;
    private TextView onlineStatusText;
    private View faceButton;
    private View loadingView;
    private View addToolView;
    private View popLayout;
    ImageView recordingAnimationView;

    //集合信息
    ChatMessageAdapter chatAdapter = null;

    int loadedCount;

    //消息发送接口
    MessageSender messageSender;

    /**
     * A DialogueHandler that is shared with MessageSender and also receives posted runnables and
     * the what=31 message sent on resend.
     */
    Handler handler;

    //已加载消息中最早的发送时间，用于加载更早的历史记录
    private long oldestTime = Long.MAX_VALUE;
    //为了实现消息发送时间的升序排列
    private Comparator timeComparator;
    /**
     * Fetched in onCreate; the add and face buttons look up their own InputMethodManager instead.
     */
    InputMethodManager inputMethodManager;
    /**
     * Builds the names of captured files. Millisecond precision keeps two captures in the same
     * second from getting the same name.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Stays null until the face button is first pressed, when it is built over addToolView.
     */
    FacePanel facePanel;

    /**
     * 加载聊天历史记录
     */
    final void loadMessages() {
        List<Message2> messages = null;
        // Contact history and group history live in separate tables. A group load also issues
        // getPublicGroup for the URI on every page.
        if (clientSession.getUserInfoManager().contains(dialogueUri)) {
            // Fetches records sent before oldestTime. Its initial value of Long.MAX_VALUE makes
            // the first call return the newest page.
            messages = ucsDatabase.listChatOlderThan(ClientSession.currentUser.getUserId(),
                    dialogueUri, oldestTime);
        } else {
            messages = ucsDatabase.listGroupChatOlderThan(ClientSession.currentUser.getUserId(),
                    dialogueUri, oldestTime);
            ImsCommands.getPublicGroup(dialogueUri);
        }

        // A page with fewer than 20 rows is taken as the end of history, so the loading header is
        // removed. onResume only reloads while that header is still present.
        if (messages.size() < 20) {
            listView.removeHeaderView(loadingView);
        }
        // An empty result still installs the list when none exists, so the adapter built in
        // onCreate never gets a null list.
        if (messages.size() == 0) {
            if (clientSession.getMediaManager().getMessages() == null) {
                clientSession.getMediaManager().setMessages(messages);
            }

            return;
        }
        // Sorts ascending by send time, so index 0 is the oldest row and becomes the cutoff for
        // the next, older page.
        Collections.sort(messages, timeComparator);
        oldestTime = messages.get(0).getSendTime();
        if (clientSession.getMediaManager().getMessages() == null) {
            clientSession.getMediaManager().setMessages(messages);
        } else {
            // Older rows go in at index 0, which keeps the whole shared list in ascending time
            // order.
            clientSession.getMediaManager().getMessages().addAll(0, messages);
        }

        // Time labels depend on neighbouring messages, so they are recomputed across the full list
        // after every merge.
        markShowTime(clientSession.getMediaManager().getMessages());
    }

    /**
     * 重新发送消息
     */
    static void resendMessage(DialogueActivity activity, String msgId) {
        // Re-sending stores a copy with a new id and the current time, so the failed record stays
        // and a new row is inserted beside it.
        Message2 message = activity.ucsDatabase.findMsgRecord(msgId);
        message.setSendTime(System.currentTimeMillis());
        message.setMsgId(CommonUtils.randomUuid());
        message.setReadStatus(0);
        //非文本消息需要重新关联附件
        if (message.getMsgType() != 0) {
            FileInfo attachment = activity.clientSession.getMediaManager().getMessage(msgId).getFileInfo();
            message.setFileInfo(attachment);
            activity.ucsDatabase.updateFileShareCount(attachment.getFileId(), 1);
        }
        activity.ucsDatabase.insertMsgRecord(message.toContentValues());
        // Sends what=31, with the conversation URI and the new message id, to the handler before
        // the copy is queued for sending.
        Message handlerMessage = Message.obtain();
        handlerMessage.what = 31;
        handlerMessage.obj = activity.dialogueUri;
        Bundle bundle = new Bundle();
        bundle.putString("messageId", message.getMsgId());
        handlerMessage.setData(bundle);
        activity.handler.sendMessage(handlerMessage);
        activity.messageSender.queueMessage(message);
    }

    /**
     * 设置消息显示的时间
     */
    private static void markShowTime(List<Message2> messages) {
        // Holds the send time of the last message that showed a label, not the previous message. A
        // value of 0 means none has been labelled yet.
        long lastTime = 0;

        int count = messages.size();
        for (int i = 0; i < count; i++) {
            Message2 temp = messages.get(i);
            // Messages with sendType 0 are skipped, so their showTime flag is left unchanged and
            // they never reset the gap.
            if (temp.getSendType() == 0) {
                continue;
            }

            // The first counted message always shows its time. After that, a label appears only
            // when at least 5 minutes (300000 ms) have passed since the last label. For example,
            // times 1000000, 1200000 and 1400000 label the first, skip the second (200000 ms), and
            // label the third (400000 ms from the first).
            if (i != 0 && lastTime != 0) {
                if (Math.abs(temp.getSendTime() - lastTime) >= 5 * 60 * 1000) {
                    lastTime = temp.getSendTime();
                    temp.setShowTime(true);
                } else {
                    temp.setShowTime(false);
                }
            } else {
                lastTime = temp.getSendTime();
                temp.setShowTime(true);
            }
        }

    }

    /**
     * 刷新消息列表
     */
    final void refreshMessageList() {
        // Labels are recomputed before notifying because new messages may have been appended since
        // the last pass.
        markShowTime(clientSession.getMediaManager().getMessages());

        chatAdapter.notifyDataSetChanged();
    }

    /**
     * 重发确认对话框
     */
    static void showResendDialog(DialogueActivity activity, String msgId) {
        // The OK button hands the message id to ResendConfirmListener. Cancel has no listener.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessageResource(R.string.resend_msg_confirm);
        dialog.setTitle(R.string.resent);
        dialog.setPositiveButton(R.string.ok, new ResendConfirmListener(activity, msgId));
        dialog.setNegativeButton(R.string.cancle, null);
        dialog.show();
    }

    /**
     * 此函数用于更新顶部标题栏（在线状态、用户名、视频通话、音频通话）
     */
    final void updateTitleBar() {
        ((TextView) findViewById(R.id.tv_audiocall)).setTextColor(getResources().getColor(R.color.text_primary));
        ((TextView) findViewById(R.id.tv_videocall)).setTextColor(getResources().getColor(R.color.text_primary));

        //联系人
        if (clientSession.getUserInfoManager().contains(dialogueUri)) {
            // Contacts show an online status. Groups hide it and show only the group name.
            onlineStatusText.setVisibility(View.VISIBLE);
            UserInfo user = clientSession.getUserInfoManager().getUserInfo(
                    dialogueUri);
            nameText.setText(user.getDisplayName());
            // By operator precedence this reads (Offline and status text without "iPhone") or
            // Hide. So an Offline contact whose status text contains "iPhone" is shown as online,
            // with enabled call icons. onClick applies the same test to limit message length.
            if (user.getOnlineStatus().equals("Offline") && !user.getStatusText().contains("iPhone") || user.getOnlineStatus().equals("Hide")) {
                onlineStatusText.setText(R.string.offline); //用户离线
                ((ImageView) findViewById(R.id.dialogue_videocall_icon)).setImageResource(R.drawable.icon_chat_videocall_disable);
                ((ImageView) findViewById(R.id.dialogue_audiocall_icon)).setImageResource(R.drawable.icon_chat_voicecall_disable);
                ((TextView) findViewById(R.id.tv_audiocall)).setTextColor(getResources().getColor(R.color.text_secondary));
                ((TextView) findViewById(R.id.tv_videocall)).setTextColor(getResources().getColor(R.color.text_secondary));
            } else {
                // "Talking" gets its own label; every other non-offline status reads as online.
                if (user.getOnlineStatus().equals("Talking")) {  //正忙
                    onlineStatusText.setText(R.string.talking);
                } else {
                    onlineStatusText.setText(R.string.online);
                }
                ((ImageView) findViewById(R.id.dialogue_videocall_icon)).setImageResource(R.drawable.icon_chat_videocall);
                ((ImageView) findViewById(R.id.dialogue_audiocall_icon)).setImageResource(R.drawable.icon_chat_voicecall);
            }

            // Picks the icon for the info button, whose click opens a friend or group detail
            // screen in onClick.
            userInfoButton.setImageResource(R.drawable.btn_chat_userinfo_selector);
        } else {
            // Reached for any URI the user info manager lacks, so the group is looked up by the
            // same URI.
            GroupInfo group = clientSession.getContactManager().getGroup(dialogueUri);
            nameText.setText(group.getGroupName());
            onlineStatusText.setVisibility(View.GONE);
            userInfoButton.setImageResource(R.drawable.btn_chat_groupinfo_selector);
        }
    }

    /**
     * 长按消息弹出的操作菜单
     */
    static void showMessageMenu(DialogueActivity activity, String msgId) {
        String delete = activity.getString(R.string.delete);
        String resend = activity.getString(R.string.resent);
        String copy = activity.getString(R.string.copy);
        Message2 message = activity.clientSession.getMediaManager().getMessage(msgId);
        // sendType 1 marks messages this user sent, as set in onClick. Text (0) offers delete,
        // resend and copy. Types 4 and 5 offer only delete. Other types offer delete and resend.
        // Received text offers delete and copy, and anything else only delete. The dialog passes
        // the index of the chosen item, so the order of each array is what the listener receives.
        if (message.getSendType() == 1) {
            String[] items = message.getMsgType() == 0 ? new String[]{delete, resend, copy}
                    : message.getMsgType() != 4 && message.getMsgType() != 5 ? new String[]{delete, resend}
                    : new String[]{delete};
            new AlertDialog.Builder(activity).setItems(items, new SentMessageMenuListener(activity, message, msgId)).show();
        } else {
            String[] items = message.getMsgType() == 0 ? new String[]{delete, copy} : new String[]{delete};
            new AlertDialog.Builder(activity).setItems(items, new ReceivedMessageMenuListener(activity, message)).show();
        }
    }

    /**
     * Clears every category tab so that only the one the caller selects next stays highlighted.
     */
    private void clearFaceSelection() {
        findViewById(R.id.face_people_view).setSelected(false);
        findViewById(R.id.face_nature_view).setSelected(false);
        findViewById(R.id.face_objects_view).setSelected(false);
        findViewById(R.id.face_places_view).setSelected(false);
        findViewById(R.id.face_symbols_view).setSelected(false);
    }

    /**
     * 隐藏附加功能面板和表情面板
     */
    final void hideExtraPanels() {
        // Null checks are needed because onCreate calls this before addToolView has been looked
        // up. The add icon is reset whenever popLayout is closed.
        if (popLayout != null && popLayout.getVisibility() == View.VISIBLE) {
            popLayout.setVisibility(View.GONE);
            addButton.setImageResource(R.drawable.btn_chat_icon_add_selector);
        }
        if (addToolView != null && addToolView.getVisibility() == View.VISIBLE) {
            addToolView.setVisibility(View.GONE);
        }
    }

    /**
     * 字段含义:聊天页面进入是否显示录音view
     */
    private void updateRecordMode() {
        // Missing extra defaults to false, which gives the normal input bar. When it is true, both
        // title and input bar are hidden in favour of the record title.
        if (!getIntent().getBooleanExtra("ChatShowRecord", false)) {
            recordTitleLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            recordTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches the call, attachment and emoji category controls by view id.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {

            case R.id.chat_video_call_layout:
                // With no network the tap does nothing. A contact call first needs canDial, then
                // sends "CHATWINVC" and starts the waiting screen with callType "2". A group opens
                // CallSelectActivity with type 1.
                if (!CommonUtils.checkNetworkAvailable()) {
                } else if (clientSession.getUserInfoManager().contains(dialogueUri)) {
                    if (CommonUtils.canDial(dialogueUri)) {
                        CommonUtils.sendTextMessage("CHATWINVC");

                        Intent intentCall = new Intent(this, CallingWaitingActivity.class);
                        Bundle bCall = new Bundle();
                        bCall.putString("userUri", dialogueUri);
                        bCall.putString("callType", "2");
                        intentCall.putExtras(bCall);
                        startActivity(intentCall);
                    }
                } else {
                    // 群组
                    Intent intent = new Intent();
                    intent.setClass(this, CallSelectActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;

            case R.id.chat_audio_call_layout:
                // Audio counterpart of the video case: "CHATWINAC", callType "1" for a contact,
                // and type 0 for a group.
                if (!CommonUtils.checkNetworkAvailable()) {
                } else if (clientSession.getUserInfoManager().contains(dialogueUri)) {
                    if (CommonUtils.canDial(dialogueUri)) {
                        CommonUtils.sendTextMessage("CHATWINAC");

                        Intent intentCall = new Intent(this, CallingWaitingActivity.class);
                        Bundle bCall = new Bundle();
                        bCall.putString("userUri", dialogueUri);
                        bCall.putString("callType", "1");
                        intentCall.putExtras(bCall);
                        startActivity(intentCall);
                    }
                } else {
                    // 群组
                    Intent intent = new Intent();
                    intent.setClass(this, CallSelectActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
                break;

            // Request codes: 1 album, 4 camera, 3 video album, 2 scrawl. onActivityResult switches
            // on the same numbers, so they must stay matched.
            case R.id.icon_album:
                if (!CommonUtils.isSdCardMounted()) {
                    Toast.makeText(DialogueActivity.this, R.string.sdcard_out, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentImage = new Intent(this, ImageAlbumActivity.class);
                    startActivityForResult(intentImage, 1);
                }
                break;

            case R.id.icon_photo:
                if (!CommonUtils.isSdCardMounted()) {
                    Toast.makeText(DialogueActivity.this, R.string.sdcard_out, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                    // Points the camera at the fixed temporary file. Case 4 of onActivityResult
                    // looks for it there.
                    File temp = new File(ExternalStorage.externalStoragePath + cameraDir, tempPhotoName);
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
                    startActivityForResult(intent2, 4);

                }
                break;

            case R.id.icon_video:
                if (!CommonUtils.isSdCardMounted()) {
                    Toast.makeText(DialogueActivity.this, R.string.sdcard_out, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentVideo = new Intent();
                    intentVideo.setClass(this, VideoAlbumActivity.class);
                    startActivityForResult(intentVideo, 3);

                }
                break;

            case R.id.icon_scrawl:

                if (!CommonUtils.isSdCardMounted()) {
                    Toast.makeText(DialogueActivity.this, R.string.sdcard_out, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentTuya = new Intent(this, TuYaEditActivity.class);
                    startActivityForResult(intentTuya, 2);
                }
                break;

            case R.id.face_people_view:
                // Tapping the category that is already selected does nothing. People is set on
                // facePanel directly, and the other categories are changed by runnables posted to
                // the handler.
                if (!v.isSelected()) {
                    clearFaceSelection();
                    v.setSelected(true);
                    facePanel.setCategory("people");
                }
                break;

            case R.id.face_nature_view:
                if (!v.isSelected()) {
                    clearFaceSelection();
                    v.setSelected(true);
                    handler.post(new EmojiNatureSelector(this));
                }
                break;

            case R.id.face_objects_view:
                if (!v.isSelected()) {
                    clearFaceSelection();
                    v.setSelected(true);
                    handler.post(new EmojiObjectsSelector(this));
                }
                break;

            case R.id.face_places_view:
                if (!v.isSelected()) {
                    clearFaceSelection();
                    v.setSelected(true);
                    handler.post(new EmojiPlacesSelector(this));
                }
                break;

            case R.id.face_symbols_view:
                if (!v.isSelected()) {
                    clearFaceSelection();
                    v.setSelected(true);
                    handler.post(new EmojiSymbolsSelector(this));
                }
                break;

            case R.id.face_delete_view:
                // Feeds a delete key press to the input field, so the emoji panel's delete removes
                // text as a backspace would.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                break;

        }

    }

    /**
     * 用于图片,视频,涂鸦的发送的返回值回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child activities are ignored, so no result data is read.
        if (resultCode != RESULT_OK)
            return;

        List<String> pathsList;
        String videoPath;
        File tempPicture;
        File destPicture;
        File tempVideo;
        File destVideo;
        switch (requestCode) {
            case 1:
                // Each selected album path is queued as type 1, the same type used for scrawls and
                // camera pictures.
                pathsList = data.getStringArrayListExtra("selectedList");
                if (pathsList != null) {
                    for (String imagePath : pathsList) {
                        messageSender.queueTask(dialogueUri, imagePath, 1);
                    }
                }
                break;

            case 2:
                String tuyaPath = data.getStringExtra("tuyaFilePath");
                messageSender.queueTask(dialogueUri, tuyaPath, 1);

                break;

            case 3:
                videoPath = data.getStringExtra("videoPath");

                // A video path that no longer exists is reported and nothing is queued.
                File file = new File(videoPath);
                if (!file.exists()) {
                    Toast.makeText(DialogueActivity.this, R.string.msg_file_notexist, Toast.LENGTH_SHORT).show();
                    break;
                }

                long videoSize = CommonUtils.getFileSize(videoPath);
                // Integer division floors to whole MiB. 52428800 bytes gives 50 and is rejected,
                // while 52428799 bytes gives 49 and is queued.
                if (videoSize / (1024 * 1024) >= 50) {
                    Toast.makeText(DialogueActivity.this, R.string.msg_bit_file, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Type 3 marks a video task, as in case 5.
                messageSender.queueTask(dialogueUri, videoPath, 3);

                break;

            case 4:
                // The capture is renamed to an IMG_ timestamp name before queueing, so the next
                // capture into temp.jpg cannot overwrite a file that is still waiting to send.
                tempPicture = new File(ExternalStorage.externalStoragePath
                        + cameraDir, tempPhotoName);
                if (tempPicture.exists()) {
                    destPicture = new File(ExternalStorage.externalStoragePath
                            + cameraDir, "IMG_"
                            + dateFormat.format(new Date()).toString() + ".jpg");
                    tempPicture.renameTo(destPicture);
                    messageSender.queueTask(dialogueUri,
                            destPicture.getAbsolutePath(), 1);

                }
                break;

            case 5:
                // Same rename-then-queue flow for a captured video, using a VID_ name and task
                // type 3.
                tempVideo = new File(ExternalStorage.externalStoragePath + cameraDir, tempVideoName);
                if (tempVideo.exists()) {
                    destVideo = new File(ExternalStorage.externalStoragePath + cameraDir, "VID_" + dateFormat.format(new Date()).toString() + ".mp4");
                    tempVideo.renameTo(destVideo);
                    messageSender.queueTask(dialogueUri, destVideo.getAbsolutePath(), 3);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back is routed through the close button's click, so it ends in the same finish() as
        // tapping close.
        View closeButton = findViewById(R.id.dialogueClose);
        closeButton.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and back both just finish the activity. onDestroy then clears the shared
            // message state.
            case R.id.dialogueClose:
                finish();
                break;
            case R.id.dialogue_back:
                finish();
                break;
            case R.id.dialogueUserInfo:
                // Opens the friend detail screen for a contact URI, or the group detail screen
                // otherwise, with the URI under a matching extra key.
                Intent intent = new Intent();
                // 联系人
                if (clientSession.getUserInfoManager()
                        .contains(dialogueUri)) {
                    intent.setClass(this, ChatDetailFriendActivity.class);
                    intent.putExtra("user_id", dialogueUri);
                } else { // 群组
                    intent.setClass(this, ChatDetailGroupActivity.class);
                    intent.putExtra("group_id", dialogueUri);
                }
                startActivity(intent);
                break;
            case R.id.dialogueSendText: {
                String text = inputEditText.getText().toString();
                // Whitespace-only input is rejected, but accepted text is sent untrimmed.
                if (text == null || text.trim().length() == 0) {
                    Toast.makeText(DialogueActivity.this, R.string.enter_chat_content_tip, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Outgoing messages get sendType 1, readStatus 0, the current time and a random
                // UUID id.
                Message2 sending = new Message2();
                sending.setContent(text);
                sending.setUserId(ClientSession.currentUser.getUserId());
                sending.setSendType(1);
                sending.setSendTime(System.currentTimeMillis());
                sending.setMsgId(CommonUtils.randomUuid());
                sending.setReadStatus(0);
                int msgLen = 0;
                try {
                    // Limits are in UTF-8 bytes, not characters. A CJK character takes 3 bytes, so
                    // 66 of them (198 bytes) fit the 200-byte limit and 67 (201 bytes) do not.
                    msgLen = text.getBytes("utf-8").length;
                } catch (UnsupportedEncodingException e) {
                    Toast.makeText(this, R.string.msg_decode_error, Toast.LENGTH_SHORT).show();
                    FileLogger.error(tag, e.toString());
                    break;
                }
                // Limits: a contact judged offline (same test as updateTitleBar) allows 200 bytes,
                // any other contact allows 5 * 1024 = 5120 bytes, and a group allows 200 bytes. A
                // null userInfo falls into the 5120-byte branch.
                if (clientSession.getUserInfoManager().contains(dialogueUri)) {
                    UserInfo userInfo =
                            clientSession.getUserInfoManager().getUserInfo(dialogueUri);
                    if (userInfo != null && (userInfo.getOnlineStatus().equals("Offline") && !userInfo.getStatusText().contains("iPhone") || userInfo.getOnlineStatus().equals("Hide"))) {
                        if (msgLen > 200) {
                            Toast.makeText(DialogueActivity.this, R.string.off_lmsg_tip, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else {
                        if (msgLen > 5 * 1024) {
                            Toast.makeText(DialogueActivity.this, R.string.msg_max_length_tip, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // For a contact the senderId field holds the peer's URI. For a group, groupId
                    // holds the URI and senderId the current user.
                    sending.setSenderId(dialogueUri);
                } else {
                    if (msgLen > 200) {
                        Toast.makeText(DialogueActivity.this, R.string.msg_max_length_tip, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    sending.setGroupId(dialogueUri);
                    sending.setSenderId(ClientSession.currentUser.getUserId());
                }
                // Order: add to the shared list, store the record, hand it to the sender, then
                // redraw. Clearing the input last makes textWatcher swap the send button back to
                // the add button.
                clientSession.getMediaManager().putMessage(sending);
                ucsDatabase.insertMsgRecord(sending.toContentValues());
                messageSender.sendSingleMessage(sending);
                refreshMessageList();
                inputEditText.setText("");
                break;
            }
            case R.id.dialogueAddButton: {
                //获得输入法管理器对象
                InputMethodManager imm =
                        (InputMethodManager) inputEditText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard, closes the emoji panel and toggles the attachment
                // panel, switching the add icon between its add and close forms.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);  //关闭输入法
                addToolView.setVisibility(View.GONE);
                // 点击+ 的时候才显示'图片""视频"等布局，再次点击切换回来
                if (popLayout.getVisibility() == View.VISIBLE) {
                    popLayout.setVisibility(View.GONE);
                    addButton.setImageResource(R.drawable.btn_chat_icon_add_selector);
                } else {
                    popLayout.setVisibility(View.VISIBLE);// pop_layout()切换第二个Layout
                    addButton.setImageResource(R.drawable.btn_chat_icon_close_selector);
                }

                break;
            }
            case R.id.dialogueFaceButton: {
                //获得输入法管理器对象
                InputMethodManager imm =
                        (InputMethodManager) inputEditText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);  //关闭输入法
                // 懒加载
                if (facePanel == null) {
                    facePanel = new FacePanel(this, addToolView);
                    facePanel.setOnFaceClickListener(faceListener);
                    findViewById(R.id.face_people_view).setSelected(true);
                }
                // The attachment panel is closed first so that only one panel is shown at a time;
                // the emoji panel is then toggled.
                if (popLayout.getVisibility() == View.VISIBLE) {
                    popLayout.setVisibility(View.GONE);
                    addButton.setImageResource(R.drawable.btn_chat_icon_add_selector);
                }
                addToolView.setVisibility(addToolView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 用于响应face显示界面中的face选择
     */
    OnFaceSelectedListener faceListener = new SpannableCallback(this);

    /**
     * activity被创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_dialogue);
        // 获得输入法管理器对象
        inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        clientSession = UCSApplication.getInstance().getSdkCore();
        // The handler is created before MessageSender because the sender is constructed with it.
        handler = new DialogueHandler(this);

        //请求消息发送接口
        messageSender = new MessageSender(DialogueActivity.class.getName(),
                handler);

        ucsDatabase = UCSApplication.getInstance().getSdkHelper();
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS",
                Locale.CHINA);

        //为了实现消息发送时间的升序排列
        timeComparator = new DialogueMessageComparator(this);

        dialogueUri = getIntent().getStringExtra("DialogueURI");
        // Static field holding the open conversation. onNewIntent updates it and onDestroy sets it
        // back to null.
        ClientSession.groupId = dialogueUri;
        //如果不是联系人或群组
        if (!clientSession.getUserInfoManager().contains(dialogueUri) &&
                !clientSession.getContactManager().contains(dialogueUri)) {
            finish();
        } else {
            titleView = findViewById(R.id.dialogueChatTitle);
            closeButton = findViewById(R.id.dialogueClose);
            userInfoButton = (ImageView) findViewById(R.id.dialogueUserInfo);
            nameText = (TextView) findViewById(R.id.dialogueNameText);
            onlineStatusText =
                    (TextView) findViewById(R.id.dialogueOnlineStatus);
            closeButton.setOnClickListener(this);
            userInfoButton.setOnClickListener(this);

            popLayout = findViewById(R.id.dialogue_pop_layout);//切换布局
            inputEditText = (EditText) findViewById(R.id.dialogueEditText);
            recordTitleLayout = (RelativeLayout) findViewById(R.id.dialogue_record_title);
            backButton = findViewById(R.id.dialogue_back);

            bottomLayout = findViewById(R.id.dialogueBottomRelativeLayout);
            sendButton = (Button) findViewById(R.id.dialogueSendText);

            addButton = (ImageView) findViewById(R.id.dialogueAddButton);

            faceButton = findViewById(R.id.dialogueFaceButton);
            sendButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            faceButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            audioButton = (MyButton) findViewById(R.id.chat_btn_audio_msg);
            audioButton.setTimeLabel((TextView) findViewById(R.id.msg_audio_time_label));
            listView = (ListView) findViewById(R.id.dialogueListView);
            loadingView = getLayoutInflater().inflate(
                    R.layout.view_listview_loading,
                    null);
            // ListView on older platform levels accepts header views only before an adapter is
            // set. onNewIntent detaches the adapter before adding this header again for the same
            // reason.
            listView.addHeaderView(loadingView);
            // Normal transcript mode scrolls to new rows only when the list is already at the
            // bottom.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            titleView.setVisibility(View.VISIBLE);
            // addToolView is still null here, so only popLayout can be hidden by this call.
            hideExtraPanels();
            recordingAnimationView =
                    (ImageView) findViewById(R.id.recording_animation_view);
            addToolView = findViewById(R.id.add_tool);

            // Must run before the adapter is built, because it installs the media manager's list
            // that the adapter receives.
            loadMessages();

            chatAdapter = new ChatMessageAdapter(this,
                    clientSession.getMediaManager().getMessages(), dialogueUri);

            listView.setAdapter(chatAdapter);
            // Touch, scroll, item and voice-record listeners each take the activity so they can
            // reach its fields.
            listView.setOnTouchListener(new KeyboardHideTouchListener(this));
            listView.setOnScrollListener(new DialogueScrollListener(this));
            inputEditText.setOnTouchListener(new CollapseTouchListener(this));
            inputEditText.addTextChangedListener(textWatcher);

            chatAdapter.setListener(new DialogueItemClickListener(this));
            audioButton.setListener(new VoiceRecordListener(this));
            updateTitleBar();
            updateRecordMode();
        }
    }

    /**
     * Shows the send button while the input holds non-blank text, and the add button otherwise, so
     * exactly one of the two is visible.
     */
    TextWatcher textWatcher = new TextWatcher() {
        //文本改变之前
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        //文本改变之中
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(inputEditText.getText().toString().trim().length()>0){
                sendButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }else{
                sendButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
        }
        //文本改变之后
        @Override
        public void afterTextChanged(Editable s) {}
    };



    @Override
    protected void onDestroy() {
        // Unsubscribes from the conversation, empties the shared message list, clears the static
        // groupId and releases the sender before the superclass teardown.
        ImsCommands.unsubscribe(dialogueUri);
        clientSession.getMediaManager().clear();
        ClientSession.groupId = null;
        messageSender.release();
        super.onDestroy();
    }

    //重新加载数据
    @Override
    protected void onNewIntent(Intent paramIntent) {
        // Stores the new intent so that updateRecordMode reads the new extras.
        setIntent(paramIntent);
        String newDialogueUri = paramIntent.getStringExtra("DialogueURI");
        // Switching conversations unsubscribes from the old URI and resets paging. When the URI is
        // the same, the state is kept and loadMessages continues from the current oldestTime.
        if (!newDialogueUri.equals(dialogueUri)) {
            ImsCommands.unsubscribe(dialogueUri);
            dialogueUri = newDialogueUri;
            ClientSession.groupId = dialogueUri;
            // The counts match only when the loading header was removed after the last page, so
            // the header is added back with the adapter detached.
            if (listView.getCount() == chatAdapter.getCount()) {
                listView.setAdapter(null);
                listView.addHeaderView(loadingView);
                listView.setAdapter(chatAdapter);
            }
            oldestTime = Long.MAX_VALUE;
            clientSession.getMediaManager().clear();
        }

        //要考虑好讨论组
        if (!clientSession.getUserInfoManager().contains(dialogueUri)
                && !clientSession.getContactManager().contains(dialogueUri)) {
            finish();
        } else {
            loadMessages();

            updateTitleBar();
            updateRecordMode();
            refreshMessageList();
        }
    }

    /**
     * 本Activity可见
     */
    @Override
    protected void onResume() {
        super.onResume();

        //标记消息已读
        if (clientSession.getRegistrationManager().getUnreadMap().containsKey(dialogueUri)) {
            clientSession.getRegistrationManager().clearNotification(dialogueUri);
            clientSession.getRegistrationManager().notifyUnreadChanged();
        }

        // Records this URI as the one currently being viewed.
        clientSession.getSubscriptionManager().setCurrentUri(dialogueUri);

        if (clientSession.getUserInfoManager().contains(dialogueUri)) {
            UserInfo friend =
                    clientSession.getUserInfoManager().getUserInfo(
                            dialogueUri);
            // A contact that has disappeared from the manager ends the screen before any record is
            // marked.
            if (friend == null) {
                finish();
                return;
            }
            // Resuming marks the stored records for this owner and user pair (friend) or group read,
            // and renews the group subscription.
            ucsDatabase.markChatRead(friend.getOwnerId(),
                    friend.getUserId());
        } else {
            // Group counterpart: finishes if the group is gone, otherwise marks its records read
            // and subscribes to its list.
            GroupInfo group = clientSession.getContactManager().getGroup(dialogueUri);
            if (group == null) {
                finish();
                return;
            }
            ucsDatabase.markGroupChatRead(group.getOwnerId(), group.getGroupId());
            ImsCommands.subscribeOneList(group.getGroupId());
        }

        // Reloads only when nothing is shown and the loading header is still attached, since a
        // removed header means history has already run out.
        if ((clientSession.getMediaManager().getMessages() == null || clientSession.getMediaManager().getMessages()
                .size() == 0) && listView.getHeaderViewsCount() > 0) {
            loadMessages();
        }
        chatAdapter.notifyDataSetChanged();

        // Posted to the handler, so the scroll runs as a later message on the main thread rather
        // than inside onResume.
        handler.post(new ScrollToBottomRunnable(this));
    }

}
