/*
 * Runs a full-screen camera screen that either takes a JPEG picture or records a video, switched
 * by a horizontal swipe between two tabs. onCreate binds the views, picks a camera id and the
 * DCIM/Camera output folder, and hands the preview surface to a surface callback. The static
 * helpers setupCamera, releaseCamera and releaseMediaRecorder work on the activity's shared camera
 * and recorder fields. While mediaRecorder is non-null a recording is in progress, and tab swipes
 * are ignored. Stopping a recording renames the temporary file, opens ShareVideoViewActivity on
 * the saved file when a name was set, and finishes; meanwhile an accelerometer listener keeps the
 * orientation field current while the activity is resumed.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.image.ImageLoader;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShareCameraActivity extends UcsActivity implements SensorEventListener
{
    static final String logTag = VideoAlbumActivity.class.getSimpleName();

    /**
     * Placed between ClientSession.baseDir and "Camera/" to build videoDir, so it carries a slash
     * at both ends.
     */
    String dcimDir = "/DCIM/";

    /**
     * Set in onCreate; the millisecond field keeps two recordings stopped in the same second from
     * getting the same file name.
     */
    SimpleDateFormat timeFormat;

    private SensorManager sensorManager;

    Camera camera;

    /**
     * -1 when the device reports no camera, 0 with one camera and 1 with more; read again each
     * time parameters are applied.
     */
    int cameraId;

    int cameraCount;

    /**
     * Facing and orientation are copied in from Camera.getCameraInfo each time the camera is
     * configured.
     */
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    File videoDir;

    /**
     * Recording target that the stop button renames into videoDir under a timestamped name; when
     * it does not exist, no rename happens.
     */
    File tempVideoFile;

    ShareCameraHandler handler;

    /**
     * Created in onCreate with VideoAlbumActivity's class name and the handler, and released in
     * onDestroy.
     */
    private MessageSender broadcastReceiver;

    /**
     * true is the picture tab, where the send button takes a photo; false is the video tab with
     * the record button. The start value comes from the select_mode extra.
     */
    boolean selectMode = true;

    /**
     * setupCamera maps 0 to FLASH_MODE_OFF, 1 to FLASH_MODE_AUTO and any other value to
     * FLASH_MODE_ON.
     */
    int flashMode = 0;

    SurfaceView cameraPreview;

    SurfaceHolder previewHolder;

    /**
     * Non-null only while recording; dispatchTouchEvent relies on this to ignore tab swipes, and
     * both release paths set it back to null.
     */
    MediaRecorder mediaRecorder;

    RelativeLayout bottomLayout;

    RelativeLayout recordingLayout;

    TextView timeText;

    TextView backButton;

    File outputDir;

    private String videoFileName;

    private ImageView photoButton;

    private ImageView sendButton;

    private TextView selectTab;

    private TextView photoTab;

    private RelativeLayout itemLayout;

    ImageView switchCameraButton;

    ImageView flashLightButton;

    /**
     * The only callback given to takePicture, receiving the JPEG data; the shutter and raw
     * callbacks are passed as null.
     */
    Camera.PictureCallback pictureCallback = new ShareCameraPictureCallback(this);

    LoadingDialog progressDialog;

    /**
     * Last device rotation worked out from the accelerometer, one of 0, 90, 180 or 270; it stays
     * unchanged while the phone lies flat.
     */
    int orientation = 0;

    /**
     * Touch-down point kept from ACTION_DOWN until ACTION_UP so the swipe distance can be
     * measured.
     */
    private float downX;

    private float downY;

    /**
     * Shows the controls for the chosen tab. Both branches hide the recording bar and show the
     * bottom bar, so this also resets a screen that was recording. The video tab shows the 30''
     * limit in white.
     */
    final void updateModeViews(boolean selectMode)
    {
        if (selectMode)
        {
            photoButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            timeText.setText("");
            bottomLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
        }
        else
        {
            photoButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            timeText.setText("30''");
            timeText.setTextColor(getResources().getColor(R.color.white));
            bottomLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
        }
    }

    // Picks the largest preview size, fits the preview view to the screen and picks
    // the largest picture size with about the same aspect ratio
    static void setupCamera(ShareCameraActivity activity)
    {
        Camera.Parameters parameters = activity.camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);

        // Largest area wins: with 1920x1080 and 1280x720 listed, 1920x1080 is chosen. On equal
        // areas the first listed size is kept.
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        int previewWidth = 0;
        int previewHeight = 0;
        for (Camera.Size size : previewSizes)
        {
            if (size.width * size.height > previewWidth * previewHeight)
            {
                previewWidth = size.width;
                previewHeight = size.height;
            }
        }

        int width = UCSApplication.screenWidth;
        int height = UCSApplication.screenHeight;

        // Fits the preview into the screen in portrait, treating the preview width as the vertical
        // side. For a 720x1280 screen and a 640x480 preview, 720*640=460800 is below
        // 1280*480=614400, so height becomes 720*640/480=960 and the view is 720x960, centred.
        if (width * previewWidth >= height * previewHeight)
        {
            width = height * previewHeight / previewWidth;
        }
        else
        {
            height = width * previewWidth / previewHeight;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        activity.cameraPreview.setLayoutParams(params);
        parameters.setPreviewSize(previewWidth, previewHeight);

        try
        {
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            int pictureWidth = 0;
            int pictureHeight = 0;
            for (Camera.Size size : pictureSizes)
            {
                // Takes the largest picture whose width/height ratio is within 0.2 of the
                // preview's. With a 1920x1080 preview (1.78), 4000x3000 (1.33) is skipped and
                // 4000x2250 (1.78) qualifies.
                if (size.width * size.height > pictureWidth * pictureHeight
                        && Math.abs((float) size.width / size.height - (float) previewWidth / previewHeight) <= 0.2)
                {
                    pictureWidth = size.width;
                    pictureHeight = size.height;
                }
            }
            // If no size passes the ratio test the default picture size is kept; only an
            // exception falls back to 640x480.
            if (pictureWidth > 0 && pictureHeight > 0)
            {
                parameters.setPictureSize(pictureWidth, pictureHeight);
            }
        }
        catch (Exception e)
        {
            parameters.setPictureSize(640, 480);
        }

        // Raw parameter keys passed as strings; JPEG quality is set to 50 out of 100.
        parameters.set("orientation", "portrait");
        parameters.set("jpeg-quality", 50);
        parameters.setFlashMode(activity.flashMode == 0 ? Camera.Parameters.FLASH_MODE_OFF
                : activity.flashMode == 1 ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_ON);
        activity.camera.setParameters(parameters);

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(activity.cameraId, info);
        activity.cameraInfo.facing = info.facing;
        activity.cameraInfo.orientation = info.orientation;
        // Back camera: 180 - 90 = 90 for the usual sensor mounting; front camera: 360 - 270 = 90.
        // The result is brought into 0-359, e.g. a back camera at 270 gives 270.
        int rotation = ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 360 - info.orientation : 180 - info.orientation) + 360) % 360;
        activity.camera.setDisplayOrientation(rotation);

        // Cancels any autofocus still in progress under the previous settings.
        activity.camera.cancelAutoFocus();
    }

    /**
     * lock() takes the camera back from a recorder before the preview is stopped. A failure there
     * is swallowed so that release still runs, and the field is nulled so that a second call does
     * nothing.
     */
    static void releaseCamera(ShareCameraActivity activity)
    {
        if (activity.camera != null)
        {
            try
            {
                activity.camera.lock();
                activity.camera.stopPreview();
            }
            catch (Exception e)
            {
                // the camera is released below anyway
            }
            finally
            {
                if (activity.camera != null)
                {
                    try
                    {
                        activity.camera.release();
                    }
                    catch (Exception e)
                    {
                    }
                    activity.camera = null;
                }
            }
        }
    }

    /**
     * stop() throws when the recorder has nothing valid to finish, for example right after start.
     * That case is logged, release still runs, and the field ends up null either way.
     */
    static void releaseMediaRecorder(ShareCameraActivity activity)
    {
        if (activity.mediaRecorder != null)
        {
            try
            {
                activity.mediaRecorder.stop();
            }
            catch (Exception e)
            {
                FileLogger.error(logTag, e.getMessage());
            }
            finally
            {
                if (activity.mediaRecorder != null)
                {
                    try
                    {
                        activity.mediaRecorder.release();
                    }
                    catch (Exception e)
                    {
                    }
                }
                activity.mediaRecorder = null;
            }
        }
    }

    /**
     * Handles tab swipes before normal dispatch, and only while no recording runs. A swipe counts
     * when it moves further sideways than vertically and by more than 50 px: down at x=300 and up
     * at x=200 with 20 px of vertical travel switches the picture tab to the video tab, and the
     * opposite direction switches back. The event is always passed on to super.
     */
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (mediaRecorder == null)
        {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                downX = ev.getX();
                downY = ev.getY();
            }

            if ((ev.getAction() == MotionEvent.ACTION_UP) && (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)))
            {
                if ((downX - ev.getX() > 50) && selectMode)
                {
                    Animation animationMoveLeft = AnimationUtils.loadAnimation(this, R.anim.photo_camera_text_switch_left);
                    itemLayout.clearAnimation();
                    itemLayout.setAnimation(animationMoveLeft);
                    animationMoveLeft.startNow();

                    selectTab.setTextColor(getResources().getColor(R.color.white));
                    photoTab.setTextColor(getResources().getColor(R.color.yellow));
                    selectMode = false;

                    updateModeViews(selectMode);
                }
                else if ((ev.getX() - downX > 50) && !selectMode)
                {
                    Animation animationSlideInLeft = AnimationUtils.loadAnimation(this, R.anim.photo_camera_text_switch_right);
                    itemLayout.clearAnimation();
                    itemLayout.setAnimation(animationSlideInLeft);
                    animationSlideInLeft.startNow();

                    selectTab.setTextColor(getResources().getColor(R.color.yellow));
                    photoTab.setTextColor(getResources().getColor(R.color.white));
                    selectMode = true;

                    updateModeViews(selectMode);
                }

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Click handler for the record, stop and shutter buttons, chosen by view id.
     */
    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
        // 点击录像功能
            case R.id.image_photo_btn:
                int width = UCSApplication.screenWidth;
                int height = UCSApplication.screenHeight;

                // Uses the same fitting as setupCamera with a fixed 640x480 preview. On a
                // 1080x1920 screen, 1080*640=691200 is below 1920*480=921600, so height becomes
                // 1080*640/480=1440 and the view is 1080x1440.
                if (width * 640 >= height * 480)
                {
                    width = height * 480 / 640;
                }
                else
                {
                    height = width * 640 / 480;
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                cameraPreview.setLayoutParams(params);

                // Only format, preview size and the two raw keys change here; the other parameters
                // keep their current values.
                android.hardware.Camera.Parameters parms = camera.getParameters();
                
                parms.setPictureFormat(ImageFormat.JPEG);
                parms.setPreviewSize(640, 480);
                
                parms.set("orientation", "portrait");
                parms.set("jpeg-quality", 50);
                camera.setParameters(parms);
                
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                cameraInfo.facing = info.facing;
                cameraInfo.orientation = info.orientation;
                int rotation = ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 360 - info.orientation : 180 - info.orientation) + 360) % 360;
                camera.setDisplayOrientation(rotation);

                camera.cancelAutoFocus();
                // VideoRecordTask is posted with a 200 ms delay rather than run here, after the
                // parameters and display orientation are already set.
                handler.postDelayed(new VideoRecordTask(this), 200);
                break;

            // 点击停止录像功能
            case R.id.image_recording_stop:
                try
                {
                    mediaRecorder.stop();

                    // The name is set only once stop() has returned, so a stop that throws on this
                    // first pass leaves videoFileName null and no preview opens below.
                    videoFileName = "VID_" + timeFormat.format(new Date()).toString() + ".mp4";
                    File videoFile = new File(videoDir, videoFileName);

                    if (tempVideoFile.exists())
                    {
                        tempVideoFile.renameTo(videoFile);
                    }

                    // Takes the camera back from the recorder before the activity finishes.
                    camera.lock();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    FileLogger.error(logTag, e.getMessage());
                }
                finally
                {
                    // The recorder is released and cleared whether or not stop succeeded.
                    if (mediaRecorder != null)
                    {
                        mediaRecorder.release();
                    }
                    
                    mediaRecorder = null;
                }

                // Drops any pending message with what -13, the same cleanup onDestroy does.
                handler.removeMessages(-13);

                bottomLayout.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.GONE);
                flashLightButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);

                if (videoFileName != null)
                {
                    Intent intent = new Intent();
                    intent.setClass(ShareCameraActivity.this, ShareVideoViewActivity.class);
                    // The preview opens in shared mode, so its send button goes to
                    // FileShareActivity and its back button returns here on the video tab.
                    intent.putExtra("video_path", videoDir.getAbsolutePath() + "/" + videoFileName);
                    intent.putExtra("isShared", true);
                    startActivity(intent);
                }

                Uri uri = Uri.fromFile(videoDir);
                // Sends a media scanner request for the videoDir folder before the screen closes.
                ShareCameraActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                finish();
                break;

            // 点击图片发送按钮
            case R.id.image_send_btn:
                // Only a JPEG is requested; the result arrives in pictureCallback.
                camera.takePicture(null, null, pictureCallback);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_camera);

        // The handler is created first because the broadcastReceiver is built around it.
        handler = new ShareCameraHandler(this);
        broadcastReceiver = new MessageSender(VideoAlbumActivity.class.getName(), handler);

        // get intent info
        selectMode = getIntent().getBooleanExtra("select_mode", true);
        timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA);

        progressDialog = CommonUtils.createLoadingDialog(this, getString(R.string.process));

        // find views
        selectTab = (TextView) findViewById(R.id.btn_image_select);
        photoTab = (TextView) findViewById(R.id.btn_image_photo);
        itemLayout = (RelativeLayout) findViewById(R.id.image_item_relative);
        switchCameraButton = (ImageView) findViewById(R.id.btn_switch_camera);
        flashLightButton = (ImageView) findViewById(R.id.btn_flash_light);
        recordingLayout = (RelativeLayout) findViewById(R.id.bottom_layout_recording);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);

        // Starting on the video tab plays the same slide and colour swap as a left swipe, so the
        // tab bar matches selectMode.
        if (!selectMode)
        {
            Animation animationMoveLeft = AnimationUtils.loadAnimation(this, R.anim.photo_camera_text_switch_left);
            itemLayout.clearAnimation();
            itemLayout.setAnimation(animationMoveLeft);
            animationMoveLeft.startNow();

            selectTab.setTextColor(getResources().getColor(R.color.white));
            photoTab.setTextColor(getResources().getColor(R.color.yellow));
        }

        timeText = (TextView) findViewById(R.id.txt_time_tik);
        backButton = (TextView) findViewById(R.id.image_back_btn);

        // get number of cameras
        cameraCount = Camera.getNumberOfCameras();
        if (cameraCount == 0)
        {
            cameraId = -1;
        }
        else if (cameraCount == 1)
        {
            cameraId = 0;
        }
        else
        {
            cameraId = 1;
        }

        videoDir = new File(ClientSession.baseDir + dcimDir + "Camera/");

        // Created together with any missing parent folders on first use.
        if (!videoDir.exists())
        {
            videoDir.mkdirs();
        }

        // set listener
        switchCameraButton.setOnClickListener(new CameraSwitchClickListener(this));
        flashLightButton.setOnClickListener(new FlashModeClickListener(this));
        backButton.setOnClickListener(new ShareCameraCloseClickListener(this));

        previewHolder = cameraPreview.getHolder();
        previewHolder.addCallback(new ShareCameraSurfaceCallback(this));
        // SURFACE_TYPE_PUSH_BUFFERS is what older platform versions need for a camera preview
        // surface; newer ones set it on their own.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        photoButton = (ImageView) findViewById(R.id.image_photo_btn);
        sendButton = (ImageView) findViewById(R.id.image_send_btn);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The third argument is a sampling period in microseconds, so here one second.
        sensorManager.registerListener(this, sensor, 1000000);
    }

    protected void onDestroy()
    {
        ImageLoader.getInstance(this).clearQueue();

        // Removes pending -13 messages before the receiver is released.
        handler.removeMessages(-13);

        broadcastReceiver.release();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers again at the same one-second period, after onPause removed the listener.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 1000000);
    }

    protected void onPause()
    {
        super.onPause();
        // The listener is registered again in onResume.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // Sends the back key through the back button's click listener, so both behave the same
        // way.
        findViewById(R.id.image_back_btn).performClick();
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if ((event != null) && (event.sensor != null))
        {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
                float[] values = event.values;
                if ((values != null) && (values.length > 0))
                {
                    float param = 5f;
                    float x = values[0];
                    float y = values[1];
                    float z = values[2];
                    // Classifies only when the phone is held more upright than flat, with |z| at
                    // most 5 m/s². Held upright in portrait, y is about 9.8 and x is near 0,
                    // giving 0; turned so that x is about 9.8 gives 90. Lying flat, z is about 9.8
                    // and orientation stays as it was. x is tested before y, so a diagonal tilt
                    // past 5 on both axes reads as 90 or 270.
                    if (!(z > param || z < -param))
                    {
                        if (x > param)
                        {
                            orientation = 90;
                        }
                        else if (x < -param)
                        {
                            orientation = 270;
                        }
                        else if (y > param)
                        {
                            orientation = 0;
                        }
                        else if (y < -param)
                        {
                            orientation = 180;
                        }
                    }
                }
            }
        }

    }

}
