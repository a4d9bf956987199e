/*
 * Routes events for the conversation screen to a weakly held DialogueActivity. Depending on
 * msg.what, it redraws the title bar, loads message records from ucsDatabase into the session's
 * media manager and refreshes the list, or finishes the screen. Most cases first match a URI from
 * the message against activity.dialogueUri, so events for other conversations are dropped; code 33
 * instead checks whether the media manager already holds the message.
 */
package com.talletia.ucs.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.Message2;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @ClassName: DialogueHandler
 * @Description: TODO(对话界面消息处理器)
 */
public final class DialogueHandler extends Handler {
    /**
     * Weak reference, so a queued message does not keep a closed activity in memory; get returns
     * null once the activity has been collected.
     */
    private WeakReference activityRef;

    /**
     * @Title: 构造函数
     * @Description: TODO(对话界面消息处理器消息处理器构造函数)
     * @param activity {@link DialogueActivity}
     */
    public DialogueHandler(DialogueActivity activity) {
        activityRef = new WeakReference(activity);
    }

    /**
     * @Title: handleMessage
     * @Description: TODO(消息处理)
     * @param msg Message
     */
    @Override
    public final void handleMessage(Message msg) {
        DialogueActivity activity = (DialogueActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 11:
            case 12:
                // Codes 11 and 12 carry the conversation URI in msg.obj; calling equals on
                // dialogueUri also tolerates a null obj.
                final String fuid = (String) msg.obj;
                if (activity.dialogueUri.equals(fuid)) {
                    activity.updateTitleBar();
                }
                break;
            case 31:
            case 32:
            case 34:
                if (msg.obj == null) {
                    break;
                }

                String sfuid = (String) msg.obj;
                if (sfuid.equals(activity.dialogueUri)) {
                    // The message id comes from the data bundle, and the record is put into the
                    // media manager before refreshMessageList is called.
                    String messageId = msg.getData().getString("messageId");

                    Message2 me = activity.ucsDatabase.findMsgRecord(messageId);
                    activity.clientSession.getMediaManager().putMessage(me);
                    activity.refreshMessageList();
                }
                break;
            case 33:
                // Here msg.obj is the message id itself; the stored copy is replaced only when the
                // media manager already holds that id, so an unknown id adds nothing.
                String fuidStr = (String) msg.obj;
                if (activity.clientSession.getMediaManager().getMessage(fuidStr) != null) {
                    activity.clientSession.getMediaManager().replaceMessage(activity.ucsDatabase.findMsgRecord(fuidStr));
                    activity.refreshMessageList();
                }
                break;
            case 35:
            case 36:
                Bundle data = msg.getData();
                String uri = data.getString("uri");
                if (activity.dialogueUri.equals(uri)) {
                    // msg.obj is a list of messages appended in one call; the target URI travels
                    // in the bundle under "uri".
                    activity.clientSession.getMediaManager().getMessages().addAll((List) msg.obj);
                    activity.refreshMessageList();
                }

                break;
            case 64:
            case 65:
                // The screen closes only when arg1 is 200 or 202 and msg.obj names this
                // conversation.
                if ((msg.arg1 == 200) || (msg.arg1 == 202)) {

                    if (activity.dialogueUri.equals((Object) msg.obj)) {
                        activity.finish();
                    }

                }
                break;
            case 63:
                String groupUri = (String) msg.obj;
                if (activity.dialogueUri.equals(groupUri)) {
                    // 获取群组信息
                    GroupInfo groupInfo = activity.clientSession.getContactManager().getGroup(groupUri);
                    // 更新标题栏显示信息
                    activity.nameText.setText(groupInfo.getGroupName());
                    // 获取群组消息内容
                    String msgId = msg.getData().getString("msgId");

                    if (msgId != null) {
                        Message2 ms = activity.ucsDatabase.findMsgRecord(msgId);
                        activity.clientSession.getMediaManager().putMessage(ms);
                    }

                    activity.refreshMessageList();
                }
                break;

            case 3001:
                // Code 3001 carries no URI; the screen refreshes only when the user info manager
                // has an entry for this conversation.
                if (activity.clientSession.getUserInfoManager().contains(activity.dialogueUri)) {
                    activity.updateTitleBar();
                    activity.refreshMessageList();
                }
                break;
            case 54:
                // Same closing rule as codes 64 and 65, but obj is null-checked first because
                // equals is called on it.
                if (msg.obj != null) {
                    if (msg.arg1 == 200 || msg.arg1 == 202) {
                        if (msg.obj.equals(activity.dialogueUri)) {
                            activity.finish();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

}
