/*
 * Opens a conversation around one chosen message and extends it page by page. onCreate reads the
 * message's time and id from the intent and loads the messages newer than that time. If fewer than
 * 20 arrive, it also loads earlier ones, then selects the row with the matching id. Both loaders
 * merge into messages, re-sort it, reset firstMessageTime and lastMessageTime from its two ends,
 * and recompute show-time flags. One loading view is added as both footer and header. Each copy is
 * removed once its direction returns a page of fewer than 20. Scroll and item-click listeners are
 * attached only after the adapter exists.
 */
package com.talletia.ucs.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.chat.view.ChatMessageAdapter;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天查看详情
 * <p/>
 * <p/>
 * 下划上滑，上拉刷新加载更新的聊天消息展示
 */
public class ChatLookupDetailActivity extends UcsActivity {

    // 日志标记
    private static final String TAG = ChatLookupDetailActivity.class
            .getSimpleName();
    // 列表末条消息时间
    private long lastMessageTime = Long.MIN_VALUE;
    // 列表首条消息时间
    private long firstMessageTime = Long.MAX_VALUE;
    // chatId
    String chatId;
    //消息ID
    private String msgId;
    // 消息列表
    private List messages;
    // 对话展示控件
    ListView dialogueListView;

    /**
     * A MessageTimeComparator bound to this activity; it orders the merged list after each load.
     */
    private Comparator timeComparator;
    // sdk开放接口
    ClientSession sdk;
    // 消息接收器
    MessageSender messageReceiver;

    Handler handler;
    // 消息数据库操作接口
    UcsDatabase messageDao;
    // 消息内容适配器
    ChatMessageAdapter messageAdapter = null;
    // 加载循环
    private View loadingView;
    // 已有消息列表可视长度
    int visibleCount;
    // 已有消息列表最后可视位置
    int lastVisibleIndex;
    // 新增消息长度
    int newMessageCount;

    /**
     * 加载历史消息
     */
    final void loadOlderMessages() {
        // Despite the method name, this fetches messages newer than lastMessageTime, so it extends
        // the list at its end.
        List list;
        if (sdk.getUserInfoManager().contains(chatId)) {
            list = messageDao.listChatNewerThan(
                    ClientSession.currentUser.getUserId(), chatId, lastMessageTime);
        } else {
            list = messageDao.listGroupChatNewerThan(
                    ClientSession.currentUser.getUserId(), chatId, lastMessageTime);
        }
        // A page of fewer than 20 is taken as the end of the newer messages, so the footer spinner
        // is removed.
        if (list.size() < 20) {
            dialogueListView.removeFooterView(loadingView);
        }
        // An empty page leaves messages and both time bounds unchanged.
        if (list.size() != 0) {
            // The first non-empty page is adopted as the list itself; later pages are appended to
            // it.
            if (messages == null) {
                messages = list;
            } else {
                messages.addAll(list);
            }
            // The list is re-sorted after the merge, the bounds are read from its first and last
            // elements, and the flags of every message are recomputed.
            Collections.sort(messages, timeComparator);
            firstMessageTime = ((Message2) messages.get(0))
                    .getSendTime();
            lastMessageTime = ((Message2) messages.get(messages.size() - 1))
                    .getSendTime();
            markShowTime(messages);
        }
    }

    /**
     * 标记展示时间
     *
     * @param msgList 已排序的消息列表
     */
    private static void markShowTime(List msgList) {
        // Five-minute rule: a message with a nonzero send type shows its time when it is the first
        // such message, or when it is 300000 ms or more from the last stamped one. Example: stamps
        // at 0 and 300000; a message at 120000 gets false.
        long dispTime = 0;
        for (int i = 0, l = msgList.size(); i < l; i++) {
            Message2 msg = (Message2) msgList.get(i);
            if (msg.getSendType() == 0) {
                continue;
            }
            if (i == 0 || dispTime == 0) {
                dispTime = msg.getSendTime();
                // 标记首项展示时间
                msg.setShowTime(true);
                continue;
            }
            if (Math.abs(msg.getSendTime() - dispTime) >= 300000) {
                dispTime = msg.getSendTime();
                // 标记展示时间
                msg.setShowTime(true);
            } else {
                msg.setShowTime(false);
            }
        }
    }

    /**
     * 更新聊天记录
     */
    final void loadNewerMessages() {
        // Fetches messages older than firstMessageTime, that is, before the current top of the
        // list.
        List list;
        if (sdk.getUserInfoManager().contains(chatId)) {
            list = messageDao.listChatOlderThan(
                    ClientSession.currentUser.getUserId(), chatId,
                    firstMessageTime);
        } else {
            list = messageDao.listGroupChatOlderThan(
                    ClientSession.currentUser.getUserId(), chatId,
                    firstMessageTime);
        }
        if (list.size() < 20) {
            // Fewer than 20 older messages means the history start is reached, so the header
            // spinner is removed.
            dialogueListView.removeHeaderView(loadingView);
        }
        if (list.size() != 0) {
            // Records how many rows were prepended in this batch.
            newMessageCount = list.size();
            if (messages == null) {
                messages = list;
            } else {
                messages.addAll(0, list);
            }
            Collections.sort(messages, timeComparator);
            firstMessageTime = ((Message2) messages
                    .get(0)).getSendTime();
            lastMessageTime = ((Message2) messages
                    .get(messages.size() - 1)).getSendTime();
            markShowTime(messages);
        }
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.dialogueClose:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_lookup_detail);
        sdk = UCSApplication.getInstance().getSdkCore();
        messageDao = UCSApplication.getInstance().getSdkHelper();
        handler = new ChatDetailHandler(this);
        messageReceiver = new MessageSender(
                ChatLookupDetailActivity.class.getName(), handler);
        chatId = ClientSession.groupId;
        timeComparator = new MessageTimeComparator(this);
        dialogueListView = (ListView) findViewById(R.id.dialogueListView);
        loadingView = getLayoutInflater().inflate(R.layout.view_listview_loading, null);
        dialogueListView.addFooterView(loadingView);
        dialogueListView.addHeaderView(loadingView);
        // 获取启动传入的消息时间
        lastMessageTime = getIntent().getLongExtra("msgTime", 1) - 1;
        msgId = getIntent().getStringExtra("msgId");
        TextView chatName = (TextView) findViewById(R.id.dialogueNameText);
        if (sdk.getUserInfoManager().contains(chatId)) {
            chatName.setText(sdk.getUserInfoManager().getUserInfo(chatId).getUserName());
        } else {
            chatName.setText(sdk.getContactManager().getGroup(chatId).getGroupName());
        }
        loadOlderMessages();
        // When the newer side yields fewer than 20 messages, earlier messages fill the screen.
        if (messages.size() < 20) {
            loadNewerMessages();
        }
        messageAdapter = new ChatMessageAdapter(this, messages, chatId);
        dialogueListView.setAdapter(messageAdapter);
        for (int i = 0; i < messages.size(); i++) {
            if (msgId.equals(((Message2) messages.get(i)).getMsgId())) {
                // List positions count header views first, so the header count is added to the
                // index. The loop does not break, so the last matching id wins.
                dialogueListView.setSelection(dialogueListView.getHeaderViewsCount() + i);
            }
        }
        messageAdapter.setListener(new ChatDetailItemClickListener(this));
        dialogueListView.setOnScrollListener(new ChatDetailScrollListener(this));
    }

    @Override
    protected void onDestroy() {
        messageReceiver.release();
        super.onDestroy();
    }
}
