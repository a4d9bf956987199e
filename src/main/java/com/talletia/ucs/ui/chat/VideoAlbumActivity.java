/*
 * Records a short MP4 video from the device camera. onCreate picks a camera id, sizes the
 * SurfaceView to a 4:3 portrait frame, and hands preview setup to a surface callback.
 * startCameraPreview sets the parameters and display rotation and stores the facing and
 * orientation in cameraInfo, and doBtnAction later uses that orientation as the recording hint.
 * doBtnAction starts a MediaRecorder capped at 30 seconds together with a countdown timer. On stop
 * it renames the temporary file, opens a share screen for it, and requests a media scan. A
 * "videoPath" that comes back with RESULT_OK is passed on to this activity's caller.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.image.ImageLoader;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoAlbumActivity extends UcsActivity
{

    final static String TAG = VideoAlbumActivity.class.getSimpleName();

    private MessageSender sdkClient;
    
    private SimpleDateFormat dateFormat;
    /* 获取多个摄像头的使用 */
    int unusedCounter = 0;

    int cameraCount;

    /**
     * Created once in the constructor and filled in by startCameraPreview; doBtnAction reads its
     * orientation as the recorder's rotation hint.
     */
    Camera.CameraInfo cameraInfo;

    Camera camera;

    /**
     * Holds -1 when the device has no camera, otherwise the value chosen in onCreate.
     */
    int cameraId;

    ImageView flashButton; // 闪光灯

    SurfaceView cameraPreview;

    private View recordingDot;

    SurfaceHolder surfaceHolder;

    private RelativeLayout bottomLayout;

    private RelativeLayout recordingBottomLayout;

    private MediaRecorder recorder;

    /**
     * Folder under baseDir + "/DCIM/Camera/" that holds both the temporary recording and its
     * renamed copy.
     */
    File saveDir;

    /**
     * Temporary file the recorder writes to; on stop it is renamed to videoFileName in the same
     * folder.
     */
    private File videoFile;

    private ImageView switchCameraButton;

    /**
     * Time in milliseconds when recording started, used to ignore stop presses made within the
     * first second.
     */
    private long recordStartTime = 0;

    private String videoFileName;

    private CountDownTimer recordTimer;

    TextView timeText;

    TextView backButton;

    VideoAlbumHandler callback;

    LoadingDialog progressDialog;

    private String dcimSubdir = "/DCIM/";

    public VideoAlbumActivity()
    {
        cameraInfo = new Camera.CameraInfo();
    }

    /**
     * Takes the camera back from MediaRecorder with lock() before stopping the preview, then
     * releases it and sets the field to null. Errors from lock, stopPreview and release are all
     * ignored, so the field is still cleared when one of them throws.
     */
    final void releaseCamera()
    {
        if (this.camera != null)
        {
            try
            {
                this.camera.lock();
                this.camera.stopPreview();
            }
            catch (Exception enterush)
            {
            }
            finally
            {
                if (this.camera != null)
                {
                    try
                    {
                        this.camera.release();
                    }
                    catch (Exception enterush)
                    {
                    }
                    this.camera = null;
                }
            }
        }
    }

    /**
     * Stops and releases the recorder and always sets the field to null. A failed stop(), which
     * MediaRecorder throws for example when no valid data was recorded, is logged and release
     * still runs.
     */
    final void releaseRecorder()
    {
        if (this.recorder != null)
        {
            try
            {
                // 停止录像
                this.recorder.stop();
            }
            catch (Exception exception)
            {
                FileLogger.error(TAG, exception.getMessage());
            }
            finally
            {
                if (this.recorder != null)
                {
                    try
                    {
                        this.recorder.release();
                    }
                    catch (Exception enterush)
                    {
                    }
                }
                this.recorder = null;
            }
        }
    }

    // 设置相机参数并按摄像头朝向调整预览方向，然后开始预览
    static void startCameraPreview(VideoAlbumActivity activity)
    {
        // Preview size is fixed at 640 x 480 and is not checked against the sizes the camera
        // supports.
        Camera.Parameters parameters = activity.camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setPreviewSize(640, 480);
        parameters.set("orientation", "portrait");
        parameters.set("jpeg-quality", 50);
        activity.camera.setParameters(parameters);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(activity.cameraId, info);
        activity.cameraInfo.facing = info.facing;
        activity.cameraInfo.orientation = info.orientation;
        // Front cameras use (360 - orientation) and back cameras use (180 - orientation), each
        // brought into 0..359 by adding 360 and taking the remainder. For example, a back camera
        // with orientation 90 gives (180 - 90 + 360) % 360 = 90, and a front camera with
        // orientation 270 gives (360 - 270 + 360) % 360 = 90.
        activity.camera.setDisplayOrientation(((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? 360 - info.orientation : 180 - info.orientation) + 360) % 360);
        activity.camera.startPreview();
        activity.camera.cancelAutoFocus();
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
        case R.id.image_photo_btn:
            // A recorder left over from an earlier take is reset and reused rather than created
            // again.
            if (recorder == null)
            {
                recorder = new android.media.MediaRecorder();
            }
            else
            {
                recorder.reset();
            }
            // MediaRecorder can use the camera only after unlock(); every failure path below calls
            // lock() again so the app keeps control of the camera.
            camera.unlock();// 解锁camera，以便MediaRecorder录像使用
            recorder.setCamera(camera);
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            // MediaRecorder requires this order: sources before setOutputFormat, and size, frame
            // rate, bit rate and encoders after it.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoSize(640, 480);
            recorder.setVideoFrameRate(15);
            // 800 * 1024 = 819200 bits per second.
            recorder.setVideoEncodingBitRate(800 * 1024);
            // 30000 ms is 30 seconds, the same limit shown as "30''" in timeText.
            recorder.setMaxDuration(30000);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOrientationHint(cameraInfo.orientation);
            try
            {
                // If the temporary file cannot be created, the recorder is reset, the camera
                // locked again, and the screen stays idle.
                videoFile = File.createTempFile("Vedio", ".mp4", saveDir);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
                recorder.reset();
                camera.lock();
                break;
            }
            recorder.setOutputFile(videoFile.getAbsolutePath());

            try
            {
                recorder.prepare(); // 准备录像
                recorder.start(); // 开始录像
            }
            catch (Exception e)
            {
                e.printStackTrace();
                recorder.reset();
                camera.lock();
                break;
            }
            // The UI switches to recording mode only after start() succeeds; a failed prepare or
            // start leaves the idle controls showing.
            bottomLayout.setVisibility(View.GONE);
            recordingBottomLayout.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.GONE);

            timeText.setText("30''");
            timeText.setTextColor(getResources().getColor(R.color.white));
            recordingDot.setVisibility(View.VISIBLE);
            recordTimer.start();
            recordStartTime = System.currentTimeMillis();
            break;
        case R.id.image_recording_stop:
            // Presses within 1000 ms of start are ignored and recording goes on.
            if ((System.currentTimeMillis() - recordStartTime) >= 1000)
            {
                // Cleared first so that a throw from stop() leaves it null, which sends control to
                // the reset path below.
                videoFileName = null;
                try
                {
                    recorder.stop();// 停止录像
                    // The final name is "VID_" plus the current time to the millisecond plus
                    // ".mp4".
                    videoFileName = new StringBuilder("VID_").append(dateFormat.format(new Date()).toString()).append(".mp4").toString();
                    File renameFile = new File(saveDir, videoFileName);
                    if (videoFile.exists())
                    {
                        videoFile.renameTo(renameFile);
                    }

                    camera.lock();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (recorder != null)
                    {
                        // The recorder is released and cleared whether or not stop() succeeded.
                        recorder.release();
                    }

                    recorder = null;
                }
                recordTimer.cancel();
                bottomLayout.setVisibility(View.VISIBLE);
                recordingBottomLayout.setVisibility(View.GONE);
                flashButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                // A null name means stop() failed: the timer text is reset, the camera locked
                // again, and no share screen opens.
                if (videoFileName == null)
                {
                    resetRecordTime();
                    camera.lock();
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(VideoAlbumActivity.this, ShareVideoViewActivity.class);
                intent.putExtra("video_path", new StringBuilder(saveDir.getAbsolutePath()).append("/").append(videoFileName).toString());
                // Request code 4 opens the share screen; its result comes back through
                // onActivityResult.
                startActivityForResult(intent, 4);

                Uri localUri = Uri.fromFile(saveDir);
                // The scan request is sent for the save folder so the new file can appear in the
                // media store.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));

                releaseRecorder();
                // The camera is released while the share screen is open.
                releaseCamera();
            }
            break;
        default:
            break;
        }
    }

    /** Shows the full 30'' in white, with the recording dot hidden. */
    private void resetRecordTime()
    {
        timeText.setText("30''");
        timeText.setTextColor(getResources().getColor(R.color.white));
        recordingDot.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Timer text is reset whatever comes back, so the screen shows the idle state again.
        resetRecordTime();
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK carrying a "videoPath" extra ends this screen; any other result keeps
        // it open for another take.
        if (resultCode == RESULT_OK && data.getStringExtra("videoPath") != null)
        {
            Intent intent = new Intent();
            intent.putExtra("videoPath", data.getStringExtra("videoPath"));
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is routed through the back button's click listener, so both paths run the same
        // handling.
        findViewById(R.id.image_back_btn).performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);
        callback = new VideoAlbumHandler(this);
        sdkClient = new MessageSender(VideoAlbumActivity.class.getName(), callback);

        // Gives file names millisecond precision, so two quick recordings get different names.
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA);
        progressDialog = CommonUtils.createLoadingDialog(VideoAlbumActivity.this, this.getString(R.string.process));

        switchCameraButton = (ImageView) findViewById(R.id.btn_switch_camera);
        flashButton = (ImageView) findViewById(R.id.btn_flash_light);
        recordingBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout_recording);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        recordingDot = findViewById(R.id.dot_recording_time);
        timeText = (TextView) findViewById(R.id.txt_time_tik);
        backButton = (TextView) findViewById(R.id.image_back_btn);

        // With two or more cameras the front-facing constant is used as the id, and with exactly
        // one the back-facing constant is used.
        cameraCount = Camera.getNumberOfCameras();
        if (cameraCount == 0)
        {
            cameraId = -1;
        }
        else if (cameraCount == 1)
        {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        else
        {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        // 先判断目录是否存在，若不存在，则创建该目录
        saveDir = new File(ClientSession.baseDir + dcimSubdir + "Camera/");
        if (!saveDir.exists())
        {
            saveDir.mkdirs();
        }
        resetRecordTime();
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        flashButton.setOnClickListener(new FlashLightClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

        this.recordTimer = new RecordCountDownTimer(this);

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        // Fits a portrait 480:640 frame inside the screen. For example, on 1080 x 1920, 1080 * 640
        // = 691200 is less than 1920 * 480 = 921600, so the height becomes 1080 * 640 / 480 = 1440
        // and the preview is 1080 x 1440.
        if ((width * 640) >= (height * 480))
        {
            width = (height * 480) / 640;
        }
        else
        {
            height = (width * 640) / 480;
        }

        RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(width, height);
        // 0xFFFFFFFF is -1, the value RelativeLayout takes as true, so the preview is centred in
        // its parent.
        layoutParmas.addRule(RelativeLayout.CENTER_IN_PARENT, 0xFFFFFFFF);
        this.cameraPreview.setLayoutParams(layoutParmas);

        this.surfaceHolder = this.cameraPreview.getHolder();
        this.surfaceHolder.addCallback(new PreviewSurfaceCallback(this));
        // Push buffers are the surface type that camera preview needed on older Android versions.
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
    }

    @Override
    protected void onDestroy()
    {
        ImageLoader.getInstance(this).clearQueue();
        // The countdown is cancelled so it cannot fire after the activity is gone.
        recordTimer.cancel();
        sdkClient.release();
        super.onDestroy();
    }
}
