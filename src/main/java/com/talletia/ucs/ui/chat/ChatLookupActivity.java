/*
 * Shows the whole message history of the current chat and lets the user search it by keyword.
 * onCreate takes the chat id from ClientSession.groupId and loads its messages. It uses the
 * one-to-one query when the user info manager contains that id and the group query otherwise. The
 * messages are sorted with a comparator, marked for which ones show a timestamp, and handed to a
 * ChatMessageAdapter. search fills searchResults with the matching search query, creates the
 * result adapter on first use and shows the result list; doBtnAction clears the search or closes
 * the screen. onDestroy releases the MessageSender that onCreate registered with this screen's
 * handler.
 */
package com.talletia.ucs.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.chat.view.ChatMessageAdapter;
import com.talletia.ucs.ui.common.UcsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天记录查询<br/>
 * <p>
 * 设计为查找类型由SDK数据库中获取
 */
public class ChatLookupActivity extends UcsActivity {

    // 日志标记
    private static final String TAG = ChatLookupActivity.class.getSimpleName();

    /**
     * Set from ClientSession.groupId in onCreate; it is used for both private and group chats, and
     * the user info manager decides which queries apply.
     */
    String chatId;

    EditText searchEditText;

    View deleteButton;

    ListView searchListView;

    /**
     * Changed in place with clear and addAll rather than reassigned, so the same list object is
     * kept for the whole life of the screen.
     */
    List searchResults = new ArrayList();

    ChatLookupAdapter adapter;

    private Handler handler;

    private ListView dialogueListView;

    private List messageList;

    private ChatMessageAdapter messageAdapter = null;

    ClientSession sdk;

    UcsDatabase messageDao;

    private MessageSender messageReceiver;

    /**
     * A ChatLookupComparator bound to this activity; it orders messageList before show-time
     * marking.
     */
    private Comparator timeComparator;

