/*
 * Plays a chat or collection video on a SurfaceView, with a thumbnail, play buttons, a seek bar
 * and fading top and bottom bars. onCreate resolves the item, either from the msgID extra (the
 * media manager, then the database) or from a shareId collection record. It then builds the more
 * menu, and either posts a download through MessageSender or calls initViews at once. initViews
 * needs filePath set: it loads the thumbnail, creates the MediaPlayer and registers the surface
 * callback, so surfaceCreated prepares the player and surfaceDestroyed releases it, keeping
 * savedPosition for the next surface. updateVideoLayout sizes the surface from the player's video
 * dimensions.
 */
package com.talletia.ucs.ui.chat;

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
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 视频播放
 */

public class VideoViewActivity extends UcsActivity implements SurfaceHolder.Callback {
	static final String LOG_TAG = VideoViewActivity.class.getSimpleName();
	/**
	 * Handler message code -1: doBtnAction sends it when playback starts and removes it on pause,
	 * and onPause also removes it.
	 */
	private static final int FILE_DOWNLOAD_FINISHED = -1;
	/**
	 * Local path of the video, read by initViews and surfaceCreated, so it must be set before
	 * initViews runs; starts empty.
	 */
	String filePath = "";
	RelativeLayout progressLayout;
	private RelativeLayout videoViewLayout;
	RelativeLayout topBarLayout;
	RelativeLayout bottomBarLayout;   //底部布局
	RelativeLayout basicLayout;       //基本图层
	Button bottomPlayButton;
	ImageView playButton;
	SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	MediaPlayer mediaPlayer;
	ImageView videoThumbnail;
	TextView durationText;
	private MediaPlayer.OnCompletionListener completionListener;
	SeekBar seekBar; 
	TextView currentTimeText; 
	/**
	 * True after the play button paused the player; doBtnAction checks it together with isPlaying
	 * to choose between pause and resume.
	 */
	boolean paused = false;
	BottomMenuDialog morePopup;
	private ClientSession msgManager;
	Message2 message;
	ShareInfo shareItem;
	private MessageSender downloader;
	/**
	 * Position in ms saved by surfaceDestroyed, restored with seekTo in surfaceCreated when above
	 * 0.
	 */
	private int savedPosition;
	UcsDatabase dataManager;
	Handler handler;
	/**
	 * Bar state for surface taps: 0 fades the bars out and 1 fades them in, while 2, set when a
	 * fade starts, makes taps do nothing.
	 */
	int controlsState = 0;
	int unusedCounter;
	/**
	 * File size text computed in surfaceCreated; updateVideoLayout appends it after the duration.
	 */
	String fileSizeText;
	private TextView collectionText;

  /**
   * Formats milliseconds as minutes followed by s2 and seconds followed by s1, rounded to the
   * nearest second, dropping zero seconds once there are minutes. With s1 a double quote and s2 a
   * single quote, 125400 ms is 125 s and prints 2'5", 120000 prints 2', and 400 prints 0".
   */
  static String formatDuration(String s1, String s2, int milliseconds) { 
    // Adding 500 before the integer division rounds half up: 1499 ms gives 1 s and 1500 gives 2 s.
    int seconds = (milliseconds + 500) / 1000;
    int minutes = seconds / 60;
    seconds =seconds % 60;
    if (0 < minutes) { 
      String ms = String.valueOf(minutes) + s2; 
      if (0 < seconds) { 
        ms += String.valueOf(seconds) + s1; 
      } 
      return ms; 
    } 
    else { 
      return String.valueOf(seconds) + s1; 
    } 
  } 

