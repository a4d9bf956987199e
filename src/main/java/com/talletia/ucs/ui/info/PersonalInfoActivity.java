/*
 * Shows and edits the current user's profile card. Nickname, signature and workplace go through an
 * edit screen, status and gender through bottom popups, birthday through a date picker, and the
 * portrait through a pick-or-shoot, crop and upload chain. Every field is read from and written to
 * the shared current user in the client session, and then a profile command is sent. Edit screens
 * and the camera and crop steps report back through onActivityResult by request code. Server
 * replies arrive as messages to PersonalInfoHandler, which reads this activity's package-visible
 * fields.
 */
package com.talletia.ucs.ui.info;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;
import com.talletia.ucs.ui.common.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 个人名片界面
 */
public class PersonalInfoActivity extends UcsActivity {

    static final String TAG = PersonalInfoActivity.class.getSimpleName();
    /**
     * Fallback date for the picker, used when the user has no birthday. Month is passed to
     * DatePickerDialog as given, and it counts months from zero.
     */
    int birthYear = 1980;
    int birthMonth = 1;
    int birthDay = 1;
    private DatePickerDialog.OnDateSetListener dateSetListener = new PersonalInfoDateSetListener(this);
    /** 个人签名 */
    private TextView signatureText;
    /** 在线状态 */
    private TextView statusText;
    /** 昵 称 */
    private TextView nicknameText;
    /** 性 别 */
    TextView sexText;
    /** 生 日 */
    TextView birthdayText;
    /** 工作地点 */
    private TextView workplaceText;
    /** 用户头像 */
    ImageView portraitView;
    /** 上传头像的进度条 */
    LoadingDialog progressDialog;
    /** 要上传的头像 */
    Bitmap portraitBitmap;
    /** 上传头像对应的name */
    String uploadName;
    /** 头像选择弹出 */
    BottomMenuDialog portraitPopup;
    /** 在线状态弹出menu */
    BottomMenuDialog statusPopup;
    /** 性别弹出menu */
    BottomMenuDialog genderPopup;
    /** 账号 */
    private TextView accountText;
    UcsDatabase userManager;
    private SessionController requestClient;
    /** 消息处理 */
    private Handler handler;
    ClientSession imageCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        imageCache = UCSApplication.getInstance().getSdkCore();
        userManager = UCSApplication.getInstance().getSdkHelper();
        // The handler must exist before the session controller is built around it; onDestroy later
        // unregisters it.
        handler = new PersonalInfoHandler(this);
        requestClient = new SessionController(PersonalInfoActivity.class.getName(), handler);
        signatureText = (TextView)findViewById(R.id.signature);
        statusText = (TextView)findViewById(R.id.status);
        nicknameText = (TextView)findViewById(R.id.nickname);
        sexText = (TextView)findViewById(R.id.sex);
        birthdayText = (TextView)findViewById(R.id.birthday);
        workplaceText = (TextView)findViewById(R.id.workplace);
        portraitView = (ImageView)findViewById(R.id.curUserPortrait);
        accountText = (TextView)findViewById(R.id.curUserAccount);

        signatureText.setSelected(true);
        sexText.setSelected(true);
        birthdayText.setSelected(true);
        workplaceText.setSelected(true);

        progressDialog = CommonUtils.createLoadingDialog(this, getString(R.string.upload_image));

        // Fills the text fields first, then the avatar and account, all from the already logged-in
        // current user.
        this.refreshUserInfo();
        portraitView.setImageBitmap(ClientSession.currentUser.getAvatar());
        accountText.setText(ClientSession.currentUser.getUserId());

        // 创建选择头像popup menu
        this.portraitPopup = new BottomMenuDialog(this);
        this.portraitPopup.setContentView(R.layout.view_popup_personal_info_portrait);
        Button cancelBtn = (Button)this.portraitPopup.findViewById(R.id.personal_info_portrait_cancel_btn);
        cancelBtn.setOnClickListener(new PersonalInfoDismissClickListener(this));
        RelativeLayout localLayout = (RelativeLayout)this.portraitPopup
            .findViewById(R.id.personal_info_portrait_local_rllayout);
        // The local-album row's listener is expected to start the picker that returns with request
        // code 2, which is handled in onActivityResult.
        localLayout.setOnClickListener(new PersonalInfoPickListener(this));
        RelativeLayout cameraLayout = (RelativeLayout)this.portraitPopup
            .findViewById(R.id.personal_info_portrait_camera_rllayout);
        cameraLayout.setOnClickListener(new CameraPhotoClickListener(this));

