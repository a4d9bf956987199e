/*
 * Drives the favourites feature through the UI, end to end. A picture sent in a chat is saved as a
 * favourite from the image viewer. It is then listed, opened, shared and removed from the
 * favourites screen. State lives in the fake IM server, the SDK helper's store and the Device
 * harness, so the stages must run in this order, each starting from the screen the last one left.
 * open reaches the favourites screen from the guide and is called again once the share has
 * returned to the guide.
 */
package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.ui.main.RecentChatsTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest
{
    /**
     * Ids of the logged-in user and two friends; the same ids key the server mailboxes and the SDK
     * lookups below.
     */
    static final String ME = "20000061", XIAOMING = "20000062", XIAOHONG = "20000063";

    @Test
    public void collectsListsOpensSharesAndRemovesAFavourite() throws Exception
    {
        ChatFixture.me("13811110007", ME);
        ChatFixture.friend(ME, XIAOMING, "小明");
        ChatFixture.friend(ME, XIAOHONG, "小红");
        // The width 400 given here is checked again when the favourite is opened, which shows the
        // viewer decoded this very file.
        ChatFixture.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg"), 400, 300);
        // An incoming message gives the recent list a row for the friend, which openChat clicks to
        // reach the chat.
        ImsServer.sendMessage(XIAOMING, ME, "在家吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        DialogueActivity chat = ChatFixture.openChat(guide, "小明");
        ChatFixture.sendAlbumPicture(chat, XIAOMING);
        ListView list = chat.findViewById(R.id.dialogueListView);
        // getChildAt covers only the rows on screen, so the list is scrolled to the end and pumped
        // to lay out the newly sent picture's row.
        list.setSelection(list.getCount() - 1);
        Device.pump();
        // The last visible row is the picture just sent; clicking its bubble opens it in the
        // viewer.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.dialogueSendMessageRelativeLayout).performClick();
        ImageListViewActivity viewer = Device.waitForScreen(ImageListViewActivity.class);
        viewer.findViewById(R.id.btn_more).performClick();
        Device.dialog().findViewById(R.id.popup_panel4).performClick(); // 收藏
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // Both the toast and the SDK store must show exactly one favourite for the user.
        assertEquals(1, UCSApplication.getInstance().getSdkHelper().listCollectionInfos(ME).size());
        // The first back closes the viewer and the second closes the chat, leaving the guide on
        // top for open.
        Device.back();
        Device.back();

        CollectionActivity favourites = open(guide);
        ListView items = favourites.findViewById(R.id.collectionListView);
        assertEquals(1, items.getCount());
        // Position 0 is the only favourite; clicking it opens the stored picture in the viewer.
        items.performItemClick(items.getChildAt(0), 0, 0);
        ImageListViewActivity shown = Device.waitForScreen(ImageListViewActivity.class);
        ImageView picture = shown.findViewById(R.id.showView);
        // The bitmap loads later, so the check polls for up to 5000 ms until its width is 400.
        assertTrue(Device.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 400, 5000));
        Device.back();

        RecentChatsTest.longPress(items, items.getChildAt(0));
        assertTrue(Device.top() instanceof CollectionActivity); // only the menu shows, no viewer over it
        Device.dialog().findViewById(R.id.guide_pic_from_camera).performClick(); // 分享
        FileShareActivity share = Device.waitForScreen(FileShareActivity.class);
        Device.pump();
        ChatFixture.clickRow(share.findViewById(R.id.expandableListView), "小红");
        share.findViewById(R.id.done).performClick();
        // The negative button declines keeping the shared file as another favourite, so the store
        // still holds one entry for the removal below.
        Device.dialog().findViewById(R.id.comm_dialog_negative_button).performClick();
        // The share screen finishes itself once sending is done; waiting for that orders the toast
        // check after it.
        assertTrue(Device.waitFor(share::isDestroyed, 10000));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The friend's last message must describe a jpg file, the favourite that was shared.
        assertTrue(ChatFixture.lastReceived(XIAOHONG).contains("\"file_type\":\"jpg\""));

        // After the share the guide is back on top, so the favourites screen and its list are
        // fetched anew.
        favourites = open(Device.waitForScreen(GuideActivity.class));
        items = favourites.findViewById(R.id.collectionListView);
        RecentChatsTest.longPress(items, items.getChildAt(0));
        Device.dialog().findViewById(R.id.guide_pic_from_album).performClick(); // 取消收藏
        // The pump lets the list refresh after removal; both the list and the SDK store must then
        // be empty.
        Device.pump();
        assertEquals(0, items.getCount());
        assertEquals(0, UCSApplication.getInstance().getSdkHelper().listCollectionInfos(ME).size());
    }

    /** The radial menu's favourites button. */
    static CollectionActivity open(GuideActivity guide)
    {
        // The bottom menu button has to be clicked first so its favourites item can be clicked.
        guide.findViewById(R.id.guide_bottom_menu).performClick();
        guide.findViewById(R.id.guide_bottom_menu_collection).performClick();
        CollectionActivity favourites = Device.waitForScreen(CollectionActivity.class);
        // The pump lets the screen fill its list before the caller counts rows.
        Device.pump();
        return favourites;
    }
}
