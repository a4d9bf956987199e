/*
 * Tracks the outcome of a running share for a weakly held FileShareActivity. Each code 33 reply
 * removes one recipient from selectedUsers, copying it to failedUsers when arg1 is -1, and the
 * share finishes once selectedUsers is empty. Codes 3001 and 3002 mark every remaining recipient
 * as failed and finish at once.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @ClassName: FileShareHandler
 * @Description: TODO(文件共享消息处理器)
 */
public final class FileShareHandler extends Handler {

    private WeakReference activityRef;

    public FileShareHandler(FileShareActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        FileShareActivity activity = (FileShareActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 33:
                // msg.obj is a key of selectedUsers; an unknown key changes nothing but still
                // reaches the emptiness check below.
                String userUrl = (String) msg.obj;
                // 确认是否有对应的用户
                if (activity.selectedUsers.containsKey(userUrl)) {
                    if (msg.arg1 == -1) {
                        // 如果发送失败,添加到失败列表中
                        activity.failedUsers.put(userUrl,
                                activity.selectedUsers.get(userUrl));
                    }

                    activity.selectedUsers.remove(userUrl);
                }
                // 当列表为空时,任务结束
                if (activity.selectedUsers.isEmpty()) {
                    FileShareActivity.onShareFinished(activity);
                }
                break;
            case 3001:
            case 3002:
                activity.failedUsers.putAll(activity.selectedUsers);
                FileShareActivity.onShareFinished(activity);
                break;
            default:
                break;
        }
    }
}
