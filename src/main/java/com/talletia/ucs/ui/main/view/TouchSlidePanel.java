/*
 * Sliding pane layout that first shows every dispatched touch event to a gesture detector using a
 * FlingToFriendListener, then dispatches it normally. The detector observes gestures without
 * taking events from the pane or its children.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchSlidePanel extends SlidingPaneLayout {

	private GestureDetector gestureDetector; // 手势识别器

	public TouchSlidePanel(Context context) {
		this(context, null);
	}

	public TouchSlidePanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchSlidePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initialize the gesture detector
		if (!isInEditMode()) {
			gestureDetector = new GestureDetector(context,
					new FlingToFriendListener(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// pass touch event to gesture detector
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
