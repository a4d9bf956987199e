/*
 * Edits every field of the signed-in user's own profile and checks each one on the screen, in the
 * local database and, for the name, on the web account. Text fields go through CardEditActivity by
 * way of the edit helper. Gender, birthday and status use dialogs. Each save is confirmed by the
 * success toast that saved waits for. The photo is set twice, once from the album and once from
 * the camera. Robolectric's receiveResult stands in for the system picker, camera and crop apps,
 * while the image helper writes the files those apps would have left behind.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.host.Device;
import com.talletia.ucs.host.WebServer;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.main.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest
{
    @Test
    public void eachFieldIsSavedAndShown() throws Exception
    {
        Device.saveGuardianLogin("13900000101", "guardian1");
        GuideActivity guide = Device.startApp(GuideActivity.class);
        guide.findViewById(R.id.guid_user_info).performClick();
        PersonalInfoActivity info = Device.waitForScreen(PersonalInfoActivity.class);
        // The user id is read from the session after login, so the test needs no preset IMS
        // account.
        String me = ClientSession.currentUser.getUserId();

        edit(info, R.id.nickname_layout, "小明");
        edit(info, R.id.signature_layout, "天天开心");
        edit(info, R.id.workplace_layout, "杭州");
        assertEquals("小明", Screens.text(info, R.id.nickname));
        assertEquals("天天开心", Screens.text(info, R.id.signature));
        assertEquals("杭州", Screens.text(info, R.id.workplace));
        // Only the name is pushed to the web account; the other fields are checked in the local
        // row below.
        assertEquals("小明", WebServer.account(me).name);

        info.findViewById(R.id.sex_layout).performClick();
        Device.dialog().findViewById(R.id.personal_info_gender_female_rllayout).performClick();
        // Choosing a gender saves at once and shows the success toast, which saved waits for.
        saved();
        assertEquals("女", Screens.text(info, R.id.sex));

        info.findViewById(R.id.birthday_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) Device.dialog();
        // DatePicker months count from zero, so 4 is May; the app shows the date unpadded as
        // 1990-5-20.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saved();
        assertEquals("1990-5-20", Screens.text(info, R.id.birthday));

        info.findViewById(R.id.status_layout).performClick();
        Device.dialog().findViewById(R.id.personal_info_status_hide_rllayout).performClick();
        // Changing the status shows no success toast, so the test only pumps here instead of
        // calling saved.
        Device.pump();
        assertEquals("隐身", Screens.text(info, R.id.status));

        // The row read with "0" as its second key holds every field saved above, which shows each
        // edit was stored and not only displayed.
        UserInfo stored = UCSApplication.getInstance().getSdkHelper().findUserInfo(me, "0");
        assertEquals("小明", stored.getUserName());
        assertEquals("天天开心", stored.getSignature());
        assertEquals("杭州", stored.getCity());
        // Choosing the female row stores the number 2.
        assertEquals(2, stored.getGender());
        assertEquals("1990-5-20", stored.getBirthday());

        // a photo from the album, then one from the camera: each cropped by the system, then sent
        File picked = image(new File(ClientSession.imageDir, "album.jpg"));
        info.findViewById(R.id.photo_layout).performClick();
        Device.dialog().findViewById(R.id.personal_info_portrait_local_rllayout).performClick();
        // The result is matched to the app's pending ACTION_PICK request with an image type and
        // carries the picked file's uri, as an album app would return it.
        shadowOf(info).receiveResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(info, Uri.fromFile(picked));
        // After the upload the session's photo index names a file ending in .sy.
        assertTrue(ClientSession.currentUser.getPhotoIndex().endsWith(".sy"));

        info.findViewById(R.id.photo_layout).performClick();
        Device.dialog().findViewById(R.id.personal_info_portrait_camera_rllayout).performClick();
        // The capture result below carries no data, so the app must find the photo at this fixed
        // path; the file is written before the result arrives.
        File shot = image(new File(ClientSession.imageDir + "/headpic.jpg"));
        shadowOf(info).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        crop(info, Uri.fromFile(shot));
        String second = ClientSession.currentUser.getPhotoIndex();
        assertTrue(second.endsWith(".sy"));
        // The stored row and the session agree on the second photo, and the session also holds a
        // decoded avatar.
        assertEquals(second, UCSApplication.getInstance().getSdkHelper().findUserInfo(me, "0").getPhotoIndex());
        assertNotNull(ClientSession.currentUser.getAvatar());
    }

    /**
     * Same round trip as in HomeDetailsTest, except that it waits for the success toast instead of
     * only pumping.
     */
    private static void edit(PersonalInfoActivity info, int row, String value)
    {
        info.findViewById(row).performClick();
        CardEditActivity edit = Device.waitForScreen(CardEditActivity.class);
        ((EditText) edit.findViewById(R.id.card_edit_edit)).setText(value);
        edit.findViewById(R.id.card_edit_finish).performClick();
        Device.waitForScreen(PersonalInfoActivity.class);
        saved();
    }

    private static void saved()
    {
        // Waits up to 5 s for the toast; the assertion after it makes a timeout fail with the text
        // actually shown.
        Device.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The reset stops the next save from being passed by this toast.
        ShadowToast.reset();
    }

    /** The system crop app writes the cut picture where it was told and returns. */
    private static void crop(PersonalInfoActivity info, Uri source) throws Exception
    {
        // The crop output must exist before the crop result is delivered, because the app reads
        // this file as soon as the result arrives.
        image(new File(ClientSession.imageDir + "/crop.jpg"));
        shadowOf(info).receiveResult(new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*"),
                Activity.RESULT_OK, null);
        // The progress dialog stays open while the photo is sent, so its closing marks the end of
        // the upload.
        Device.waitFor(() -> !info.progressDialog.isShowing(), 5000);
        Device.pump();
    }

    /**
     * Writes a 100 by 100 JPEG of one solid colour at quality 80 and returns the same file for
     * chaining. A single-colour picture compresses to a small file, well under the 32 KB Base64
     * limit that PhotoSizeTest exceeds.
     */
    private static File image(File file) throws Exception
    {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
