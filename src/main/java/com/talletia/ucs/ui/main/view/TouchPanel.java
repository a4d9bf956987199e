/*
 * Relative layout that passes every touch event to a GestureDetector backed by TapGuideListener
 * before normal dispatch. The detector's result is ignored, so child views still receive every
 * event.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchPanel extends RelativeLayout {

    private GestureDetector gestureDetector;

    public TouchPanel(Context context) {
        this(context, null);
    }

    public TouchPanel(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public TouchPanel(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        // The detector is built only outside the layout editor preview.
        if (!isInEditMode()) {
            gestureDetector = new GestureDetector(context, new TapGuideListener(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        gestureDetector.onTouchEvent(motionevent);
        return super.dispatchTouchEvent(motionevent);
    }
}