  /**
   * Runs once filePath names a local file. The order matters: the thumbnail is built from
   * filePath, and registering this activity as the surface callback lets surfaceCreated later
   * prepare the MediaPlayer created here.
   */
  final void initViews() { 	
  if(progressLayout.getVisibility()  ==  View.VISIBLE){
	  progressLayout.setVisibility(View.GONE);
  } 
  videoViewLayout.setVisibility(View.VISIBLE);
  bottomPlayButton = (Button) this.findViewById(R.id.play2_Button); 
  playButton = (ImageView) this.findViewById(R.id.play1_Button); 
  videoThumbnail = (ImageView) this.findViewById(R.id.video_view); 
  durationText = (TextView) this.findViewById(R.id.text_video_duration);
  seekBar = (SeekBar) this.findViewById(R.id.sBar); 
  currentTimeText = (TextView) this.findViewById(R.id.video_current_time); 
  basicLayout =(RelativeLayout) this.findViewById(R.id.video_basic_relativelayout);
  topBarLayout =(RelativeLayout) this.findViewById(R.id.top_bar_layout);;
  bottomBarLayout =(RelativeLayout) this.findViewById(R.id.video_bottom_relativelayout);
  
  // createVideoThumbnail returns null when no frame can be read, which leaves the image view
  // empty.
  Bitmap initVideoBitmap = ThumbnailUtils.createVideoThumbnail(filePath,MediaStore.Video.Thumbnails.MINI_KIND); 
  videoThumbnail.setImageBitmap(initVideoBitmap); 
  this.getWindow().setFormat(PixelFormat.UNKNOWN); 
  surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView); 
  surfaceHolder = surfaceView.getHolder(); 
  surfaceHolder.addCallback(this); 
  surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 

  // The completion listener is kept in a field so that surfaceCreated can attach it to a
  // replacement player after surfaceDestroyed has released this one.
  mediaPlayer = new MediaPlayer(); 
  completionListener = new VideoViewCompletionListener(VideoViewActivity.this);
  mediaPlayer.setOnCompletionListener(completionListener); 
  seekBar.setOnSeekBarChangeListener(new VideoViewSeekBarListener(VideoViewActivity.this)); 
}

/**
 * Fades the top bar from opaque to transparent over 500 ms with acceleration. Because setFillAfter
 * is false, the final alpha is not kept once the animation ends; PanelHideAnimationListener
 * receives the animation events.
 */
private void fadeOutControls() {
    // State 2 makes surface taps in doBtnAction do nothing until the state is 0 or 1 again.
    controlsState = 2;
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    localAlphaAnimation.setDuration(500L);
    localAlphaAnimation.setFillAfter(false);
    localAlphaAnimation.setInterpolator(new AccelerateInterpolator());
    localAlphaAnimation.setAnimationListener(new PanelHideAnimationListener(this));
    topBarLayout.startAnimation(localAlphaAnimation);
    // When the player is paused or stopped, the bottom bar is not animated and is left as it is.
    if(mediaPlayer != null  &&  mediaPlayer.isPlaying()){       	
    	bottomBarLayout.startAnimation(localAlphaAnimation);
    }
  }
    

/**
 * Fades the top bar in over 500 ms with deceleration and makes it visible immediately, so the
 * animation is drawn; the bottom bar is animated only during playback.
 */
final void fadeInControls() {
		controlsState = 2;
		AlphaAnimation am = new AlphaAnimation(0.0F, 1.0F);
		am.setDuration(500);
		am.setFillAfter(false);
		am.setInterpolator(new DecelerateInterpolator());
		am.setAnimationListener(new PanelShowAnimationListener(this));
		topBarLayout.startAnimation(am);
		topBarLayout.setVisibility(View.VISIBLE);
		if(null  !=  mediaPlayer && mediaPlayer.isPlaying()){
			bottomBarLayout.startAnimation(am);
		}
	}

/**
 * 按视频比例调整显示区域并显示时长，视频无法加载时提示
 */
