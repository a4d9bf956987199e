/*
 * Caches the views of one notice row; NoticeListAdapter stores it under a keyed tag so that the
 * row's default tag stays free for the request.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通知列表Item View holder
 * 
 */
final class NoticeViewHolder {

    final NoticeListAdapter owner;
    /**
     * 头像
     */
    ImageView portrait;
    /**
     * Container of the three avatar icons, shown instead of portrait when the contact manager
     * knows the group.
     */
    View groupPortrait;
    ImageView[] icons;

    TextView name;

    View sourcePanel;
    /**
     * 请求人
     */
    TextView friendName;
    /**
     * 请求来源，请求加入/邀请加入
     */
    TextView sourceText;
    /**
     * 请求状态，已同意/加入， 同意/加入，已拒绝
     */
    TextView statusText;

    /**
     * 构造
     */
    NoticeViewHolder(NoticeListAdapter owner) {
        this.owner = owner;
    }
}
