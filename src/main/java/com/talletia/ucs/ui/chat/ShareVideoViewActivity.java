/*
 * Plays a recorded or received video on a SurfaceView, with a seek bar, a play/pause button, and
 * top and bottom bars that fade out and in on tap. onCreate takes the path from the intent or, for
 * a chat message, from the database. A remote file shows a progress bar and is handed to a
 * download task, so here initWidgets runs only for a local path. initWidgets binds the views and
 * registers this activity as surface callback; surfaceCreated then prepares the MediaPlayer, and
 * surfaceDestroyed releases it while remembering the position to resume from. Depending on the
 * isShared extra, the send button either forwards the file to FileShareActivity or returns the
 * path to the caller.
 */
package com.talletia.ucs.ui.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.ui.common.UcsActivity;

import java.io.File;
import java.text.DecimalFormat;

public class ShareVideoViewActivity extends UcsActivity implements SurfaceHolder.Callback
{
    // 日志标识符
    static final String logTag = ShareVideoViewActivity.class.getSimpleName();

    private SurfaceHolder videoHolder;
    
    private RelativeLayout videoViewLayout;

    /**
     * Created once in initWidgets and attached again whenever surfaceCreated builds a new player
     * after surfaceDestroyed.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    
    MediaPlayer mediaPlayer;

    // 视频文件,存储视频路径
    String videoPath = "";

    TextView durationText;

    private TextView lengthText;

    SeekBar seekBar;
    
    // 显示当前视频时间
    TextView currentTimeText;

    ImageView thumbnailView;

    Button bottomPlayButton;

    ImageView centerPlayButton;

    /**
     * Playback position in milliseconds, saved by surfaceDestroyed and sought to by the next
     * surfaceCreated; leaving at 12 s resumes at 12000.
     */
    private int seekPosition;

    SurfaceView videoSurface;

    RelativeLayout basicLayout;

    RelativeLayout topBarLayout;

    RelativeLayout bottomBarLayout;

    RelativeLayout progressBarLayout;

    /**
     * Set when the user pauses through the play buttons; note that a paused player reports
     * isPlaying() as false.
     */
    boolean paused = false;

    /**
     * 0 makes a tap on the video fade the bars out and 1 fades them in. 2 is set while a fade
     * runs, and taps on the video do nothing in that state.
     */
    int controlsState = 0;

    Handler progressHandler;
    
    private UcsDatabase dataManager;
    
    private MessageSender broadcastReceiver;
    
    Message2 message;
    
    int playState;

    /**
     * Comes from the isShared extra; ShareCameraActivity opens this screen with it set to true.
     */
    private boolean sharedMode = false;

    /**
     * Rounds milliseconds to the nearest whole second, then splits the result into minutes and
     * seconds. With the suffixes used in updateVideoLayout, 65400 ms gives (65400+500)/1000=65 and
     * 1'5"; 60000 ms gives 1' with the zero seconds dropped; 400 ms gives 0".
     */
    static String formatDuration(String suffixSeconds, String suffixMinutes, int pastMilliseconds)
    {
        String result = "";
        int pastCentiseconds = (pastMilliseconds + 500) / 1000;
        int minutes = pastCentiseconds / 60;
        int seconds = pastCentiseconds % 60;

        if (minutes > 0)
        {
            result += minutes + suffixMinutes;
            if (seconds > 0)
            {
                result += seconds + suffixSeconds;
            }
        }
        else
        {
            result += seconds + suffixSeconds;
        }

        return result;
    }

    /**
     * Needs videoPath to be set. The views are bound before this activity is added as surface
     * callback, because surfaceCreated uses them.
     */
    final void initWidgets()
    {
        FileLogger.debug(logTag, "initWidge start path" + videoPath);
        if (progressBarLayout.getVisibility() == View.VISIBLE)
        {
        	progressBarLayout.setVisibility(View.GONE);
        }

        videoViewLayout.setVisibility(View.VISIBLE);

        bottomPlayButton = (Button) this.findViewById(R.id.play2_Button);
        centerPlayButton = (ImageView) this.findViewById(R.id.play1_Button);

        thumbnailView = (ImageView) this.findViewById(R.id.video_view);

        durationText = (TextView) this.findViewById(R.id.text_video_duration);

        lengthText = (TextView) this.findViewById(R.id.text_video_length);

        seekBar = (SeekBar) this.findViewById(R.id.sBar);

        currentTimeText = (TextView) this.findViewById(R.id.video_current_time);

        basicLayout = (RelativeLayout) this.findViewById(R.id.video_basic_relativelayout);

        topBarLayout = (RelativeLayout) this.findViewById(R.id.top_bar_layout);

        bottomBarLayout = (RelativeLayout) this.findViewById(R.id.video_bottom_relativelayout);
        
        // Outside shared mode the button is relabelled with the send string; in shared mode it
        // keeps the text from the layout.
        if (!sharedMode)
        {
            TextView sendButton = (TextView) this.findViewById(R.id.btn_video_send);
            sendButton.setText(R.string.send_button);
        }

        // createVideoThumbnail returns null for a file it cannot decode, which leaves the image
        // view empty.
        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        thumbnailView.setImageBitmap(videoThumbnail);

        this.getWindow().setFormat(PixelFormat.UNKNOWN);
        videoSurface = (SurfaceView) findViewById(R.id.surfaceView);
        videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // A new player starts idle, so surfaceCreated can set its data source without a reset.
        mediaPlayer = new MediaPlayer();
        completionListener = new VideoCompletionListener(this);
        mediaPlayer.setOnCompletionListener(completionListener);
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
        progressHandler.postDelayed(new VideoPlayRunnable(this), 1000);
    }

