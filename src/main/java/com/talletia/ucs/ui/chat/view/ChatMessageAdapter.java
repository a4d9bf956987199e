/*
 * Binds a list of chat messages to the rows of a chat list; each row holds a sent bubble, a
 * received bubble and a chat room reminder, and the message's send type chooses which one is
 * shown. getView inflates a row once, caches its child views in a ChatViewHolder, then on every
 * bind chooses widgets by message type and loads file info from the database on first need.
 * Received images and voice files go through ChatImageLoader with ChatImageUpdater or
 * ChatVisibilityUpdater callbacks, which look the view up by tag; the adapter tags those views
 * with the file id. Clicks and long presses carry the message id in the view tag and are passed to
 * the MessageClickListener given to setListener.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.image.EmojiParser;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.ChatHelper;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The adapter class for the conversation
 *
 */
public final class ChatMessageAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference, not copied, so changes the caller makes to this list are what getCount
     * and getItem read.
     */
    private List messages; // The conversation messages
    /**
     * Loaded only in the constructor, and only when the group id is non-empty and the contact
     * manager contains it; otherwise it stays null.
     */
    private List groupMembers;

    private ClientSession imClient; // The client session

    /**
     * The same loader fetches both received images and received voice files; its return value
     * drives the first thumbnail or the duration visibility.
     */
    private ChatImageLoader audioDownloader; // Image downloader

    /**
     * Database used for file info, user info lookups and the group member list.
     */
    private UcsDatabase dataManager;

    /**
     * Receives every click and long click registered in getView; it must be set before the user
     * can tap a row.
     */
    private MessageClickListener listener;

    /**
     * Also checked on each received message to choose between the group naming path and the
     * one-to-one naming path.
     */
    private String groupId;

    /**
     * Constructor
     *
     * @param context  Context
     * @param messages Message Array
     * @param groupId  group id
     */
    public ChatMessageAdapter(Context context, List messages, String groupId) {
        // SDK core and database helper come from the application singleton, so the adapter must be
        // created after that singleton has them.
        imClient = UCSApplication.getInstance().getSdkCore();
        dataManager = UCSApplication.getInstance().getSdkHelper();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.audioDownloader = new ChatImageLoader();
        this.groupId = groupId;
        // Group members are read only here, so members added later are not seen until a new
        // adapter is created.
        if (!TextUtils.isEmpty(groupId)) {
            if (imClient.getContactManager().contains(groupId)) {
                groupMembers = dataManager.listGroupMembers(groupId);
            }
        }
    }

    /**
     * Format the message time
     *
     * @param sendTime sendtime
     * @return format string
     */
    private String formatTime(String sendTime) {
        // Stays empty if any step below throws, so a bad timestamp shows a blank time rather than
        // failing the row.
        String format = "";

        try {
            // The send time arrives as milliseconds in text form; a non-numeric value throws and
            // is caught below.
            long milliseconds = Long.valueOf(sendTime);
            SimpleDateFormat msgformat = new SimpleDateFormat(context.getString(R.string.data_format), Locale.getDefault());
            String msgTime = msgformat.format(new Date(milliseconds));
            // The code relies on the data_format pattern putting a four-digit year first, a space
            // between date and time, HH:mm at the start of the time and seconds as the last three
            // characters.
            String msgDate = msgTime.split(" ")[0];

            long now = System.currentTimeMillis();
            FileLogger.debug("date", "msgTime-" + msgTime);
            String nowDate = msgformat.format(new Date(now)).split(" ")[0];
            FileLogger.debug("date", "nowDate-" + nowDate);
            // Yesterday is the calendar date of the instant exactly 24 hours before now, formatted
            // with the same pattern so the date strings compare directly.
            String yestDate = msgformat.format(new Date(now - 24 * 60 * 60 * 1000)).split(" ")[0];
            FileLogger.debug("date", "yestDate-" + yestDate);

            // With a time part of 14:07:09, today gives 14:07, yesterday gives the yesterday label
            // followed by 14:07, this year drops the year and its separator plus the seconds, and
            // older messages only lose the seconds.
            if (nowDate.equals(msgDate)) {
                format = msgTime.split(" ")[1].substring(0, 5); // today
            } else if (yestDate.equals(msgDate)) {
                format = context.getString(R.string.yesterday) + msgTime.split(" ")[1].substring(0, 5); // yesterday
            } else if (msgTime.substring(0, 4).equals(nowDate.substring(0, 4))) {
                format = msgTime.substring(5, msgTime.length() - 3); // in this year
            } else {
                format = msgTime.substring(0, msgTime.length() - 3); // in past years
            }

        } catch (Exception e) {
            FileLogger.error("formatDate", e.getMessage());
        }

        return format;
    }

    /**
     * Set the message click listener
     *
     * @param listener Listener
     */
    public final void setListener(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Return the adapter item count
     *
     * @return Count
     */
    @Override
    public final int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    /**
     * Return a message item
     *
     * @param position Position
     * @return Item
     */
    @Override
    public final Object getItem(int position) {
        // Returns null when the list is null; getView then leaves the row's widgets as they were.
        return ((messages != null) && (position <= getCount())) ? messages.get(position) : null;
    }

    /**
     * Return the item id
     *
     * @param position Position
     * @return Item id
     */
    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when messages are inserted or
        // removed.
        return position;
    }

    /**
     * Return the item view
     *
     * @param position    Position
     * @param convertView View
     * @param parent      Container view
     * @return Item view
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder = null;

        // A new row is inflated only when the list view has none to reuse; all child views are
        // found once and kept in the holder so later binds skip the lookups.
        if (convertView == null) {
            holder = new ChatViewHolder(this);

            // Inflated with a null root, so layout parameters on the item layout's root element
            // are not applied by the list.
            convertView = this.inflater.inflate(R.layout.view_chat_message_listitem, null);
            holder.sendItemLayout = (LinearLayout) convertView.findViewById(R.id.dialogueSendItemLinearLayout);
            holder.sendMessageLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueSendMessageRelativeLayout);
            holder.sendTime = (TextView) convertView.findViewById(R.id.dialogueSendItemTime);
            holder.sendMessage = (TextView) convertView.findViewById(R.id.dialogueSendItemMessage);
            holder.sendImage = (ImageView) convertView.findViewById(R.id.dialogueSendItemImage);
            holder.sendAudio = (ImageView) convertView.findViewById(R.id.dialogueSendItemAudio);
            holder.sendAudioSize = (TextView) convertView.findViewById(R.id.dialogueSendItemAudioSize);
            holder.sendState = (ImageView) convertView.findViewById(R.id.dialogueSendItemState);
            holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.sendingProgress);
            holder.sendTimeCut = (RelativeLayout) convertView.findViewById(R.id.dialogue_group_send_time_cut);
            holder.sendPhoto = (ImageView) convertView.findViewById(R.id.chat_group_send_photo);
            holder.sendVideoLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueSendItemVideoLayout);

            holder.receiveItemLayout = (LinearLayout) convertView.findViewById(R.id.dialogueReceiveItemLinearLayout);
            holder.receiveMessageLayout = (RelativeLayout) convertView
                    .findViewById(R.id.dialogueReceiveMessageRelativeLayout);
            holder.receiveMessage = (TextView) convertView.findViewById(R.id.dialogueReceiveItemMessage);
            holder.receiveImage = (ImageView) convertView.findViewById(R.id.dialogueReceiveItemImage);
            holder.receiveAudio = (ImageView) convertView.findViewById(R.id.dialogueReceiveItemAudio);
            holder.receiveAudioSize = (TextView) convertView.findViewById(R.id.dialogueReceiveItemAudioSize);
            holder.receiveName = (TextView) convertView.findViewById(R.id.dialogueRecvName);
            holder.receivePhoto = (ImageView) convertView.findViewById(R.id.chat_group_receive_photo);
            holder.receiveVideoLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueReceiveItemVideoLayout);
            holder.receiveReadState = (ImageView) convertView.findViewById(R.id.voiceReciveReadState);

            holder.chatroomRemindLayout = (LinearLayout) convertView.findViewById(R.id.dialogue_item_chatroom_remind);
            holder.chatroomRemindMsg = (TextView) convertView.findViewById(R.id.chatroom_remind_msg);

            // Max width and height of 180 pixels only take effect because adjustViewBounds is
            // turned on next.
            holder.sendImage.setMaxHeight(180);
            holder.sendImage.setMaxWidth(180);
            holder.sendImage.setAdjustViewBounds(true);
            holder.sendImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // Listeners are attached once per inflated row; the adapter itself handles every click
            // and tells messages apart by the tag set on each bind.
            holder.sendState.setOnClickListener(this);
            holder.sendMessageLayout.setOnClickListener(this);
            holder.receiveMessageLayout.setOnClickListener(this);
            holder.sendMessageLayout.setOnLongClickListener(this);
            holder.receiveMessageLayout.setOnLongClickListener(this);
            holder.sendMessage.setOnLongClickListener(this); // send text view on long press
            holder.receiveMessage.setOnLongClickListener(this); // receive text view on long press
            // Storing the holder in the row's tag lets a reused row hand back its cached widgets.
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        Message2 message = (Message2) getItem(position);

        // A null message (null list) leaves the reused row showing whatever it last showed.
        if (message != null) {
            // check band info
            if (message.getFileId() != null) {
                // File info is looked up once and stored on the message, so later binds of the
                // same message skip the database query.
                if (message.getFileInfo() == null) {
                    message.setFileInfo(dataManager.findFileInfo(message.getFileId()));
                }
            }

            // Tags are reset on every bind because a reused row may have shown a different
            // message; onClick and onLongClick read them back as the message id.
            holder.sendState.setTag(message.getMsgId());
            holder.sendMessageLayout.setTag(message.getMsgId());
            holder.receiveMessageLayout.setTag(message.getMsgId());
            holder.sendMessage.setTag(message.getMsgId());
            holder.receiveMessage.setTag(message.getMsgId());

            // 1: sent, 2: received, 0: chat room reminder
            switch (message.getSendType()) {
                case 1:
                    holder.sendItemLayout.setVisibility(View.VISIBLE);
                    holder.receiveItemLayout.setVisibility(View.GONE);
                    holder.chatroomRemindLayout.setVisibility(View.GONE);
                    // Sent rows always show the current user's avatar.
                    holder.sendPhoto.setImageBitmap((ClientSession.currentUser.getAvatar()));
                    // -1: not sent, 0: sending
                    if (message.getReadStatus() == -1) {
                        holder.sendState.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                    } else if (message.getReadStatus() == 0) {
                        holder.sendState.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.VISIBLE);
                    } else {
                        holder.sendState.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    holder.sendItemLayout.setVisibility(View.GONE);
                    holder.receiveItemLayout.setVisibility(View.VISIBLE);
                    holder.chatroomRemindLayout.setVisibility(View.GONE);
                    break;
                case 0:
                    holder.sendItemLayout.setVisibility(View.GONE);
                    holder.receiveItemLayout.setVisibility(View.GONE);
                    holder.chatroomRemindLayout.setVisibility(View.VISIBLE);
                    holder.chatroomRemindMsg.setText(message.getContent());
                default:
                    break;
            }

            // Show the send time
            if (message.isShowTime() && message.getSendType() != 0) {
                holder.sendTime.setText(formatTime(String.valueOf(message.getSendTime())));
                holder.sendTime.setVisibility(View.VISIBLE);
                holder.sendTimeCut.setVisibility(View.VISIBLE);
            } else {
                holder.sendTime.setVisibility(View.GONE);
                holder.sendTimeCut.setVisibility(View.GONE);
            }

            // Widgets are chosen from the content type; for example type 3 (video) makes the image
            // and the video overlay visible and hides the text and the audio views.
            if (message.getSendType() == 1) // Message sent by local user
            {
                // Content types: 0 text, 1 image, 2 voice, 3 video, 4 voice call, 5 video call
                holder.sendMessage.setVisibility((message.getMsgType() == 0) ? View.VISIBLE : View.GONE);
                holder.sendImage.setVisibility((message.getMsgType() == 1 || message.getMsgType() == 3) ? View.VISIBLE
                        : View.GONE);
                holder.sendAudio.setVisibility((message.getMsgType() == 2 || message.getMsgType() == 4 || message
                        .getMsgType() == 5) ? View.VISIBLE : View.GONE);
                holder.sendAudioSize.setVisibility((message.getMsgType() == 2 || message.getMsgType() == 4 || message
                        .getMsgType() == 5) ? View.VISIBLE : View.GONE);

                holder.sendVideoLayout.setVisibility((message.getMsgType() == 3) ? View.VISIBLE : View.GONE);
                // Images and videos share the thumbnail view; video adds the duration overlay.
                if (message.getMsgType() == 1 || message.getMsgType() == 3) {
                    Bitmap bitmap = null;
                    if (message.getFileInfo() != null) {
                        bitmap = MessageSender.loadThumbnail(message.getFileInfo().getThumbnailPath());
                    } else {
                        // Without file info there is no thumbnail path, so a fixed key is passed
                        // to the loader instead.
                        bitmap = MessageSender.loadThumbnail("default");
                    }
                    // Corners are rounded with a radius of 10 before display, the same radius the
                    // image callback uses.
                    bitmap = CommonUtils.toRoundedBitmap(bitmap, 10.0F);
                    holder.sendImage.setImageBitmap(bitmap);
                    String duration = "";
                    // Duration is read only for video, and only when band info is present.
                    if (holder.sendVideoLayout.getVisibility() == View.VISIBLE && message.getFileInfo() != null) {
                        duration = MessageSender.formatDuration("\"", "'",
                                message.getFileInfo().getDuration());
                    }
                    // The duration text is always set, even to an empty string, so a reused row
                    // does not keep the previous video's duration.
                    TextView tv_video_duration = (TextView) holder.sendVideoLayout.findViewById(R.id.tv_video_duration);
                    tv_video_duration.setText(duration);
                } else if (message.getMsgType() == 2) {
                    holder.sendAudio.setImageResource(R.drawable.icon_chat_voicemessage_gray);
                    String duration = MessageSender.formatDuration("\"", "'",
                            message.getFileInfo().getDuration());
                    holder.sendAudioSize.setText(duration);
                } else if (message.getMsgType() == 4) {
                    holder.sendAudio.setImageResource(R.drawable.icon_chat_voicecall_gray);
                    // Voice and video calls reuse the audio widgets; the icon tells them apart and
                    // ChatHelper supplies the text.
                    holder.sendAudioSize.setText(ChatHelper.describeCall(message));
                } else if (message.getMsgType() == 5) {
                    holder.sendAudio.setImageResource(R.drawable.icon_chat_videocall_gray);
                    holder.sendAudioSize.setText(ChatHelper.describeCall(message));
                } else {
                    // Links are detected first, then the text is rebuilt with emoji spans, and the
                    // shared movement method handles taps on the links.
                    holder.sendMessage.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                    SpannableString spannableString = EmojiParser.toEmojiSpannable(context, message.getContent());
                    holder.sendMessage.setText(spannableString);
                    holder.sendMessage.setMovementMethod(LinkClickMovementMethod.obtain());
                }
            } else if (message.getSendType() == 2) // Message received
            {
                // A group id of "-1" hides the sender name; any other value shows it.
                holder.receiveName.setVisibility("-1".equals(message.getGroupId()) ? View.GONE : View.VISIBLE);
                holder.receiveMessage.setVisibility((message.getMsgType() == 0) ? View.VISIBLE : View.GONE);
                holder.receiveImage.setVisibility((message.getMsgType() == 1 || message.getMsgType() == 3) ? View.VISIBLE
                        : View.GONE);
                if (message.getMsgType() == 1 || message.getMsgType() == 3) {
                    // Tagging the image with the file id lets ChatImageUpdater find this view when
                    // the download finishes.
                    holder.receiveImage.setTag(message.getFileId());
                }
                holder.receiveAudio.setVisibility((message.getMsgType() == 2 || message.getMsgType() == 4 || message
                        .getMsgType() == 5) ? View.VISIBLE : View.GONE);
                holder.receiveAudioSize.setVisibility((message.getMsgType() == 2 || message.getMsgType() == 4 || message
                        .getMsgType() == 5) ? View.VISIBLE : View.GONE);

                if (message.getMsgType() == 2) {
                    // Tagging the duration view with the file id lets ChatVisibilityUpdater make
                    // it visible once the voice file is loaded.
                    holder.receiveAudioSize.setTag(message.getFileId());
                }

                // Video or not
                holder.receiveVideoLayout.setVisibility((message.getMsgType() == 3) ? View.VISIBLE : View.GONE);
                // The indicator shows for voice and video whose file info reports a play status of
                // 0.
                holder.receiveReadState.setVisibility(((message.getMsgType() == 2 || message.getMsgType() == 3) && message
                        .getFileInfo().getPlayStatus() == 0) ? View.VISIBLE : View.GONE);


                // Group path: the sender id is shown first and then replaced by a matching member
                // card; the avatar comes from the user info manager, then the database, then an
                // empty UserInfo.
                if (imClient.getContactManager().contains(groupId)) {
                    holder.receiveName.setText(message.getSenderId());
                    UserInfo info = imClient.getUserInfoManager().getUserInfo(message.getSenderId());
                    if (info == null) {
                        info = dataManager.findUserInfo(message.getSenderId(), "-1");
                        if (info == null) {
                            info = new UserInfo();
                        }
                    }
                    holder.receivePhoto.setImageBitmap(info.getAvatar());
                    // The loop does not stop at the first match, so if several members share the
                    // sender id the last one's card is shown.
                    for (GroupMember member : (List<GroupMember>) groupMembers) {
                        if (message.getSenderId().equals(member.getUserId())) {
                            holder.receiveName.setText(member.getUserCard());
                        }
                    }
                } else {
                    // One-to-one path: the display name and avatar come from the user info
                    // manager, otherwise the sender id and a blank user's avatar are shown.
                    String name = null;
                    UserInfo info = imClient.getUserInfoManager().getUserInfo(message.getSenderId());
                    if (info != null) {
                        name = info.getDisplayName();
                        holder.receiveName.setText(name);
                        holder.receivePhoto.setImageBitmap(info.getAvatar());
                    } else {
                        name = message.getSenderId();
                        holder.receiveName.setText(name);
                        holder.receivePhoto.setImageBitmap(new UserInfo().getAvatar());
                    }
                }


                if ((message.getMsgType() == 1) || (message.getMsgType() == 3)) // Image or video message
                {
                    // The loader's return value gives the thumbnail shown right away; when the
                    // download completes the callback replaces it in the view tagged with the file
                    // id.
                    String filePath = audioDownloader.loadImage(message, new ChatImageUpdater(this, parent));
                    Bitmap bitmap = MessageSender.loadThumbnail(filePath);
                    bitmap = CommonUtils.toRoundedBitmap(bitmap, 10.0F);
                    holder.receiveImage.setImageBitmap(bitmap);
                    String duration = "";
                    if (holder.receiveVideoLayout.getVisibility() == View.VISIBLE) {
                        duration = MessageSender.formatDuration("\"", "'",
                                message.getFileInfo().getDuration());
                    }
                    TextView tv_video_duration = (TextView) holder.receiveVideoLayout
                            .findViewById(R.id.tv_receive_video_duration);
                    tv_video_duration.setText(duration);
                } else if (message.getMsgType() == 2) // Voice message
                {
                    // For voice the returned string is used as a status: empty or "loading" means
                    // the file is not ready yet.
                    String tag = audioDownloader.loadImage(message, new ChatVisibilityUpdater(this, parent));
                    holder.receiveAudio.setImageResource(R.drawable.icon_chat_voicemessage_blue);
                    String duration = MessageSender.formatDuration("\"", "'",
                            message.getFileInfo().getDuration());
                    holder.receiveAudioSize.setText(duration);

                    if (TextUtils.isEmpty(tag) || tag.equals("loading")) {
                        // INVISIBLE keeps the space of the duration so the bubble does not change
                        // size when the callback later makes it visible.
                        holder.receiveAudioSize.setVisibility(View.INVISIBLE);
                    }
                } else if (message.getMsgType() == 4) {
                    holder.receiveAudio.setImageResource(R.drawable.icon_chat_voicecall_blue);
                    holder.receiveAudioSize.setText(ChatHelper.describeCall(message));
                } else if (message.getMsgType() == 5) {
                    holder.receiveAudio.setImageResource(R.drawable.icon_chat_videocall_blue);
                    holder.receiveAudioSize.setText(ChatHelper.describeCall(message));
                } else {
                    holder.receiveMessage.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                    SpannableString spannableString = EmojiParser.toEmojiSpannable(context, message.getContent());
                    holder.receiveMessage.setText(spannableString);
                    holder.receiveMessage.setMovementMethod(LinkClickMovementMethod.obtain());
                }
            }
        }
        // The same row view is returned whether it was new or reused.
        return convertView;
    }

    /**
     * On click event, inform the client
     */
    @Override
    public final void onClick(View view) {
        // The tag of each clickable view holds the message id set during getView; the clicked view
        // is passed along too.
        String messageId = (String) view.getTag();
        listener.onItemClick(messageId, view);
    }

    /**
     * On long click listener
     */
    @Override
    public final boolean onLongClick(View view) {
        // The listener's answer is returned as is, so true consumes the long press and stops a
        // click from following it.
        String messageId = (String) view.getTag();
        boolean result = listener.onItemLongClick(messageId);
        return result;
    }
}
