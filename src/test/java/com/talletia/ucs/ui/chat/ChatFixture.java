/*
 * Builds the common setup for the chat tests and the helpers they use to act on the screens and
 * read them. me and friend seed the IMS and web servers; a test then starts the app and calls
 * openChat. send, sendAlbumPicture and clickRow act on the screens, and each ends with Device.pump
 * so posted work runs before the test looks. Rows are found by the text a visible view shows,
 * through the recursive shows search, so only rows currently laid out in a list can be found.
 */
package com.talletia.ucs.ui.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.ImsServer;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.main.GuideActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/** The chat tests' start: accounts, the main screen, a chat opened from the recent list, and what the screens show. */
final class ChatFixture
{
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ChatFixture()
    {
    }

    /** The guardian's saved login and the app's video account (me), made earlier for that guardian. */
    static void me(String guardian, String me)
    {
        // The guardian's login is saved on the device first; the video account's password is "pw"
        // plus its id, and its web record points back at the guardian.
        Device.saveGuardianLogin(guardian, "guardian1");
        ImsServer.addUser(me, "pw" + me, "我");
        WebServer.account(me).tvId = guardian;
    }

    /** A user who is already my friend and on line. */
    static void friend(String me, String id, String name)
    {
        ImsServer.addUser(id, "pw" + id, name);
        ImsServer.makeFriends(me, id);
        ImsServer.setPresence(id, "Online", "Android");
    }

    /** Taps the recent chat that shows the name; the chat's input holds the window's focus, as on a phone. */
    static DialogueActivity openChat(GuideActivity guide, String name)
    {
        // The recent list fills in asynchronously, so its row is awaited; if it never appears,
        // clickRow below fails with an AssertionError.
        Device.waitFor(() -> row(guide.findViewById(R.id.guide_list), name) != null, 5000);
        clickRow(guide.findViewById(R.id.guide_list), name);
        DialogueActivity chat = Device.waitForScreen(DialogueActivity.class);
        EditText input = chat.findViewById(R.id.dialogueEditText);
        input.requestFocus();
        // Robolectric does not move window focus by itself, so the activity's current focus is set
        // on its shadow as well as on the view.
        shadowOf(chat).setCurrentFocus(input);
        return chat;
    }

    /** Types the text and taps send. */
    static void send(DialogueActivity chat, String text)
    {
        ((EditText) chat.findViewById(R.id.dialogueEditText)).setText(text);
        chat.findViewById(R.id.dialogueSendText).performClick();
        // Sending may post work to the main looper; pumping lets it finish before the caller
        // checks toasts or storage.
        Device.pump();
    }

    /** A photo on the phone: a JPEG with some detail. */
    static File photo(File file, int w, int h) throws IOException
    {
        // Creates the folders first, since ImageIO.write does not make missing parent directories.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
        {
            for (int y = 0; y < h; y++)
            {
                // The colour changes with both x and y, so the JPEG has varied content rather than
                // a flat fill.
                image.setRGB(x, y, (x * 31 + y * 17) * 65793);
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Sends the only picture of the phone's camera folder from the album; returns once the peer has it. */
    static void sendAlbumPicture(DialogueActivity chat, String peer)
    {
        // Counts what the peer already has, so that only the newly sent picture is awaited.
        int before = ImsServer.received(peer).size();
        chat.findViewById(R.id.dialogueAddButton).performClick();
        chat.findViewById(R.id.icon_album).performClick();
        ImageAlbumActivity album = Device.waitForScreen(ImageAlbumActivity.class);
        Device.pump();
        // The album row is found by its count text "(1)", so the camera folder must hold exactly
        // one picture.
        clickRow(album.findViewById(R.id.listView), "(1)");
        FolderImageActivity folder = Device.waitForScreen(FolderImageActivity.class);
        Device.pump();
        ((GridView) folder.findViewById(R.id.myGrid)).getChildAt(0).findViewById(R.id.toggle_button).performClick();
        folder.findViewById(R.id.image_send_btn).performClick();
        Device.waitForScreen(DialogueActivity.class);
        // Up to 10 seconds for upload and delivery; a timeout becomes an AssertionError naming the
        // peer.
        if (!Device.waitFor(() -> ImsServer.received(peer).size() > before, 10000))
        {
            throw new AssertionError("the picture did not reach " + peer);
        }
    }

    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stored 1:1 messages with the peer, newest first. */
    @SuppressWarnings("unchecked")
    static List<Message2> stored(String me, String peer)
    {
        // Long.MAX_VALUE as the cut-off takes every stored message.
        return UCSApplication.getInstance().getSdkHelper().listChatOlderThan(me, peer, Long.MAX_VALUE);
    }

    /** The last body that reached the user from the IMS server. */
    static String lastReceived(String user)
    {
        List<String[]> got = ImsServer.received(user);
        // Field 3 of a received entry is its body; null when nothing has arrived yet.
        return got.isEmpty() ? null : got.get(got.size() - 1)[3];
    }

    /** The shown row of the list that shows the text, or null. */
    static View row(ListView list, String text)
    {
        // Only the list's children are searched, that is the rows laid out on screen; a row
        // scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (shows(list.getChildAt(i), text))
            {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the list row that shows the text. */
    static void clickRow(ListView list, String text)
    {
        View row = row(list, text);
        if (row == null)
        {
            throw new AssertionError("no row shows " + text);
        }
        // performItemClick goes through the list's item click listener with the row's adapter
        // position, as a real tap would; the id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Device.pump();
    }

    static boolean shows(View v, String text)
    {
        // A view matches only when it is visible and its whole text equals the string exactly.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().equals(text))
        {
            return true;
        }
        // Children are searched only while the group itself is visible, so a hidden parent hides
        // everything below it.
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            if (shows(((ViewGroup) v).getChildAt(i), text))
            {
                return true;
            }
        }
        return false;
    }
}
