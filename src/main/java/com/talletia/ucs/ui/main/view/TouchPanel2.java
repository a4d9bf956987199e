/*
 * Relative layout that reports every touch as consumed while the hosting GuideActivity has its
 * menu selected or available; otherwise RelativeLayout handles the touch.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.talletia.ucs.ui.main.GuideActivity;

public class TouchPanel2 extends RelativeLayout {

	public TouchPanel2(Context context) {
		this(context, null);
	}

	public TouchPanel2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchPanel2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Casts the context, so the panel must be inflated with a GuideActivity context; any other
		// context throws ClassCastException on the first touch.
		GuideActivity mainActivity = (GuideActivity) getContext();
		if (mainActivity.isMenuSelected()) {
			return true;
		}

		if (mainActivity.isMenuAvailable()) {
			return true;
		}

		return super.onTouchEvent(event);
	}
}
