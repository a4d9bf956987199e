/*
 * Drives the horizontal list view from touch gestures by writing its scroll state directly. A down
 * stops the scroller, a drag shifts currentX, and a fling starts the scroller between 0 and maxX.
 * A confirmed tap reports the child under the finger to the listeners and scrolls that child fully
 * into view.
 */
package com.talletia.ucs.ui.common.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

    final HorizontialListView listView;

    ListGestureListener(HorizontialListView listView) {
        this.listView = listView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        listView.scroller.forceFinished(true);
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        listView.lastTouchTime = System.currentTimeMillis();
        // Negated because a leftward fling, with negative velocity, should move the offset toward
        // larger values.
        int dx = (int)-velocityX;

        // Speed cap is 1.5 times the direction distance when that is positive, else 2000; e.g. a
        // distance of 800 gives a cap of 1200, so a dx of 3000 is cut to 1200.
        int maxVlocity = listView.getDirectionDistance() > 0 ? (int)(1.5 * listView.getDirectionDistance()) : 2000;
        if (dx > maxVlocity) {
            dx = maxVlocity;
        } else if (dx < -maxVlocity) {
            dx = -maxVlocity;
        }
        synchronized (listView) {
            listView.scroller.fling(listView.currentX, 0, dx, 0, 0, listView.maxX, 0, 0);
        }
        listView.requestLayout();
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        listView.lastTouchTime = System.currentTimeMillis();
        // distanceX is positive when the finger moves left, so adding it moves the offset the same
        // way as a fling; no bounds check happens here.
        listView.currentX = listView.currentX + (int)distanceX;
        listView.requestLayout();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        Rect viewRect = new Rect();
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            if (child == null) {
                continue;
            }
            viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (viewRect.contains((int)e.getX(), (int)e.getY())) {
                if (listView.onItemClickListener != null) {
                    // Adapter position is the child index plus leftViewIndex plus one; e.g.
                    // leftViewIndex 4 and child 0 give position 5.
                    listView.onItemClickListener.onItemClick(listView, child, i + listView.leftViewIndex + 1,
                            listView.adapter.getItemId(i + listView.leftViewIndex + 1));
                }
                if (listView.onItemSelectedListener != null) {
                    listView.onItemSelectedListener.onItemSelected(listView, child, i + listView.leftViewIndex + 1,
                            listView.adapter.getItemId(i + listView.leftViewIndex + 1));
                }
                /* 跳到指定位置 */
                int centClick = 0;
                // Offset needed to reveal the child: its overflow past the right edge (right 530
                // in a 480-wide view gives 50), or its negative left when it starts off-screen; 0
                // if it is fully visible.
                if (viewRect.right > listView.getWidth()) {
                    centClick = viewRect.right - listView.getWidth();
                }
                if (viewRect.left < 0) {
                    centClick = viewRect.left;
                }
                listView.scrollToPos(centClick);
                break;
            }
        }
        return true;
    }
}
