/*
 * Starts a video recording from the open camera. It reuses or creates the MediaRecorder and gives
 * it the unlocked camera and the preview surface. It sets a THREE_GPP container with H.264 video
 * at 640x480 and AMR_NB audio, and writes to a temp file in videoDir. Calls follow the order
 * MediaRecorder needs: camera and sources, output format, encoding options, output file, then
 * prepare and start. It needs an open camera and the previewHolder set by
 * ShareCameraSurfaceCallback.
 */
package com.talletia.ucs.ui.chat;

import android.media.MediaRecorder;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.embed.R;

import java.io.File;
import java.io.IOException;

final class VideoRecordTask implements Runnable {
	final ShareCameraActivity activity;

	VideoRecordTask(ShareCameraActivity sharecameraactivity) {
		activity = sharecameraactivity;
	}

	@Override
	public final void run() {

		if (activity.mediaRecorder == null) {
			activity.mediaRecorder = new MediaRecorder();
		} else {
			// reset returns a reused recorder to its idle state so it can be configured again.
			activity.mediaRecorder.reset();
		}

		// Step 1: Unlock and set camera to MediaRecorder
		activity.camera.unlock();
		// The camera is unlocked just before setCamera so the recorder can take it over; the
		// failure paths lock it again.
		activity.mediaRecorder.setCamera(activity.camera);

		// Step 2: Set sources
		activity.mediaRecorder.setPreviewDisplay(activity.previewHolder
				.getSurface());
		activity.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		activity.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// Step 3: Set options
		activity.mediaRecorder
				.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		activity.mediaRecorder.setVideoSize(640, 480);
		activity.mediaRecorder.setVideoFrameRate(15);
		// 800 * 1024 = 819200 bits per second.
		activity.mediaRecorder.setVideoEncodingBitRate(800 * 1024);
		activity.mediaRecorder
				.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		activity.mediaRecorder
				.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		// The sensor orientation is passed as the rotation hint for playback.
		activity.mediaRecorder.setOrientationHint(activity.cameraInfo.orientation);
		// The 30000 ms cap matches the 30-second countdown posted at the end.
		activity.mediaRecorder.setMaxDuration(30000);

		// Step 4: Set output file
		try {
			// createTempFile adds a unique part between "Vedio" and ".mp4". It throws IOException
			// if videoDir cannot hold the file.
			activity.tempVideoFile = File.createTempFile("Vedio", ".mp4",
					activity.videoDir);
		} catch (IOException e) {
			e.printStackTrace();
			// Cleanup releases the recorder and clears the field, so the next run builds a fresh
			// one, then locks the camera back for the preview.
			activity.mediaRecorder.reset();
			activity.mediaRecorder.release();
			activity.mediaRecorder = null;
			activity.camera.lock();
			return;
		}
		activity.mediaRecorder.setOutputFile(activity.tempVideoFile
				.getAbsolutePath());

		// Step 5: Prepare configured MediaRecorder
		try {
			// prepare and start share one cleanup path, so a failed start is undone like a failed
			// prepare.
			activity.mediaRecorder.prepare();
			activity.mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			activity.mediaRecorder.reset();
			activity.mediaRecorder.release();
			activity.mediaRecorder = null;
			activity.camera.lock();
			return;
		}
		// The screen switches to recording mode only after start succeeds, so a failure leaves the
		// normal layout.
		activity.bottomLayout.setVisibility(View.GONE);
		activity.recordingLayout.setVisibility(View.VISIBLE);
		activity.flashLightButton.setVisibility(View.GONE);
		activity.switchCameraButton.setVisibility(View.GONE);
		// The label starts at 30 seconds in white; ShareCameraHandler turns it red at 10.
		activity.timeText.setText("30''");
		activity.timeText.setTextColor(activity.getResources().getColor(
				R.color.white));
		// start the recording countdown: 300 ticks of 100 ms
		Message msg = Message.obtain();
		msg.what = -13;
		msg.arg1 = 300;
		activity.handler.sendMessageDelayed(msg, 100);
	}
}