static void updateVideoLayout(VideoViewActivity activity) {
	// A video whose width or height is 0, for example one that could not be read, goes to the
	// failure dialog instead.
	if (activity.mediaPlayer != null && activity.mediaPlayer.getVideoHeight() != 0 && activity.mediaPlayer.getVideoWidth() != 0) {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The cross-multiplied aspect check avoids floating point: a video that is relatively
		// taller than the screen keeps the screen height and gets a smaller width, otherwise the
		// width is kept. For a 360x1000 video on a 1080x1920 screen, 1000*1080 = 1080000 >=
		// 360*1920 = 691200, so width = 360*1920/1000 = 691 (truncated) and height stays 1920.
		if (activity.mediaPlayer.getVideoHeight() * width >= activity.mediaPlayer.getVideoWidth() * height) {
			width = activity.mediaPlayer.getVideoWidth() * height / activity.mediaPlayer.getVideoHeight();
		} else {
			height = activity.mediaPlayer.getVideoHeight() * width / activity.mediaPlayer.getVideoWidth();
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		activity.surfaceView.setLayoutParams(params);
		// Shows the formatted duration, then a slash and fileSizeText; the seek bar max is the
		// duration in ms, so progress maps one to one to player positions.
		activity.durationText.setText(formatDuration("\"", "'", activity.mediaPlayer.getDuration()) + "/" + activity.fileSizeText);
		activity.seekBar.setMax(activity.mediaPlayer.getDuration());
		activity.seekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
		activity.currentTimeText.setText(formatDuration("\"", "'", 0));
	} else {
		// LoadFailedDialogListener handles the OK button of this warning.
		CommonDialog dialog = new CommonDialog(activity);
		dialog.setMessageResource(R.string.file_load_failed);
		dialog.setTitle(R.string.reg_dialog_title_warming);
		dialog.setPositiveButton(R.string.ok, new LoadFailedDialogListener(activity));
		dialog.show();
	}
}
    
/**
 * 控件响应动作
 *
 * @param view
 */
public void doBtnAction(View view) {
	// Dispatches on the clicked view id; ids not listed here are ignored.
	switch (view.getId()) {
		case R.id.btn_back:
			finish();
			// The transition is set right after finish so it replaces the default exit animation.
			overridePendingTransition(R.anim.new_dync_center, R.anim.new_dync_out_to_right);
			break;
		case R.id.btn_more:
			// morePopup was built in onCreate with either the share-only layout or the share and
			// collect layout.
			morePopup.show();		
			break;
		case R.id.video_view:
		case R.id.surfaceView:
			// State 2 fails both tests, so taps during a fade are ignored.
			if(controlsState == 0) {
				fadeOutControls();
			} else if(controlsState == 1){	
				fadeInControls();
			}
			break;
		case R.id.play1_Button:
		case R.id.play2_Button:
			// Any play press switches from the thumbnail preview to the playback layout, with the
			// seek bar and bottom bar shown.
			videoThumbnail.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE); 
			basicLayout.setVisibility(View.GONE);
			currentTimeText.setVisibility(View.VISIBLE); 
			seekBar.setVisibility(View.VISIBLE); 
			bottomBarLayout.setVisibility(View.VISIBLE);
			bottomPlayButton.setVisibility(View.VISIBLE); 
			
			// A playing player with paused false is paused. Paused true resumes it, and a player
			// that is not playing is started fresh with paused cleared.
			if (mediaPlayer.isPlaying()) {
				if (!paused) {
					mediaPlayer.pause();
					paused = true;
					bottomPlayButton.setBackgroundResource(R.drawable.btn_video_play);  
					// Removing the -1 message on pause drops the handler work queued for it; each
					// start sends it again.
					handler.removeMessages(FILE_DOWNLOAD_FINISHED);
				} else {
					mediaPlayer.start();
					paused = false;
					bottomPlayButton.setBackgroundResource(R.drawable.btn_video_pause); 
					handler.sendEmptyMessage(FILE_DOWNLOAD_FINISHED); 
				}
			} else {
				paused = false;
				mediaPlayer.start(); 
				bottomPlayButton.setBackgroundResource(R.drawable.btn_video_pause); 
				handler.sendEmptyMessage(FILE_DOWNLOAD_FINISHED); 
				// On a fresh start the bars fade out if they are in state 0.
				if(controlsState == 0) {
					fadeOutControls();
				}
			}
	    break;
	}
}

