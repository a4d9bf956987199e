/*
 * Colour swatch click listener for the drawing screen. It moves the selection to the tapped
 * swatch, stores its index and sets the paint stroke to the matching colour.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

final class ColorClickListener implements View.OnClickListener {
	final TuYaEditActivity activity;

	ColorClickListener(TuYaEditActivity tuyaeditactivity) {
		activity = tuyaeditactivity;
	}

	@Override
	public final void onClick(View view) {
		// The view tag holds the colour index. The previously selected swatch is deselected before
		// the new one takes over.
		int i = ((Integer) view.getTag()).intValue();
		// colorIndex must name an existing child of colorContainer, and each swatch tag must index
		// colorValues.
		activity.colorContainer.getChildAt(activity.colorIndex)
				.setSelected(false);
		view.setSelected(true);
		activity.colorIndex = i;
		activity.paintView.setStrokeColor(activity.colorValues[activity.colorIndex]);
		TuYaEditActivity.updateColorSelection(activity);
	}
}
