package zime.media;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Stand-in for the media engine's device side (zime.media): it holds the call mode and the screen
 * that the engine's camera runs for, and reports the cameras the device has. The engine itself is
 * not rebuilt.
 */
public class VideoDeviceCallBack {

	/** true: audio call, false: video call */
	static boolean audioTalk = true;

	static Activity curActivity;

	public static void DoAudioTalk(boolean isAudio) {
		audioTalk = isAudio;
	}

	public static int GetNumOfVideoDevices() {
		return Camera.getNumberOfCameras();
	}

	public static void SetCurActivity(Activity activity) {
		curActivity = activity;
	}
}