        // 创建在线状态popup menu
        this.statusPopup = new BottomMenuDialog(this);
        this.statusPopup.setContentView(R.layout.view_popup_personal_info_status);
        // One listener serves the cancel button and both status rows, telling them apart by view
        // id.
        StatusPopupListener statusPopupListener = new StatusPopupListener(this);
        Button statusCancelBtn = (Button)this.statusPopup.findViewById(R.id.personal_info_status_cancel_btn);
        RelativeLayout onlineLayout = (RelativeLayout)this.statusPopup
            .findViewById(R.id.personal_info_status_online_rllayout);
        RelativeLayout noviewLayout = (RelativeLayout)this.statusPopup
            .findViewById(R.id.personal_info_status_hide_rllayout);
        statusCancelBtn.setOnClickListener(statusPopupListener);
        onlineLayout.setOnClickListener(statusPopupListener);
        noviewLayout.setOnClickListener(statusPopupListener);

        // 创建性别popup menu
        this.genderPopup = new BottomMenuDialog(this);
        this.genderPopup.setContentView(R.layout.view_popup_personal_info_gender);
        // As with status, one listener handles cancel and all three gender rows by view id.
        GenderPopupListener genderPopupListener = new GenderPopupListener(this);
        Button genderCancelBtn = (Button)this.genderPopup.findViewById(R.id.personal_info_gender_cancel_btn);
        RelativeLayout maleLayout = (RelativeLayout)this.genderPopup
            .findViewById(R.id.personal_info_gender_male_rllayout);
        RelativeLayout femaleLayout = (RelativeLayout)this.genderPopup
            .findViewById(R.id.personal_info_gender_female_rllayout);
        RelativeLayout secrecyLayout = (RelativeLayout)this.genderPopup
            .findViewById(R.id.personal_info_gender_secrecy_rllayout);
        genderCancelBtn.setOnClickListener(genderPopupListener);
        maleLayout.setOnClickListener(genderPopupListener);
        femaleLayout.setOnClickListener(genderPopupListener);
        secrecyLayout.setOnClickListener(genderPopupListener);
    }

    /**
     * Dispatches clicks on the card's rows by view id. The edit types 11, 12 and 13 are reused as
     * request codes, so onActivityResult can tell which field came back.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.personal_card_return:
                finish();
                break;
            case R.id.photo_layout:
                this.portraitPopup.show();
                break;
            case R.id.nickname_layout: {
                Intent intent = new Intent(PersonalInfoActivity.this, CardEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("editType", 12);
                bundle.putString("editMessage", ClientSession.currentUser.getUserName());
                intent.putExtras(bundle);
                startActivityForResult(intent, 12);
                break;
            }
            case R.id.status_layout:
                this.statusPopup.show();
                break;
            case R.id.signature_layout: {
                Intent intent = new Intent(PersonalInfoActivity.this, CardEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("editType", 11);
                bundle.putString("editMessage", ClientSession.currentUser.getSignature());
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);
                break;
            }
            case R.id.sex_layout:
                this.genderPopup.show();
                break;
            case R.id.birthday_layout:
                // showDialog creates dialog 1 through onCreateDialog only the first time and
                // reuses it afterwards, so the birthday is read into the picker once per activity
                // instance.
                showDialog(1);
                break;
            case R.id.workplace_layout: {
                Intent intent = new Intent(PersonalInfoActivity.this, CardEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("editType", 13);
                bundle.putString("editMessage", ClientSession.currentUser.getCity());
                intent.putExtras(bundle);
                startActivityForResult(intent, 13);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Re-reads every displayed field from the current user. The handler also calls it after a
     * failed update, which puts back the values the user held before the change.
     */
    final void refreshUserInfo() {
        this.refreshStatus();
        this.signatureText.setText(ClientSession.currentUser.getSignature());
        this.nicknameText.setText(ClientSession.currentUser.getUserName());
        this.sexText.setText(Gender.fromCode(ClientSession.currentUser.getGender()).toString());
        this.birthdayText.setText(ClientSession.currentUser.getBirthday());
        this.workplaceText.setText(ClientSession.currentUser.getCity());
    }

    final void refreshStatus() {
        // Any status other than "Hide", including null, is shown as online.
        if ("Hide".equals(ClientSession.currentUser.getOnlineStatus())) {
            this.statusText.setText(R.string.hide);
        } else {
            this.statusText.setText(R.string.online);
        }
    }

    /**
     * Sends the image to the system crop action for a square 100 by 100 result. Because
     * return-data is false, the result is written to crop.jpg in the image directory and not
     * returned in the intent; request code 4 then reads that file.
     */
    private void cropImage(Uri uri) {
        String tmpCropName = "/crop.jpg";
        File file = new File(ClientSession.imageDir + tmpCropName);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("output", Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored, so the code below may assume data is present
        // where it uses it.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // The edit screen has already written the new value into the current user, so each
            // case only refreshes its label and pushes the change. A signature change also sends
            // the profile.
            case 12: {
                this.nicknameText.setText(ClientSession.currentUser.getUserName());
                ImsCommands.setUserInfo();
                break;
            }
            case 11: {
                this.signatureText.setText(ClientSession.currentUser.getSignature());
                ImsCommands.setUserInfo();
                ImsCommands.sendPersonalProfile();
                break;
            }
            case 13: {
                this.workplaceText.setText(ClientSession.currentUser.getCity());
                ImsCommands.setUserInfo();
                break;
            }
            case 2: { // 从相册选取后，剪切
                String uriString = data.getData().toString();
                if (uriString.startsWith("content://")) {
                    cropImage(data.getData());
                } else if (uriString.startsWith("file://")) {
                    cropImage(Uri.fromFile(new File(uriString.replace("file://", ""))));
                } else {
                    FileLogger.error(TAG, "Error: unknown pic uri->" + uriString);
                }
                break;
            }
            case 3: { // 拍照后，剪切
                String tmpPhotoName = "/headpic.jpg";
                // The camera wrote to this path because of EXTRA_OUTPUT, so the result intent's
                // data is not used.
                File headphoto = new File(ClientSession.imageDir + tmpPhotoName);
                cropImage(Uri.fromFile(headphoto));
                break;
            }
            case 4: { // 剪切完成后，上传头像
                this.portraitBitmap = BitmapFactory.decodeFile(ClientSession.imageDir + "/crop.jpg");
                // 判断base64编码后的图像字节数
                boolean sizeRight = true;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The upload limit applies to the Base64 text of a quality-80 JPEG, not to the
                // crop file on disk.
                this.portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] imagbyte = stream.toByteArray();
                imagbyte = Base64.encode(imagbyte, Base64.NO_WRAP);
                FileLogger.debug(TAG, "after encode imagbyte length : " + imagbyte.length);
                // Base64 with padding yields 4 * ceil(n / 3) bytes. A 24,573-byte JPEG gives
                // 32,764 and is sent, while a 24,574-byte JPEG gives 32,768 and is rejected.
                if (imagbyte.length >= 32768) {
                    sizeRight = false;
                    // 大小不对，以弹出通知框的形式提醒用户后，不进行图片的上传
                    Toast.makeText(PersonalInfoActivity.this, R.string.image_length_error, Toast.LENGTH_SHORT).show();
                }
                if (sizeRight) {
                    // When the network is unavailable nothing is sent and no message is shown,
                    // though portraitBitmap still holds the crop.
                    if (CommonUtils.checkNetworkAvailable()) {
                        this.progressDialog.show();
                        // The name is stored on the activity because the handler's success branch
                        // uses it to save and cache the bitmap and to set the photo index.
                        this.uploadName = CommonUtils.getCurrentTimeString() + ".sy";
                        int length = imagbyte.length;
                        ImsCommands.setMyPhoto(this.uploadName, imagbyte, length);
                    }
                }
                break;
            }
            default:
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                // 生日
                SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String birthdayString = ClientSession.currentUser.getBirthday();
                // No birthday keeps the fallback date. A string that fails to parse as yyyy-MM-dd
                // is only logged, so the fields keep whatever they held before.
                if (null == birthdayString) {
                    this.birthYear = 1980;
                    this.birthMonth = 1;
                    this.birthDay = 1;
                } else {
                    try {
                        Date date;
                        date = formater.parse(birthdayString);
                        // Date counts years from 1900 and months from 0. The zero-based month
                        // matches what DatePickerDialog expects.
                        this.birthYear = date.getYear() + 1900;
                        this.birthMonth = date.getMonth();
                        this.birthDay = date.getDate();
                    } catch (ParseException exp) {
                        FileLogger.error(TAG, exp.toString());
                    }
                }
                dialog = new DatePickerDialog(this, this.dateSetListener, this.birthYear, this.birthMonth, this.birthDay);
                // The picker cannot be dismissed by back or an outside touch, so it closes only
                // through its own buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the handler before the activity is torn down.
        this.requestClient.unregisterHandler();
        super.onDestroy();
    }

}