    /**
     * 按输入内容搜索聊天记录并展示结果
     */
    static void search(ChatLookupActivity activity) {
        // An empty keyword returns at once, so earlier results and the result list's visibility
        // stay as they were.
        String keyword = activity.searchEditText.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            activity.searchResults.clear();
            // contains(chatId) chooses the one-to-one search; any other id is searched as a group
            // chat. Both queries are scoped to the signed-in user's id.
            List list = activity.sdk.getUserInfoManager().contains(activity.chatId)
                    ? activity.messageDao.searchChat(
                    ClientSession.currentUser.getUserId(), activity.chatId, keyword)
                    : activity.messageDao.searchGroupChat(
                    ClientSession.currentUser.getUserId(), activity.chatId, keyword);
            activity.searchResults.addAll(list);
            // The result adapter is created lazily on the first non-empty search and attached
            // once; later searches only notify it of the refilled list.
            if (activity.adapter == null) {
                activity.adapter = new ChatLookupAdapter(activity, activity);
                activity.searchListView.setAdapter(activity.adapter);
            } else {
                activity.adapter.notifyDataSetChanged();
            }
            // The list is shown even when the query matched nothing.
            activity.searchListView.setVisibility(View.VISIBLE);
        }
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            // The adapter may still be null here if no search has run yet, hence the null check
            // before notifying.
            case R.id.comm_search_delete:
                // 清理搜索内容
                searchEditText.setText("");
                searchResults.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                searchListView.setVisibility(View.GONE);
                break;
            case R.id.tv_search_cancle:
                // 取消搜索
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_lookup);
        sdk = UCSApplication.getInstance().getSdkCore();
        messageDao = UCSApplication.getInstance().getSdkHelper();
        // The handler is passed to a MessageSender registered under this class name; onDestroy
        // must release it.
        handler = new ChatLookupHandler(this);
        messageReceiver = new MessageSender(
                ChatLookupActivity.class.getName(), handler);
        // chatId has to be set before the message queries below, which all take it.
        chatId = ClientSession.groupId;
        timeComparator = new ChatLookupComparator(this);
        dialogueListView = (ListView) findViewById(R.id.dialogueListView);
        // TRANSCRIPT_MODE_NORMAL scrolls the conversation to new rows only when it is already at
        // the bottom; the search list never auto-scrolls.
        dialogueListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        searchListView = (ListView) findViewById(R.id.chatSearchListView);
        searchListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        searchEditText = (EditText) findViewById(R.id.comm_search);
        deleteButton = findViewById(R.id.comm_search_delete);
        // 初始化消息内容列表
        if (sdk.getUserInfoManager().contains(chatId)) {
            // Long.MAX_VALUE as the bound means no send time can fall outside it, so the query
            // starts from the newest end of the history.
            messageList = messageDao.listChatOlderThan(
                    ClientSession.currentUser.getUserId(), chatId, Long.MAX_VALUE);
        } else {
            messageList = messageDao.listGroupChatOlderThan(
                    ClientSession.currentUser.getUserId(), chatId, Long.MAX_VALUE);
        }
        // Sorting must come first, because the marking loop compares each message only with the
        // last stamped one before it.
        Collections.sort(messageList, timeComparator);
        long time = 0;
        for (int i = 0, l = messageList.size(); i < l; i++) {
            Message2 message = (Message2) messageList.get(i);
            // Messages with send type 0 are skipped: their showTime flag is left unchanged and
            // they never move the reference time.
            if (message.getSendType() != 0) {
                // time is 0 until a message is stamped, so the first message with a nonzero send
                // type starts the chain, whatever its index.
                if (i == 0 || time == 0) {
                    time = message.getSendTime();
                    // 标记首项展示时间
                    message.setShowTime(true);
                    continue;
                }
                // 300000 ms is five minutes, measured from the last stamped message and not from
                // the previous one. Example: with a stamp at 10:00:00, a message at 10:03 is not
                // stamped, and one at 10:05:00 is stamped and becomes the new reference. Math.abs
                // also covers out-of-order times.
                if (Math.abs(message.getSendTime() - time) >= 300000) {
                    time = message.getSendTime();
                    // 标记展示时间
                    message.setShowTime(true);
                } else {
                    message.setShowTime(false);
                }
            }
        }
        messageAdapter = new ChatMessageAdapter(this, messageList, chatId);
        dialogueListView.setAdapter(messageAdapter);

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnKeyListener(new ChatLookupKeyListener(this));
        searchListView.setOnItemClickListener(new ChatLookupItemClickListener(this));
    }

    /**
     * 格式化消息时间，出错时返回空字符串
     */
    final String formatDate(String date) {
        // The pattern comes from the data_format resource. The code expects a date part, a space
        // and a time part, with a four-character year first. If that pattern were yyyy-MM-dd
        // HH:mm:ss, today gives HH:mm, yesterday gives the yesterday label plus HH:mm, the same
        // year gives MM-dd HH:mm, and any other year gives yyyy-MM-dd HH:mm.
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    getString(R.string.data_format), Locale.getDefault());
            // date must be a millisecond count as text; a non-numeric value throws, and the method
            // then returns "".
            long dateTime = Long.valueOf(date);
            String msgTime = format.format(new Date(dateTime));
            String msgDate = msgTime.split(" ")[0];
            long nowMillis = System.currentTimeMillis();
            FileLogger.debug("date", "msgTime-" + msgTime);
            String nowDate = format.format(new Date(nowMillis)).split(" ")[0];
            FileLogger.debug("date", "nowDate-" + nowDate);
            // Yesterday means exactly 86,400,000 ms before now; this product fits in an int.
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
            // Any exception, from parsing or from a substring on an unexpected pattern, is logged
            // and the empty result is returned.
            FileLogger.error("formatDate", e.getMessage());
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // The receiver is released before super.onDestroy so the handler gets no further messages.
        messageReceiver.release();
        super.onDestroy();
    }
}
