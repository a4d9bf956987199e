/*
 * Shows a share screen whose tip opens a bottom popup of share targets. onCreate asks the package
 * manager which installed activities accept a plain-text ACTION_SEND, shows only the targets it
 * finds, moves the rounded top background to the first visible row, and attaches one listener to
 * each row. The listeners share this activity's popup and wxApi fields and the static shareText
 * helper, which sends text to the SMS composer, to one given package, or to a chooser. wxApi is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.talletia.ucs.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;

import java.io.File;
import java.util.List;

/**
 * 分享
 */
public class ShareActivity extends UcsActivity
{
    private static final String LOG_TAG = ShareActivity.class.getSimpleName(); // Log记录时的标签
    
    /**
     * Package-private so the row listeners can show or dismiss it; it is created in onCreate and
     * must not be used before then.
     */
    BottomMenuDialog sharePopup; // 分享弹出框
    
    private TextView shareTipsView; // 分享提示
    
    // 微信API接口
    com.tencent.mm.opensdk.openapi.IWXAPI wxApi = null;
    
    /**
     * 分享文字
     * 
     * @param context 上下文
     * @param header 分享标题，弹出的Intent窗口中的标题
     * @param subject 分享主题
     * @param message 分享内容
     * @param packageNameShare 目标应用包名，为空时弹出选择窗口
     */
    public static void shareText(Context context, String header, String subject, String message, String packageNameShare)
    {
        // Any package name containing "mms" selects the SMS branch. A null name skips it, and a
        // null or empty name ends up at the chooser below.
        if (packageNameShare != null && packageNameShare.contains("mms"))
        {
            Intent msgIntent = new Intent(Intent.ACTION_SEND);
            Uri smsUri = Uri.parse("smsto:");
            // ACTION_SENDTO with an smsto: URI and no recipient opens an SMS composer, with the
            // message in "sms_body"; header and subject are not used on this path.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
            sendIntent.putExtra("sms_body", message);
            
            String iconPath = null;
            if (!TextUtils.isEmpty(iconPath))
            {
                File iconFile = new File(iconPath);
                if (iconFile.exists() && iconFile.isFile())
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(iconFile));
            }
            // This start has no catch, so if nothing handles smsto: the ActivityNotFoundException
            // reaches the caller.
            context.startActivity(sendIntent);
        }
        else
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            
            // 有头像的话，设置intent.type为图片
            String iconPath = null;
            if (!TextUtils.isEmpty(iconPath))
            {
                File iconFile = new File(iconPath);
                if (iconFile.exists() && iconFile.isFile())
                {
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(iconFile));
                }
            }
            
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // setFlags replaces all earlier flags; NEW_TASK lets the intent start from a Context
            // that is not an activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null or empty package shows the system chooser with header as its title.
            if (TextUtils.isEmpty(packageNameShare))
            {
                context.startActivity(Intent.createChooser(shareIntent, header));
            }
            else
            {
                // setPackage limits resolution to that one app. If the app is absent,
                // startActivity throws ActivityNotFoundException, which is logged and swallowed,
                // so the click has no visible effect.
                shareIntent.setPackage(packageNameShare);
                try
                {
                    context.startActivity(shareIntent);
                } catch (ActivityNotFoundException e)
                {
                    FileLogger.error(LOG_TAG, e.getMessage());
                }
            }
        }
    }
    
    /**
     * 按钮事件
     */
    public void doBtnAction(View view)
    {
        // Only share_return is handled, and it closes the screen; any other view id does nothing.
        switch (view.getId())
        {
            // 返回按钮
            case R.id.share_return:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        
        shareTipsView = (TextView) findViewById(R.id.share_with_tips);
        shareTipsView.setOnClickListener(new ShareOpenClickListener(this));
        // 分享弹出框
        sharePopup = new BottomMenuDialog(this);
        // Every row and line id looked up below must exist in view_popup_share_with, or
        // findViewById returns null and the visibility calls that follow throw.
        sharePopup.setContentView(R.layout.view_popup_share_with);
        
        Button cancelButton = (Button) sharePopup.findViewById(R.id.share_with_cancel_btn);
        View wechatRl = sharePopup.findViewById(R.id.wechat_rllayout);
        View friendsRl = sharePopup.findViewById(R.id.friends_rllayout);
        View qqRl = sharePopup.findViewById(R.id.qq_rllayout);
        View tcblogRl = sharePopup.findViewById(R.id.tcblog_rllayout);
        View sinablogRl = sharePopup.findViewById(R.id.sinablog_rllayout);
        View messageRl = sharePopup.findViewById(R.id.message_rllayout);
        
        View wechatBottomLine = sharePopup.findViewById(R.id.share_with_wechat_bottom_line);
        View friendsBottomLine = sharePopup.findViewById(R.id.share_with_friends_bottom_line);
        View qqBottomLine = sharePopup.findViewById(R.id.share_with_qq_bottom_line);
        View tcblogBottomLine = sharePopup.findViewById(R.id.share_with_tcblog_bottom_line);
        View sinablogBottomLine = sharePopup.findViewById(R.id.share_with_sinablog_bottom_line);
        
        // 确认弹出框中各分享选项是否存在
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolves = packageManager.queryIntentActivities(shareIntent, 0);
        // With no matches, every row keeps the visibility and background set in its layout.
        if (!resolves.isEmpty())
        {
            boolean isWechatInstalled = false;
            boolean isQqInstalled = false;
            boolean isTcblogInstalled = false;
            boolean isSinablogInstalled = false;
            
            // One package can register several matching activities and so appear more than once;
            // the flag and visibility updates give the same result when repeated.
            for (ResolveInfo resolve : resolves)
            {
                String packageName = resolve.activityInfo.packageName;
                if (packageName.equals("com.tencent.mm"))
                {
                    // 用户已安装微信
                    isWechatInstalled = true;
                    wechatRl.setVisibility(View.VISIBLE);
                    // Finding the WeChat package shows only the chat row; this method never makes
                    // the friends row or its line visible.
                    friendsRl.setVisibility(View.GONE);
                    wechatBottomLine.setVisibility(View.VISIBLE);
                    friendsBottomLine.setVisibility(View.GONE);
                }
                else if (packageName.equals("com.tencent.mobileqq"))
                {
                    // 用户已安装QQ
                    isQqInstalled = true;
                    qqRl.setVisibility(View.VISIBLE);
                    qqBottomLine.setVisibility(View.VISIBLE);
                }
                else if (packageName.equals("com.tencent.WBlog"))
                {
                    // 用户已安装腾讯微博
                    isTcblogInstalled = true;
                    tcblogRl.setVisibility(View.VISIBLE);
                    tcblogBottomLine.setVisibility(View.VISIBLE);
                }
                else if (packageName.equals("com.sina.weibo"))
                {
                    // 用户已安装新浪微博
                    isSinablogInstalled = true;
                    sinablogRl.setVisibility(View.VISIBLE);
                    sinablogBottomLine.setVisibility(View.VISIBLE);
                }
            }
            
            // hideCount counts the targets hidden so far, in the fixed order chat, QQ, tcblog,
            // sinablog, so its value tells which row now sits on top. Example: with neither
            // com.tencent.mm nor com.tencent.mobileqq found, it is 2 at the QQ check, and the
            // tcblog row takes the rounded top background.
            int hideCount = 0;
            if (!isWechatInstalled)
            {
                hideCount += 1;
                wechatRl.setVisibility(View.GONE);
                friendsRl.setVisibility(View.GONE);
                wechatBottomLine.setVisibility(View.GONE);
                friendsBottomLine.setVisibility(View.GONE);
                // The QQ row takes the rounded top even if it is hidden by the next check; in that
                // case the tcblog row takes it too.
                qqRl.setBackgroundResource(R.drawable.share_item_top_selector);
            }
            if (!isQqInstalled)
            {
                hideCount += 1;
                qqRl.setVisibility(View.GONE);
                qqBottomLine.setVisibility(View.GONE);
                // This equals 2 only when the chat row was also hidden, since the QQ check always
                // runs second.
                if (hideCount == 2) // 如果没有安装微信，则需要设置腾讯微博顶部边框为圆角
                    tcblogRl.setBackgroundResource(R.drawable.share_item_top_selector);
            }
            if (!isTcblogInstalled)
            {
                hideCount += 1;
                tcblogRl.setVisibility(View.GONE);
                tcblogBottomLine.setVisibility(View.GONE);
                // This equals 3 only when the chat, QQ and tcblog rows are all hidden, leaving the
                // sinablog row on top.
                if (hideCount == 3) // 如果只安装新浪微博，则需要设置新浪微博顶部边框为圆角
                    sinablogRl.setBackgroundResource(R.drawable.share_item_top_selector);
            }
            if (!isSinablogInstalled)
            {
                hideCount += 1;
                sinablogRl.setVisibility(View.GONE);
                sinablogBottomLine.setVisibility(View.GONE);
            }
            // This equals 4 only when all four app targets are hidden, leaving the message row as
            // the only choice.
            if (hideCount == 4) // 如果只安装短消息，则需要给短消息加圆角
                messageRl.setBackgroundResource(R.drawable.btn_share_with_cancel_selector);
        }
        
        // Listeners are attached to hidden rows as well; a GONE row receives no clicks.
        cancelButton.setOnClickListener(new ShareCancelClickListener(this));
        wechatRl.setOnClickListener(new WechatShareClickListener(this));
        friendsRl.setOnClickListener(new FriendsShareClickListener(this));
        qqRl.setOnClickListener(new QqShareClickListener(this));
        tcblogRl.setOnClickListener(new TcblogShareClickListener(this));
        sinablogRl.setOnClickListener(new SinablogShareClickListener(this));
        messageRl.setOnClickListener(new MessageShareClickListener(this));
        // 获取微信API实例
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "", true);
        // 将该app注册到微信
        wxApi.registerApp("");
    }
    
    @Override
    public void onDestroy()
    {
        // The null check covers destruction before onCreate has assigned wxApi.
        if (wxApi != null)
            wxApi.unregisterApp();
        super.onDestroy();
    }
}
