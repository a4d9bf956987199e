/*
 * Caches the child views of one chat row so a reused row can be bound again without new lookups.
 * The send fields cover the outgoing bubble with its state icon and progress bar, the receive
 * fields cover the incoming bubble with sender name, avatar and read indicator, and the last two
 * cover the chat room reminder.
 */
package com.talletia.ucs.ui.chat.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

// Several UI widgets
final class ChatViewHolder {
    /**
     * Back-reference to the adapter that created this holder.
     */
    final ChatMessageAdapter adapter;

    LinearLayout sendItemLayout; // Send message layout
    RelativeLayout sendMessageLayout;
    TextView sendTime;
    TextView sendMessage;
    ImageView sendImage;
    ImageView sendAudio;
    TextView sendAudioSize;
    ImageView sendState;
    ProgressBar sendProgress;

    RelativeLayout sendVideoLayout;
    /**
     * Holds the time header; it is shown and hidden together with the time text.
     */
    RelativeLayout sendTimeCut;

    ImageView sendPhoto;

    LinearLayout receiveItemLayout; // Receive message
    RelativeLayout receiveMessageLayout;
    TextView receiveMessage;
    ImageView receiveImage;
    ImageView receiveAudio;
    TextView receiveAudioSize;
    TextView receiveName;
    ImageView receivePhoto;

    RelativeLayout receiveVideoLayout;

    /**
     * Read indicator for received voice and video messages.
     */
    ImageView receiveReadState;

    /**
     * Shown instead of both bubbles for chat room reminder messages.
     */
    LinearLayout chatroomRemindLayout;
    TextView chatroomRemindMsg;

    ChatViewHolder(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }
}
