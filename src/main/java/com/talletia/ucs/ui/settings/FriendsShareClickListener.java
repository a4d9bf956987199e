package com.talletia.ucs.ui.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.seeyou.mobile.embed.R;
import com.tencent.mm.sdk.a.s;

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
        s textObj = new s();
        textObj.a = "";
        // 分享的文字内容
        String strText = shareActivity.getString(R.string.share_friend_tips);
        // 用网页对象初始化消息对象
        com.tencent.mm.sdk.a.p msg = new com.tencent.mm.sdk.a.p(textObj);
        msg.b = strText;
        Bitmap icon = BitmapFactory.decodeResource(shareActivity.getResources(), R.drawable.icon);
        msg.d = com.tencent.mm.sdk.platformtools.o.a(icon);
        // 创建一个请求
        com.tencent.mm.sdk.a.j req = new com.tencent.mm.sdk.a.j();
        req.a = String.valueOf("webpage") + System.currentTimeMillis();
        req.b = msg;
        req.c_3 = 1;
        
        // 调用api接口发送数据到微信
        shareActivity.wxApi.a(req);
    }
}
