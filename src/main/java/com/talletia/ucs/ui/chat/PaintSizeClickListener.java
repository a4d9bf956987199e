/*
 * Handles a tap on one paint-size button of the doodle editor. Each listener is bound to one slot
 * and updates the activity's shared thumbnail array, selected index and stroke width, then has the
 * activity rebuild its buttons from that state.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

final class PaintSizeClickListener implements View.OnClickListener {
	final TuYaEditActivity activity;

	/**
	 * Slot in the activity's parallel size arrays (icons, selected icons, values) that this button
	 * stands for.
	 */
	private final int index;

	PaintSizeClickListener(TuYaEditActivity tuyaeditactivity, int index) {
		activity = tuyaeditactivity;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		// Reselecting the current size does nothing. Otherwise the old slot gets its normal icon
		// and the new one its selected icon, then the size is applied and the buttons are rebuilt.
		if (index != activity.paintSizeIndex) {
			activity.paintSizeThumbs[activity.paintSizeIndex] = activity.paintSizeIcons[activity.paintSizeIndex];
			activity.paintSizeThumbs[index] = activity.paintSizeSelectedIcons[index];
			activity.paintSizeIndex = index;
			activity.paintView
					.setStrokeWidth(activity.paintSizeValues[activity.paintSizeIndex]);
			activity.buildPaintSizeButtons();
		}
	}
}