    /**
     * One animation instance drives both bars so they fade together; setFillAfter(false) means the
     * end alpha is not held after the animation.
     */
    final void fadeOutControls()
    {
        controlsState = 2;
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new VideoHideAnimationListener(this));

        bottomBarLayout.startAnimation(animation);
        topBarLayout.startAnimation(animation);
    }

    /**
     * Mirrors fadeOutControls with a decelerating fade from 0 to 1, and likewise sets
     * controlsState to 2.
     */
    final void fadeInControls()
    {
        controlsState = 2;
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new VideoShowAnimationListener(this));

        bottomBarLayout.startAnimation(animation);
        topBarLayout.startAnimation(animation);
    }

    // Fits the video surface to the screen and shows the duration, or warns when the video cannot be loaded
    static void updateVideoLayout(ShareVideoViewActivity activity)
    {
        // getVideoWidth and getVideoHeight return 0 when there is no video or its size is not
        // known, which leads to the warning dialog.
        if (activity.mediaPlayer != null && activity.mediaPlayer.getVideoHeight() != 0 && activity.mediaPlayer.getVideoWidth() != 0)
        {
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();

            // Fits the video inside the window while keeping its ratio. For 640x480 in a 1080x1920
            // window, 480*1080=518400 is below 640*1920=1228800, so height becomes
            // 480*1080/640=810 and the surface is 1080x810, centred.
            if (activity.mediaPlayer.getVideoHeight() * width >= activity.mediaPlayer.getVideoWidth() * height)
            {
                width = activity.mediaPlayer.getVideoWidth() * height / activity.mediaPlayer.getVideoHeight();
            }
            else
            {
                height = activity.mediaPlayer.getVideoHeight() * width / activity.mediaPlayer.getVideoWidth();
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            activity.videoSurface.setLayoutParams(params);

            activity.durationText.setText(formatDuration("\"", "'", activity.mediaPlayer.getDuration()));
            // The seek bar works in milliseconds, matching getDuration and getCurrentPosition.
            activity.seekBar.setMax(activity.mediaPlayer.getDuration());
            activity.seekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
            activity.currentTimeText.setText(formatDuration("\"", "'", 0));
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.file_load_failed));
            builder.setTitle(R.string.reg_dialog_title_warming);
            builder.setPositiveButton(R.string.ok, new VideoLoadFailedClickListener(activity));
            builder.show();
        }
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:
            case R.id.text_back:
                // In shared mode the camera screen is reopened on the video tab before this one
                // finishes.
                if (sharedMode)
                {
                    Intent intent = new Intent();
                    intent.setClass(ShareVideoViewActivity.this, ShareCameraActivity.class);
                    intent.putExtra("select_mode", false);
                    startActivity(intent);
                }

                this.finish();
                this.overridePendingTransition(R.anim.new_dync_center, R.anim.new_dync_out_to_right);
                break;
            // 关闭或显示视图
            case R.id.surfaceView:
            case R.id.video_view:
                if (controlsState == 0)
                {
                    this.fadeOutControls();
                }
                else if (controlsState == 1)
                {
                    this.fadeInControls();
                }
                break;
            // 播放控制按钮按钮,更换播放按钮的图片
            case R.id.play1_Button:
            case R.id.play2_Button:
                thumbnailView.setVisibility(View.GONE);
                centerPlayButton.setVisibility(View.GONE);
                basicLayout.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                bottomPlayButton.setVisibility(View.VISIBLE);

                // Because a paused player reports isPlaying() as false, the next tap after a pause
                // lands in the outer else and starts playback again. The inner resume branch runs
                // only while the player is playing with paused set.
                if (mediaPlayer.isPlaying())
                {
                    if (!paused)
                    {
                        mediaPlayer.pause();
                        paused = true;
                        bottomPlayButton.setBackgroundResource(R.drawable.btn_video_play);
                        // Message -1 is sent on every start and removed on every pause, including
                        // the pause in onPause.
                        progressHandler.removeMessages(-1);
                    }
                    else
                    {
                        mediaPlayer.start();
                        paused = false;
                        bottomPlayButton.setBackgroundResource(R.drawable.btn_video_pause);
                        progressHandler.sendEmptyMessage(-1);
                    }
                }
                else
                {
                    paused = false;
                    mediaPlayer.start();
                    bottomPlayButton.setBackgroundResource(R.drawable.btn_video_pause);
                    progressHandler.sendEmptyMessage(-1);

                    // 隐藏控制页面
                    if (controlsState == 0)
                    {
                        this.fadeOutControls();
                    }
                }
                break;

            // 发送视频
            case R.id.btn_video_send:
                Intent intent = new Intent();

                // Shared mode forwards the file to FileShareActivity as message type 3; otherwise
                // the path goes back as a result to the activity that started this one.
                if (sharedMode)
                {
                    intent.setClass(ShareVideoViewActivity.this, FileShareActivity.class);
                    intent.putExtra("filePath", videoPath);
                    intent.putExtra("msgType", 3);
                    startActivity(intent);
                }
                else
                {
                    intent.putExtra("videoPath", videoPath);
                    setResult(RESULT_OK, intent);
                }

                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        findViewById(R.id.btn_back).performClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share_video_view);

        // find emmbed views
        videoViewLayout = (RelativeLayout) this.findViewById(R.id.video_view_relativeLayout);

        progressHandler = new VideoPlayerHandler(this);
        broadcastReceiver = new MessageSender(ShareVideoViewActivity.class.getName(), progressHandler);
        
        dataManager = UCSApplication.getInstance().getSdkHelper();

        progressBarLayout = (RelativeLayout) this.findViewById(R.id.progressbar_relativeLayout);

        // get intent info
        videoPath = this.getIntent().getStringExtra("video_path");
        sharedMode = this.getIntent().getBooleanExtra("isShared", false);
        
        if (TextUtils.isEmpty(videoPath))
        {
            // With no path, the video belongs to a chat message looked up by msgID, and a stored
            // path without http is used directly.
            String msgID = getIntent().getStringExtra("msgID");

            message = dataManager.findMsgRecord(msgID);
            FileInfo fileInfo = dataManager.findFileInfo(message.getFileId());
            message.setFileInfo(fileInfo);
            
            if (message.getFileInfo().getFilePath() != null && !message.getFileInfo().getFilePath().contains("http"))
            {
                videoPath = message.getFileInfo().getFilePath();
            }
            else
            {
                progressBarLayout.setVisibility(View.VISIBLE);

                // Group id "-1" builds the download address from the file id and the sender;
                // otherwise the stored http path itself is posted. Returning here skips
                // initWidgets, so only the progress bar is shown.
                if ("-1".equals(message.getGroupId()))
                {
                    broadcastReceiver.postMessageTask(MessageSender.buildDownloadUrl(message.getFileInfo().getFileId(), message.getSenderId()), message);
                }
                else
                {
                    broadcastReceiver.postMessageTask(message.getFileInfo().getFilePath(), message);
                }

                return;
            }

        }

        // update views
        this.initWidgets();
    }

    protected void onDestroy()
    {
        // Nulled in finally so that later null checks treat the player as gone.
        if (mediaPlayer != null)
        {
            try
            {
                mediaPlayer.release();
            }
            catch (Exception e)
            {
                FileLogger.error(logTag, e.getMessage());
            }
            finally
            {
                mediaPlayer = null;
            }
        }
        
        broadcastReceiver.release();

        super.onDestroy();
    }

    protected void onPause()
    {
        super.onPause();

        // Only pauses playback, swaps the icon and stops the -1 messages; the player itself is
        // kept.
        if (mediaPlayer != null)
        {
            try
            {
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                    bottomPlayButton.setBackgroundResource(R.drawable.btn_video_play);
                }
            }
            catch (Exception e)
            {
                FileLogger.error(logTag, e.getMessage());
            }
            progressHandler.removeMessages(-1);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        String fileName = videoPath;

        // Puts the screen back into its start state, with the centre play button and basic panel
        // shown, every time the surface is created.
        centerPlayButton.setVisibility(View.VISIBLE);
        basicLayout.setVisibility(View.VISIBLE);
        currentTimeText.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.GONE);

        bottomPlayButton.setBackgroundResource(R.drawable.btn_video_play);
        File videoFile = new File(fileName);

        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // The file length in bytes is formatted with two decimals.
        String videoLength = CommonUtils.formatFileSize(videoFile.length(), decimalFormat);
        lengthText.setText(videoLength);

        // surfaceDestroyed nulls the player, so a recreated surface builds a new one. A playing
        // player is reset to idle, so setDataSource is allowed again.
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(completionListener);
        }
        else if (mediaPlayer.isPlaying())
        {
            mediaPlayer.reset();
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setDisplay(videoHolder);
        try
        {
            mediaPlayer.setDataSource(fileName);
            // A synchronous prepare of a local path. Any failure is only printed, and the code
            // carries on.
            mediaPlayer.prepare();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        progressHandler.postDelayed(new VideoControlRunnable(this), 500);

        // Resumes where surfaceDestroyed left off; 0 means playback starts from the beginning.
        if (seekPosition > 0)
        {
            mediaPlayer.seekTo(seekPosition);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (mediaPlayer != null)
        {
            // The position is read before release, since a released player can no longer report
            // it.
            seekPosition = mediaPlayer.getCurrentPosition();
            try
            {
                mediaPlayer.release();
            }
            catch (Exception e)
            {
                FileLogger.error(logTag, e.getMessage());
            }
            finally
            {
                mediaPlayer = null;
            }
        }
    }
}