@Override
public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_video_view);  
  videoViewLayout = (RelativeLayout)findViewById(R.id.video_view_relativeLayout);
  // The handler must exist before MessageSender, which is constructed with it.
  handler = new VideoViewPlayerHandler(this);
  downloader = new MessageSender(VideoViewActivity.class.getName(), handler);
  dataManager = UCSApplication.getInstance().getSdkHelper();
  msgManager = UCSApplication.getInstance().getSdkCore();
  progressLayout = (RelativeLayout) findViewById(R.id.progressbar_relativeLayout);
  Intent intent = getIntent();
  String msgId = intent.getStringExtra("msgID");
  // No msgID means a collection item: shareId (default 0) selects the current user's collection
  // record, and its file info is attached to it.
  if(TextUtils.isEmpty(msgId)) {
	  long shareId = intent.getLongExtra("shareId", 0);
	  shareItem = dataManager.findCollectionInfo(ClientSession.currentUser.getUserId(), shareId);
	  FileInfo fi = dataManager.findFileInfo(shareItem.getFileId());
	  shareItem.setFileInfo(fi);
  } else {
	  // msgID comes from the intent DialogueItemClickListener builds; if the media manager has no
	  // such message, the stored record is loaded and its file info attached.
	  message = msgManager.getMediaManager().getMessage(msgId);
	if (null == message) {
		message = dataManager.findMsgRecord(msgId);
		FileInfo fi = dataManager.findFileInfo(message.getFileId());
		message.setFileInfo(fi);
	}
  }
  // 初始化更多菜单
  if (null == message) {
		morePopup = new BottomMenuDialog(VideoViewActivity.this);
		morePopup.setContentView(R.layout.view_popup_contact_way_phone);  
		VideoPopupShareListener panelOnClickListener = new VideoPopupShareListener(this);
	    TextView shareBtn = (TextView) morePopup.findViewById(R.id.contact_way_dial_phone);
	    shareBtn.setText(R.string.share_data);
	    shareBtn.setOnClickListener(panelOnClickListener);
	    morePopup.findViewById(R.id.contact_way_dial_phone_cancel_btn).setOnClickListener(panelOnClickListener);
	    filePath=shareItem.getFileInfo().getFilePath();
	    initViews();
  } else {
	  morePopup = new BottomMenuDialog(VideoViewActivity.this);
	  morePopup.setContentView(R.layout.view_popup_sharegroup_settings);  
	  // One listener serves the share, collect and cancel entries of this menu.
	  VideoPopupCollectListener panelOnClickListener = new VideoPopupCollectListener(this);
      TextView shareBtn = (TextView) morePopup.findViewById(R.id.popup_panel1);
      shareBtn.setText(R.string.share_data);
      shareBtn.setOnClickListener(panelOnClickListener);
      collectionText = (TextView) morePopup.findViewById(R.id.popup_panel4);
      collectionText.setText(R.string.collection);
      collectionText.setOnClickListener(panelOnClickListener);
      morePopup.findViewById(R.id.popup_cancle).setOnClickListener(panelOnClickListener);
      // 隐藏其余按钮
      morePopup.findViewById(R.id.popup_panel2).setVisibility(View.GONE);
      morePopup.findViewById(R.id.popup_devider2).setVisibility(View.GONE);
      morePopup.findViewById(R.id.popup_panel3).setVisibility(View.GONE);
      morePopup.findViewById(R.id.popup_devider3).setVisibility(View.GONE);
      // Here initViews is not called, so filePath and the views stay unset until the download path
      // leads to it.
      if (null == message.getFileInfo().getFilePath() || message.getFileInfo().getFilePath().contains("http")) {
			// 显示下载进度
			// 文件未下载，自动下载
			progressLayout.setVisibility(View.VISIBLE);
			// A group id of "-1" builds the download URL from the file id and the sender id;
			// otherwise the stored path itself is posted.
			if("-1".equals(message.getGroupId())) {
				downloader.postMessageTask(MessageSender.buildDownloadUrl(message.getFileInfo().getFileId(), message.getSenderId()), message);
			} else {
				downloader.postMessageTask(message.getFileInfo().getFilePath(), message);
			}
		} else {
			// A local path goes straight to initViews.
			filePath=message.getFileInfo().getFilePath();
			initViews();
		}
  }
}

