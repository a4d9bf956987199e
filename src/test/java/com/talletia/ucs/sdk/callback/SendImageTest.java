/*
 * Sends and receives pictures in a one-to-one chat and in a group chat, driving the dialogue
 * screen as a user would. takePhoto answers the camera intent with a JPEG written to its output
 * URI and waits until ImsServer sees the outgoing message. The JSON body is then compared with
 * what WebServer stored. viewReceived waits for an incoming picture's thumbnail, taps its bubble
 * and checks that the viewer loads the full picture. Both chats run in one test, and the back
 * presses between them return to the guide screen.
 */
package com.talletia.ucs.sdk.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.ExternalStorage;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.ImageListViewActivity;
import com.talletia.ucs.ui.main.ContactEntry;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendImageTest
{
    private static final String ME = "40000001", FRIEND = "40000002";

    @Test
    public void imagesGoThroughTheNetSpaceToAFriendAndAHome() throws Exception
    {
        ImsServer.addUser(ME, "pw1", "我");
        WebServer.account(ME).tvId = "13800000105";
        ImsServer.addUser(FRIEND, "pw2", "小红");
        ImsServer.makeFriends(ME, FRIEND);
        // The group is created by FRIEND with ME as its member, so ME can open it from the guide
        // list once a message arrives.
        String home = ImsServer.createGroup(FRIEND, "一家人", false, ME);
        ImsServer.sendMessage(FRIEND, ME, "看照片");
        Device.saveGuardianLogin("13800000105", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);

        // to the friend: uploaded, shared with the friend, the ids go over IMS
        DialogueActivity chat = openChat(guide, FRIEND);
        byte[] photo = takePhoto(chat);
        // Each received entry is a String array. Element 3 holds the JSON body with the file id
        // and size, and element 2 holds the target, which the group half checks.
        JSONObject sent = new JSONObject(lastReceived(FRIEND)[3]);
        assertArrayEquals(photo, WebServer.file(sent.getString("file_id")));
        assertEquals(photo.length, sent.getInt("file_size"));
        // from the friend: the thumbnail shows in the chat, the picture in the viewer
        byte[] thumb = jpeg(20, 20), full = jpeg(200, 150);
        ImsServer.sendFile(FRIEND, ME, "jpg", thumb, full);
        viewReceived(chat, thumb, full);
        // Two back presses leave the viewer and then the chat, returning to the guide screen for
        // the group half.
        Device.back();
        Device.back();
        ImsServer.sendMessage(FRIEND, home, "家里好");
        // Pumping lets the group message reach the app, so the group appears in the guide list
        // before openChat looks for it.
        Device.pump();

        // to the home: the members get links that need no session
        chat = openChat(Device.waitForScreen(GuideActivity.class), home);
        photo = takePhoto(chat);
        sent = new JSONObject(lastReceived(FRIEND)[3]);
        // The group photo still reaches FRIEND, as a member, with the group id as its target.
        assertEquals(home, lastReceived(FRIEND)[2]);
        assertArrayEquals(photo, WebServer.file(sent.getString("file_id")));
        assertTrue(sent.getString("file_url").startsWith("http://"));
        ImsServer.sendFile(FRIEND, home, "jpg", thumb, full);
        viewReceived(chat, thumb, full);
    }

    /**
     * Clicks every guide-list entry whose ContactEntry id matches, then waits for the dialogue
     * screen. The scan starts at position 1, so position 0 is never clicked, and it does not stop
     * at the first match.
     */
    private static DialogueActivity openChat(GuideActivity guide, String id)
    {
        ListView list = guide.findViewById(R.id.guide_list);
        for (int i = 1; i < list.getCount(); i++)
        {
            if (list.getItemAtPosition(i) instanceof ContactEntry && id.equals(((ContactEntry) list.getItemAtPosition(i)).id))
            {
                list.performItemClick(null, i, i);
            }
        }
        return Device.waitForScreen(DialogueActivity.class);
    }

    /** The user takes a photo with the camera app and sends it; returns the sent bytes. */
    private static byte[] takePhoto(DialogueActivity chat) throws Exception
    {
        shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.dialogueEditText));
        chat.findViewById(R.id.dialogueAddButton).performClick();
        chat.findViewById(R.id.icon_photo).performClick();
        Device.pump();
        // The camera request is the last intent sent outside the app by the photo icon.
        List<Intent> outside = Device.startedElsewhere();
        Intent camera = outside.get(outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = jpeg(64, 48);
        // The folder is created before the write, since the output file may be placed under it.
        new File(ExternalStorage.externalStoragePath, "DCIM/Camera").mkdirs(); // the phone's camera folder
        // The output URI may be a file URI, written by path, or a content URI, written through a
        // descriptor opened by the content resolver. Either way the app later reads the same
        // bytes.
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = "file".equals(target.getScheme()) ? new FileOutputStream(target.getPath())
                : new FileOutputStream(chat.getContentResolver().openFileDescriptor(target, "w").getFileDescriptor()))
        {
            os.write(photo);
        }
        // Counting beforehand lets the wait detect exactly one new outgoing message, not an older
        // one.
        int before = ImsServer.received(FRIEND).size();
        // The result carries no data intent, because the picture is already at EXTRA_OUTPUT, just
        // as a camera app leaves it.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(Device.waitFor(() -> ImsServer.received(FRIEND).size() > before, 10000));
        return photo;
    }

    /**
     * Returns the newest entry ImsServer recorded for the user. On an empty list, get(-1) throws.
     */
    private static String[] lastReceived(String user)
    {
        List<String[]> got = ImsServer.received(user);
        return got.get(got.size() - 1);
    }

    /** The received picture's thumbnail is fetched for the chat; a tap fetches the picture for the viewer. */
    private static void viewReceived(DialogueActivity chat, byte[] thumb, byte[] full) throws Exception
    {
        // A one-element array lets the lambda below store the match, since a captured local must
        // be effectively final.
        Message2[] received = new Message2[1];
        assertTrue(Device.waitFor(() -> {
            for (Message2 m : UCSApplication.getInstance().getSdkCore().getMediaManager().getMessages())
            {
                // Keeps the last message in the list with send type 2 and message type 1, so a
                // later picture wins over an earlier one.
                received[0] = m.getSendType() == 2 && m.getMsgType() == 1 ? m : received[0];
            }
            // A set thumbnail path means the thumbnail download has finished, so its bytes can be
            // compared.
            return received[0] != null && received[0].getFileInfo().getThumbnailPath() != null;
        }, 10000));
        assertArrayEquals(thumb, Files.readAllBytes(new File(received[0].getFileInfo().getThumbnailPath()).toPath()));
        ListView list = chat.findViewById(R.id.dialogueListView);
        // Scrolling to the end lays out the newest rows, so findViewWithTag can find the bubble
        // tagged with the file id.
        list.setSelection(list.getCount() - 1);
        Device.pump();
        View bubble = list.findViewWithTag(received[0].getFileId());
        ((View) bubble.getParent()).performClick();
        ImageListViewActivity viewer = Device.waitForScreen(ImageListViewActivity.class);
        ImageView shown = viewer.findViewById(R.id.showView);
        // The full picture is 200 wide and the thumbnail 20, so a width of 200 shows that the
        // viewer moved on from the thumbnail.
        assertTrue(Device.waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 200, 10000)); // the picture, not its thumbnail
        FileInfo stored = UCSApplication.getInstance().getSdkHelper().findFileInfo(received[0].getFileId());
        assertArrayEquals(full, Files.readAllBytes(new File(stored.getFilePath()).toPath()));
    }

    private static byte[] jpeg(int w, int h)
    {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Adding the width to the colour makes each size a different colour. For example, w = 20
        // turns the low byte 0x33 into 0x47, and w = 200 turns it into 0xFB, so the thumbnail,
        // photo and full picture never share bytes.
        bitmap.eraseColor(0xFFCC6633 + w);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        return os.toByteArray();
    }
}
