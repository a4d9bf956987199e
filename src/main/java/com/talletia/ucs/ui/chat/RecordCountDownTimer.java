package com.talletia.ucs.ui.chat;

import android.os.CountDownTimer;

import com.seeyou.mobile.embed.R;

/**
 * Counts down a 30.5 second recording limit in 100 ms ticks, shows the whole seconds left, and
 * clicks the stop button when time runs out.
 */
final class RecordCountDownTimer extends CountDownTimer {
	final VideoAlbumActivity activity;
	
	RecordCountDownTimer(VideoAlbumActivity videoAlbumActivity) {
		super(30500, 100);
		activity = videoAlbumActivity;
	}

	@Override
	public final void onFinish() {
		activity.findViewById(R.id.image_recording_stop).performClick();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Turns the text red once the remaining tenths of a second equal 100, which is about 10
		// seconds left.
		if (millisUntilFinished / 100 == 100) {
            activity.timeText.setTextColor(activity.getResources().getColor(R.color.red));
        }

        activity.timeText.setText(millisUntilFinished / 1000 + "''");
	}

}
