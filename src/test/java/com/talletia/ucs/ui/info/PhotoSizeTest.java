/*
 * Sends a camera photo through the crop step with a picture too large to accept, and checks that
 * the app refuses it. The camera and crop results are delivered with receiveResult, and the crop
 * output is written to crop.jpg beforehand. The picture is random noise, which JPEG cannot
 * compress much. The test expects the size-error toast, an unchanged photo index and no progress
 * dialog left open.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoSizeTest
{
    /** A cropped photo whose Base64 form reaches 32 KB is refused with its message and not sent. */
    @Test
    public void tooLargePhotoIsNotSent() throws Exception
    {
        Device.saveGuardianLogin("13900001201", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.guid_user_info).performClick();
        PersonalInfoActivity info = Device.waitForScreen(PersonalInfoActivity.class);
        // The index from before the attempt is kept so the test can prove afterwards that nothing
        // replaced it.
        String before = ClientSession.currentUser.getPhotoIndex();

        info.findViewById(R.id.photo_layout).performClick();
        Device.dialog().findViewById(R.id.personal_info_portrait_camera_rllayout).performClick();
        shadowOf(info).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A fixed seed of 1 makes the noise, and so the file size, the same on every run.
        Random random = new Random(1);
        for (int x = 0; x < 300; x++)
        {
            for (int y = 0; y < 300; y++)
            {
                // OR-ing 0xFF000000 makes every pixel opaque, while nextInt(0x1000000) picks any
                // 24-bit colour. 90,000 unrelated pixels at quality 80 come out far above 24 KB,
                // the raw size that grows to 32 KB in Base64, since Base64 writes 4 characters for
                // every 3 bytes.
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(ClientSession.imageDir + "/crop.jpg")))
        {
            noise.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(info).receiveResult(new Intent("com.android.camera.action.CROP")
                .setDataAndType(Uri.fromFile(new File(ClientSession.imageDir + "/headpic.jpg")), "image/*"), Activity.RESULT_OK, null);
        Device.pump();
        assertEquals(info.getString(R.string.image_length_error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ClientSession.currentUser.getPhotoIndex());
        // The refusal must also close or never open the progress dialog, or the screen would stay
        // blocked.
        assertEquals(false, info.progressDialog.isShowing());
    }
}
