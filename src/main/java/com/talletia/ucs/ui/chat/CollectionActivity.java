/*
 * Shows the signed-in user's saved collection records and the actions on them. onCreate loads the
 * records once into collections and binds them to a CollectionAdapter. It also prepares a bottom
 * dialog by relabelling the text views of a picture-picker layout with share and collection
 * strings. Item and long-click listeners work on this activity. removeSelectedCollection deletes
 * the record whose id is held in the share button's tag, from both the database and the in-memory
 * list. formatDate and formatDuration turn times and lengths into display text, and onResume
 * re-notifies the adapter.
 */
package com.talletia.ucs.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.sort.ContactNameComparator;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 收藏展示
 */
public class CollectionActivity extends UcsActivity {

    // 日志标记
    private static final String TAG = CollectionActivity.class
            .getSimpleName();
    // 收藏数据接口
    UcsDatabase collectionManager;
    // 核心接口
    ClientSession sdk;
    // 收藏数据列表
    List collections;
    // 收藏列表显示控件
    private ListView collectionListView;

    ContactNameComparator collectionHelper;
    // 展示收藏内容适配器
    CollectionAdapter collectionAdapter;
    // 底部弹出对话
    BottomMenuDialog popupDialog;
    // 选择分享按钮
    TextView shareButton;

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 格式化收藏时间，出错时返回空字符串
     */
    final String formatDate(long date) {
        // The same display rules as the chat lookup screen, but the input is already in
        // milliseconds. If the pattern were yyyy-MM-dd HH:mm:ss, an entry from today shows HH:mm,
        // one from yesterday shows the yesterday label plus HH:mm, and one from an earlier year
        // shows yyyy-MM-dd HH:mm. Any exception yields "".
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    getString(R.string.data_format), Locale.getDefault());
            String msgTime = format.format(new Date(date));
            String msgDate = msgTime.split(" ")[0];
            long nowMillis = System.currentTimeMillis();
            FileLogger.debug("date", "msgTime-" + msgTime);
            String nowDate = format.format(new Date(nowMillis)).split(" ")[0];
            FileLogger.debug("date", "nowDate-" + nowDate);
            String yestDate = format.format(new Date(nowMillis - 1000 * 60 * 60 * 24))
                    .split(" ")[0];
            FileLogger.debug("date", "yestDate-" + yestDate);
            String msgYear = msgTime.substring(0, 4);
            if (nowDate.equals(msgDate)) {
                result = msgTime.split(" ")[1].substring(0, 5);
            } else {
                if (yestDate.equals(msgDate)) {
                    result = getString(R.string.yesterday)
                            + msgTime.split(" ")[1].substring(0, 5);
                } else {
                    if (msgYear.equals(nowDate.substring(0, 4))) {
                        result = msgTime
                                .substring(5, msgTime.length() - 3);
                    } else {
                        result = msgTime
                                .substring(0, msgTime.length() - 3);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.error("formatDate", e.getMessage());
        }
        return result;
    }

    /**
     * 将毫秒时长转换为“分+秒”的文字，秒数四舍五入
     */
    static String formatDuration(String secondUnit, String minuteUnit, int millis) {
        // Adding 500 before the integer division rounds to the nearest second. Example: 59,500 ms
        // gives 60 s, that is 1 minute and 0 seconds, which becomes "1" plus minuteUnit. 1,499 ms
        // gives 1 second.
        int totalSeconds = (millis + 500) / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String result;
        // A zero seconds part is dropped only when there are whole minutes. Under a minute the
        // seconds are always shown, so 400 ms gives "0" plus secondUnit.
        if (minutes > 0) {
            result = minutes + minuteUnit;
            if (seconds > 0) {
                result = result + seconds + secondUnit;
            }
        } else {
            result = seconds + secondUnit;
        }
        return result;
    }

    /**
     * 删除弹窗所选的收藏记录并刷新列表
     */
    static void removeSelectedCollection(CollectionActivity activity) {
        // The share button's tag must already hold the selected record's id as a Long; a null or
        // non-Long tag throws here.
        long collectionId = (Long) activity.shareButton.getTag();
        for (ShareInfo info : (List<ShareInfo>) activity.collections) {
            // Only the first record with that id is deleted. The loop breaks straight after
            // remove, because continuing to iterate the list after a removal would throw
            // ConcurrentModificationException.
            if (info.getShareId() == collectionId) {
                activity.collectionManager.deleteCollectionInfo(
                        ClientSession.currentUser.getUserId(), collectionId);
                activity.collections.remove(info);
                break;
            }
        }
        // The adapter is notified even when no record matched.
        activity.collectionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        collectionManager = UCSApplication.getInstance().getSdkHelper();
        sdk = UCSApplication.getInstance().getSdkCore();
        collectionHelper = new ContactNameComparator();
        // 获取收藏记录
        collections = collectionManager.listCollectionInfos(ClientSession.currentUser.getUserId());
        collectionListView = (ListView) findViewById(R.id.collectionListView);
        collectionAdapter = new CollectionAdapter(this, this);
        collectionListView.setAdapter(collectionAdapter);
        // 弹窗选择初始化
        popupDialog = new BottomMenuDialog(this);
        popupDialog.setContentView(R.layout.view_popup_pic_dialog);
        CollectionClickListener clickListener = new CollectionClickListener(this);
        shareButton = (TextView) popupDialog.findViewById(R.id.guide_pic_from_camera);
        shareButton.setText(R.string.share_data);
        shareButton.setOnClickListener(clickListener);
        TextView cancelButton = (TextView) popupDialog.findViewById(R.id.guide_pic_from_album);
        cancelButton.setText(R.string.collection_cancle);
        cancelButton.setOnClickListener(clickListener);
        popupDialog.findViewById(R.id.guide_pic_cancel).setOnClickListener(clickListener);

        collectionListView.setOnItemClickListener(new CollectionItemClickListener(this));

        collectionListView.setOnItemLongClickListener(new CollectionItemLongClickListener(this));

    }

    @Override
    protected void onResume() {
        // Redraws the list on return so that changes made to collections while the screen was away
        // show up.
        collectionAdapter.notifyDataSetChanged();
        super.onResume();
    }
}
