/*
 * Checks the menu shown on a long press of a chat bubble. A received text offers delete and copy,
 * a sent text also offers resend, and a sent picture offers no copy. Copy is checked on the
 * clipboard. Resend and delete are checked against the fake server and the local store read
 * through stored. The last step forwards the picture from the viewer and checks that the share
 * screen holds that same message.
 */
package com.talletia.ucs.ui.chat;

import static com.talletia.ucs.ui.chat.ChatFixture.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageMenuTest
{
    static final String ME = "20000041", FRIEND = "20000042";

    @Test
    public void copiesResendsDeletesAndForwards() throws Exception
    {
        ChatFixture.me("13811110005", ME);
        ChatFixture.friend(ME, FRIEND, "小明");
        ChatFixture.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg"), 400, 300);
        ImsServer.sendMessage(FRIEND, ME, "在家吗");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        DialogueActivity chat = ChatFixture.openChat(guide, "小明");
        ChatFixture.send(chat, "吃饭了吗");
        ListView list = chat.findViewById(R.id.dialogueListView);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);

        AlertDialog menu = menu(ChatFixture.row(list, "在家吗").findViewById(R.id.dialogueReceiveItemMessage));
        // For a received text, copy sits at index 1.
        assertArrayEquals(new CharSequence[] {"删除", "复制"}, shadowOf(menu).getItems());
        shadowOf(menu).clickOnItem(1);
        assertEquals("在家吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu = menu(ChatFixture.row(list, "吃饭了吗").findViewById(R.id.dialogueSendItemMessage));
        // For a sent text the items are delete 0, resend 1 and copy 2.
        assertArrayEquals(new CharSequence[] {"删除", "重发", "复制"}, shadowOf(menu).getItems());
        shadowOf(menu).clickOnItem(2);
        assertEquals("吃饭了吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(menu(ChatFixture.row(list, "吃饭了吗").findViewById(R.id.dialogueSendItemMessage))).clickOnItem(1);
        // Resending asks for confirmation first; the positive button goes on, and the pump lets
        // the send finish.
        Device.dialog().findViewById(R.id.comm_dialog_positive_button).performClick(); // 确定重新发送这条消息吗？
        Device.pump();
        // The server now has the first send and the resent copy.
        assertEquals(2, ImsServer.received(FRIEND).size());
        // Three stored messages: the incoming one and the two sends.
        assertEquals(3, stored(ME, FRIEND).size()); // the resent copy is a message of its own

        // The id is read before deleting, so the SDK lookup afterwards can show the record itself
        // is gone.
        String deleted = stored(ME, FRIEND).get(1).getMsgId();
        shadowOf(menu(ChatFixture.row(list, "吃饭了吗").findViewById(R.id.dialogueSendItemMessage))).clickOnItem(0);
        Device.pump();
        assertEquals(2, stored(ME, FRIEND).size());
        assertNull(UCSApplication.getInstance().getSdkHelper().findMsgRecord(deleted));
        // The adapter drops the row too, matching the two messages left in the store.
        assertEquals(2, chat.chatAdapter.getCount());

        ChatFixture.sendAlbumPicture(chat, FRIEND);
        Message2 picture = stored(ME, FRIEND).get(0);
        list.setSelection(list.getCount() - 1);
        Device.pump();
        View bubble = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.dialogueSendMessageRelativeLayout);
        menu = menu(bubble);
        // The picture's menu is read only for its items; it is dismissed so no dialog stays open
        // over the viewer started by the click below.
        assertArrayEquals(new CharSequence[] {"删除", "重发"}, shadowOf(menu).getItems()); // no copy for a picture
        menu.dismiss();
        bubble.performClick();
        ImageListViewActivity viewer = Device.waitForScreen(ImageListViewActivity.class);
        viewer.findViewById(R.id.btn_more).performClick();
        Device.dialog().findViewById(R.id.popup_panel1).performClick(); // 分享: forward
        FileShareActivity share = Device.waitForScreen(FileShareActivity.class);
        // The share screen must hold the picture message itself, matched by id.
        assertEquals(picture.getMsgId(), share.shareRecord.getMsgId());
    }

    /** Long-presses the view: the message menu. */
    static AlertDialog menu(View view)
    {
        // The pump lets the menu show, and Device.dialog returns it; the cast expects the menu to
        // be an AlertDialog.
        view.performLongClick();
        Device.pump();
        return (AlertDialog) Device.dialog();
    }
}