@Override
protected void onDestroy() {
	// The release call is wrapped so that a failing player still ends up null and the downloader
	// below is still released.
	if (mediaPlayer != null) {
		try {
			mediaPlayer.release();
		} catch (Exception e) {
			FileLogger.error(LOG_TAG, e.getMessage());
		} finally {
			mediaPlayer = null;
		}
	}
	downloader.release();
	super.onDestroy();
}

/**
 * 界面暂停时，暂停mediaplayer
 */
@Override
protected void onPause() {
	// Pausing here keeps the player prepared, so play can start it again. If the surface is
	// destroyed, surfaceCreated prepares a new player when it comes back.
	super.onPause();
	if (mediaPlayer != null) {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				// mediaPlayer is only non-null after initViews, which also set bottomPlayButton.
				bottomPlayButton.setBackgroundResource(R.drawable.btn_video_play);
			}
		} catch (Exception e) {
			FileLogger.error(LOG_TAG, e.getMessage());
		}

		// Also removed when the system pauses the screen, matching the pause path of the play
		// button.
		handler.removeMessages(FILE_DOWNLOAD_FINISHED);
	}
}

@Override 
public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, 
  int h) { 

} 

@Override
public void surfaceCreated(SurfaceHolder holder) { 
  // This fires only after initViews has registered the callback, so filePath and the views are
  // already set. Each new surface resets the screen to the preview state with the play icon.
  String videoPath = filePath;
  playButton.setVisibility(View.VISIBLE);
  basicLayout.setVisibility(View.VISIBLE);
  currentTimeText.setVisibility(View.GONE); 
  seekBar.setVisibility(View.GONE);
  bottomBarLayout.setVisibility(View.GONE);
  bottomPlayButton.setBackgroundResource(R.drawable.btn_video_play);
  
  DecimalFormat df = new DecimalFormat("#.00");// 保留两位小数
  // The size comes from the file length on disk; a missing file has length 0.
  fileSizeText = CommonUtils.formatFileSize(new File(videoPath).length(), df);
  // surfaceDestroyed sets the player to null, so a returning surface builds a new one with the
  // same completion listener.
  if (mediaPlayer == null) { 
    mediaPlayer = new MediaPlayer(); 
    mediaPlayer.setOnCompletionListener(completionListener); 
  } 
  if (mediaPlayer.isPlaying()) { 
    mediaPlayer.reset(); 
  } 
  mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
  mediaPlayer.setDisplay(surfaceHolder); 
  // Errors from setDataSource or prepare are only printed, and setup continues.
  try {
	  mediaPlayer.setDataSource(videoPath);
	  mediaPlayer.prepare(); 
  } catch (Exception e) { 
	  e.printStackTrace();
  } 
  
  // VideoResumeTask runs on the handler 500 ms later.
  handler.postDelayed(new VideoResumeTask(VideoViewActivity.this), 500);
  // A position saved by surfaceDestroyed is restored; 0 means playback starts from the beginning,
  // so no seek is made.
  if(savedPosition > 0) {
    	mediaPlayer.seekTo(savedPosition); 
  }
}

@Override 
public void surfaceDestroyed(SurfaceHolder surfaceHolder) { 
  if (mediaPlayer != null) { 
    // The position is read before release, since a released player can no longer report it.
    savedPosition = mediaPlayer.getCurrentPosition();
    try {
		mediaPlayer.release();
	} catch (Exception e) {
		FileLogger.error(LOG_TAG, e.getMessage());
	} finally {
		mediaPlayer = null;
	}
  } 
} 

}
