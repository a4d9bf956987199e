/*
 * List view whose rows can be dragged sideways and animated off screen, with the removed position
 * reported to an OnItemChosenListener. dispatchTouchEvent picks the touched row on down and
 * decides on move whether a slide has begun. onTouchEvent then scrolls that row's content and, on
 * release, animates it out or back. computeScroll applies the Scroller each frame and fires the
 * listener when a removing animation ends; positions passed to ignorePosition never start a slide.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Scroller;

import com.talletia.ucs.UCSApplication;

import java.util.ArrayList;
import java.util.List;

public class HorizontalSlideListView extends ListView {

    private int downX;
    private int downY;
    private boolean isSliding;
    /**
     * Positions are stored and matched as decimal strings; duplicates are kept.
     */
    private List ignoredPositions;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private int slidePosition;
    private View slidingView;
    private int touchSlop;
    /**
     * Half the screen width, read once when the class loads; e.g. 1080 px gives 540.
     */
    private static final int slideThreshold;
    private OnItemChosenListener removeListener;
    private boolean removeOnFinish;

    static {
        slideThreshold = UCSApplication.screenWidth / 2;
    }

    private void trackVelocity(MotionEvent motionevent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionevent);
    }

    /**
     * Scrolls the row's content to an offset of one full screen width, off the left edge, with a
     * duration in ms equal to the distance; e.g. scrollX 200 on a 1080 px screen moves 880 px over
     * 880 ms.
     */
    private void slideOut() {
        removeOnFinish = true;
        int i = UCSApplication.screenWidth - slidingView.getScrollX();
        scroller.startScroll(slidingView.getScrollX(), 0, i, 0, Math.abs(i));
        postInvalidate();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Returns pixels per second on X; the tracker must already exist, which trackVelocity ensures.
     */
    private int computeSwipeVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    /**
     * Animates the current row back to offset 0 without a removal; does nothing before any row was
     * chosen.
     */
    public final void resetSlidingItem() {
        if (slidingView != null) {
            removeOnFinish = false;
            int i = slidingView.getScrollX();
            scroller.startScroll(slidingView.getScrollX(), 0, -i, 0, Math.abs(i));
            postInvalidate();
        }
    }

    public final void ignorePosition(int i) {
        ignoredPositions.add((new StringBuilder(String.valueOf(i))).toString());
    }

    public final void setRemoveListener2(OnItemChosenListener onitemchosenlistener) {
        removeListener = onitemchosenlistener;
    }

    public HorizontalSlideListView(Context context) {
        this(context, null);
    }

    public HorizontalSlideListView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public HorizontalSlideListView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        slidePosition = -1;
        ignoredPositions = new ArrayList();
        removeOnFinish = true;
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // computeScrollOffset still returns true on the frame where the animation ends, so the
            // listener fires once per finished removing animation.
            if (scroller.isFinished() && removeOnFinish) {
                if (removeListener != null) {
                    removeListener.onItemChosen(this, slidePosition);
                } else {
                    throw new NullPointerException(
                        "RemoveListener is null, we should called setRemoveListener()");
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        switch (motionevent.getAction() & 0xff) {
        case 0:
            trackVelocity(motionevent);
            // While an animation runs, the down event passes straight through and the current row
            // stays selected.
            if (!scroller.isFinished()) {
                return super.dispatchTouchEvent(motionevent);
            }
            downX = (int) motionevent.getX();
            downY = (int) motionevent.getY();
            // A new touch first returns any previously slid row to offset 0.
            if (slidePosition != -1) {
                resetSlidingItem();
            }
            slidePosition = pointToPosition(downX, downY);
            if (slidePosition == -1) {
                return super.dispatchTouchEvent(motionevent);
            }
            if (ignoredPositions.contains((new StringBuilder(String.valueOf(slidePosition))).toString())) {
                slidePosition = -1;
                return super.dispatchTouchEvent(motionevent);
            }
            // Children are indexed from the first visible row, so the adapter position is offset
            // by getFirstVisiblePosition.
            slidingView = getChildAt(slidePosition - getFirstVisiblePosition());
            break;

        case 1:
            releaseVelocityTracker();
            break;

        case 2:
            // a fast swipe or a mostly horizontal move starts sliding the item
            if (Math.abs(computeSwipeVelocity()) > 600
                || Math.abs(motionevent.getX() - (float) downX) > (float) touchSlop
                && Math.abs(motionevent.getY() - (float) downY) < (float) touchSlop) {
                isSliding = true;
            }
            break;

        default:
            break;
        }
        return super.dispatchTouchEvent(motionevent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        if (isSliding && slidePosition != -1) {
            requestDisallowInterceptTouchEvent(true);
            trackVelocity(motionevent);
            int i = (int) motionevent.getX();
            int j = motionevent.getAction();
            switch (j & 0xff) {
            default:
                break;

            case 2:
                // cancel the list's own handling while the item slides
                MotionEvent motionevent2 = MotionEvent.obtain(motionevent);
                // Action 3 is ACTION_CANCEL with this pointer's index above bit 8; sending it
                // through onTouchEvent reaches the list's default handling, which drops its own
                // scroll or press.
                motionevent2.setAction(motionevent.getActionIndex() << 8 | 3);
                onTouchEvent(motionevent2);
                // k is positive when the finger moves left; a step that would leave scrollX at 0
                // or below is skipped, e.g. scrollX 50 with k = -80 stays at 50.
                int k = downX - i;
                downX = i;
                if (slidingView.getScrollX() + k > 0) {
                    slidingView.scrollBy(k, 0);
                }
                return true;

            case 1:
                int l = computeSwipeVelocity();
                // Above 600 px/s rightward no animation starts and the row stays where it is;
                // below -600 or past the threshold it slides out left; past minus the threshold it
                // slides out right; otherwise it springs back to 0.
                if (l <= 600) {
                    if (l < -600) {
                        slideOut();
                    } else if (slidingView.getScrollX() >= slideThreshold) {
                        slideOut();
                    } else if (slidingView.getScrollX() <= -slideThreshold) {
                        removeOnFinish = true;
                        // Ends at scrollX -screenWidth; e.g. from -600 on a 1080 px screen it
                        // moves 480 px over 480 ms.
                        int i1 = UCSApplication.screenWidth + slidingView.getScrollX();
                        scroller.startScroll(slidingView.getScrollX(), 0, -i1, 0, Math.abs(i1));
                        postInvalidate();
                    } else {
                        removeOnFinish = false;
                        int j1 = slidingView.getScrollX();
                        scroller.startScroll(slidingView.getScrollX(), 0, -j1, 0, Math.abs(j1));
                        postInvalidate();
                    }
                }
                releaseVelocityTracker();
                isSliding = false;
                break;
            }
        }
        return super.onTouchEvent(motionevent);
    }
}
