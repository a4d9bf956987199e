/*
 * Checks the two ways the main screen's header background can change. In the first, a grid cell is
 * chosen and the header's drawable must come from the matching resource. In the second, a picture
 * is picked from the album and then cropped. The test answers both outside requests itself through
 * Robolectric's receiveResult. It writes the files the app reads, then waits for the saved
 * background file and the preference change. The header view is captured once, so both checks read
 * the same ImageView.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.session.ClientSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest
{
    /**
     * Returns the newest intent sent to another app. It throws IndexOutOfBoundsException when none
     * has been sent, because it reads index size() - 1.
     */
    static Intent lastElsewhere()
    {
        List<Intent> sent = Device.startedElsewhere();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void backgroundComesFromTheGridOrAPicture() throws Exception
    {
        Device.saveGuardianLogin("13800001001", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        ImageView header = guide.findViewById(R.id.guide_header_background);
        guide.findViewById(R.id.guide_header_background).performClick();
        ChangeBackgroundActivity screen = Device.waitForScreen(ChangeBackgroundActivity.class);
        GridView grid = screen.findViewById(R.id.change_bg_grid);
        grid.performItemClick(RecentChatsTest.childAt(grid, 2), 2, 2);
        assertTrue(RecentChatsTest.childAt(grid, 2).findViewById(R.id.change_bg_item_icon).isSelected());
        // The choice is only checked after going back, so it must already be applied when the main
        // screen returns.
        Device.back();
        Device.waitForScreen(GuideActivity.class);
        assertEquals(R.drawable.bg_gulf, shadowOf(header.getDrawable()).getCreatedFromResId());

        guide.findViewById(R.id.guide_header_background).performClick();
        screen = Device.waitForScreen(ChangeBackgroundActivity.class);
        screen.findViewById(R.id.change_album).performClick();
        // Pumping the looper lets the album click send its pick intent before that intent is read
        // back.
        Device.pump();
        Intent pick = lastElsewhere();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(ClientSession.imageDir, "photo.jpg");
        // Writes a 40x40 JPEG that serves as the picked album photo; its width differs from the
        // crop's.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Device.pump();
        Intent crop = lastElsewhere();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // Writes a 36x36 red JPEG to the path the crop intent named in EXTRA_OUTPUT, which is
        // where the screen reads the crop result.
        cropped.compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result intent is empty, so the picture can only reach the header through the
        // EXTRA_OUTPUT file.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Device.waitForScreen(GuideActivity.class);
        File saved = new File(ClientSession.imageDir, ClientSession.currentUser.getUserId() + "_bg.sy");
        assertTrue(Device.waitFor(saved::exists, 5000));
        // Waits up to 5000 ms for the stored background_res value to become an empty string after
        // the picture is applied.
        assertTrue(Device.waitFor(() -> "".equals(CommonUtils.getUserPreferences().getString("background_res", null)), 5000));
        Device.pump();
        // A width of 36 rather than 40 proves the header shows the cropped image and not the
        // original photo.
        assertEquals(36, ((android.graphics.drawable.BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }
}
