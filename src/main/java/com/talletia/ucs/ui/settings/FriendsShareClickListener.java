/*
 * Closes the share popup and sends a webpage message through the activity's wxApi. The message is
 * titled with the share_friend_tips string and carries the app icon, decoded from resources, as
 * its thumbnail.
 */
package com.talletia.ucs.ui.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信朋友圈分享
 */

final class FriendsShareClickListener implements android.view.View.OnClickListener
{
    final ShareActivity shareActivity;
    
    FriendsShareClickListener(ShareActivity shareactivity)
    {
        shareActivity = shareactivity;
    }
    
    @Override
    public final void onClick(View v)
    {
        // 关闭弹窗
        shareActivity.sharePopup.dismiss();
        // 初始化网页对象并填充网页信息
        WXWebpageObject textObj = new WXWebpageObject();
        textObj.webpageUrl = "";
        // 分享的文字内容
        String strText = shareActivity.getString(R.string.share_friend_tips);
        // 用网页对象初始化消息对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.title = strText;
        Bitmap icon = BitmapFactory.decodeResource(shareActivity.getResources(), R.drawable.icon);
        msg.setThumbImage(icon);
        // 创建一个请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current time in milliseconds, so
        // separate clicks get distinct ids unless they fall in the same millisecond.
        req.transaction = String.valueOf("webpage") + System.currentTimeMillis();
        req.message = msg;
        // In the SDK, scene 1 is the timeline scene; 0 would target a single chat instead.
        req.scene = 1;
        
        // 调用api接口发送数据到微信
        shareActivity.wxApi.sendReq(req);
    }
}
