package com.talletia.ucs.media;

import android.view.SurfaceHolder;

/**
 * Java side of the media module: the native audio/video calls of the call screens.
 */
public class AudioMsg {

	/** Loads the media module; called between the protocol libraries in ClientSession. */
	public static void loadMediaModuleLibrary() {
		System.loadLibrary("zime");
	}

	/** Mutes (true) or unmutes the microphone of an audio call. */
	public static native int JAVASetRecordMute0(boolean mute);

	/** Mutes (true) or unmutes the microphone of a video call. */
	public static native int JAVASetRecordMute(boolean mute);

	public static native boolean bJAVAHasSetSurface();

	/** Hands the local preview holder and the remote view to the engine. */
	public static native int JAVASetZIMEHolderObject(SurfaceHolder localHolder, Object remoteView);

	/** Selects the camera by index (0 or 1). */
	public static native int JAVASetZIMECameraNum(int cameraNum);

	public static native int JAVASetStartSend();

	public static native int JAVASetStopSend();

	/** Sends a still image file in place of the camera picture. */
	public static native int JAVAStartCapFileAsCamera(String filePath);

	public static native int JAVAStopCapFileAsCamera();
}
