package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileShareTest
{
    static final String ME = "20000051", XIAOMING = "20000052", XIAOHONG = "20000053";

    @Test
    public void sharesAPictureToFriendsAndHomesWithAQuickGroup() throws Exception
    {
        ChatFixture.me("13811110006", ME);
        ChatFixture.friend(ME, XIAOMING, "小明");
        ChatFixture.friend(ME, XIAOHONG, "小红");
        String home = ImsServer.createGroup(XIAOMING, "一家人", false, ME);
        File photo = ChatFixture.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg"), 400, 300);
        ImsServer.sendMessage(XIAOMING, ME, "在家吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        DialogueActivity chat = ChatFixture.openChat(guide, "小明");
        ChatFixture.sendAlbumPicture(chat, XIAOMING);

        FileShareActivity share = forward(chat);
        ListView targets = share.findViewById(R.id.expandableListView);
        ChatFixture.clickRow(targets, "小红");
        ChatFixture.clickRow(targets, "我的家庭"); // opens the homes
        Device.pump();
        ChatFixture.clickRow(targets, "一家人");
        share.findViewById(R.id.fast_group_settings).performClick();
        Device.dialog().findViewById(R.id.popup_panel1).performClick(); // 设为快速群组1
        assertEquals("快速群组设置成功", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.done).performClick();
        Device.dialog().findViewById(R.id.comm_dialog_negative_button).performClick(); // not into the favourites
        assertTrue(Device.waitFor(share::isDestroyed, 10000));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JSONObject toFriend = new JSONObject(ChatFixture.lastReceived(XIAOHONG));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), WebServer.file(toFriend.getString("file_id"))));
        assertTrue(WebServer.file(toFriend.getString("thumbnail")).length > 0); // the uploaded thumbnail
        List<String[]> atHome = ImsServer.received(XIAOMING);
        assertEquals(home, atHome.get(atHome.size() - 1)[2]);
        assertTrue(new JSONObject(atHome.get(atHome.size() - 1)[3]).getString("file_url").startsWith("http://"));

        share = forward(chat);
        share.findViewById(R.id.fast_group1).performClick();
        assertEquals(2, share.selectedUsers.size());
        assertTrue(share.selectedUsers.values().contains(XIAOHONG) && share.selectedUsers.values().contains(home));
        assertTrue(photo.delete()); // the user has removed the picture from the phone meanwhile
        share.findViewById(R.id.done).performClick();
        Device.dialog().findViewById(R.id.comm_dialog_negative_button).performClick();
        FileShareActivity sharing = share;
        assertTrue(Device.waitFor(() -> Device.dialog() != null && Device.dialog().findViewById(R.id.comm_dialog_positive_button) != null
                && sharing.failedUsers.size() == 2, 10000));
        String shown = Device.describe(share);
        assertTrue(shown, shown.matches(".*\\[(小红 , 一家人|一家人 , 小红)等2位联系人分享失败，是否重试？\\].*"));
        Device.dialog().findViewById(R.id.comm_dialog_negative_button).performClick();
        assertTrue(Device.waitFor(share::isDestroyed, 3000));
    }

    /** Opens the last picture of the chat in the viewer and forwards it. */
    static FileShareActivity forward(DialogueActivity chat)
    {
        ListView list = chat.findViewById(R.id.dialogueListView);
        list.setSelection(list.getCount() - 1);
        Device.pump();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.dialogueSendMessageRelativeLayout).performClick();
        ImageListViewActivity viewer = Device.waitForScreen(ImageListViewActivity.class);
        viewer.findViewById(R.id.btn_more).performClick();
        Device.dialog().findViewById(R.id.popup_panel1).performClick();
        FileShareActivity share = Device.waitForScreen(FileShareActivity.class);
        Device.pump();
        return share;
    }
}
