/*
 * List view that stretches its header when dragged down at the top and lets the list overscroll
 * when dragged up at the end, reporting pull-up progress to a PullListListener. dispatchTouchEvent
 * tracks the gesture in pullingDown and pullingUp. On release it starts a one-thread scheduler
 * that runs ShrinkHeaderTask or DecreaseCountTask against this view's package-visible fields.
 * Callers must keep topOffset and totalItems current, since a pull-down starts only at topOffset 0
 * and a pull-up only when totalItems equals getCount().
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PullListView extends
    ListView {

    private static final String TAG;
    private boolean pullingDown;
    private boolean pullingUp;
    private int pullDownStartY;
    private int pullUpStartY;
    /**
     * Header height at rest; the stretch is added on top of it.
     */
    int headerBaseHeight;
    private float touchDownY;
    public int topOffset;
    public int totalItems;
    View headerView;
    PullListListener pullListener;
    ScheduledExecutorService scheduler;
    /**
     * Current pull-up distance, 0.3 of the finger travel, also used as the overscroll limit in
     * overScrollBy.
     */
    int pullDelta;
    boolean shouldRefresh;
    Handler handler;

    static {
        TAG = PullListView.class.getSimpleName();
    }

    private synchronized void setPullingUp(boolean flag) {
        pullingUp = flag;
    }

    /**
     * 1 starts a pull-down and 2 a pull-up, each clearing the other flag; other values change
     * nothing.
     */
    private void setPullState(int i) {
        switch (i) {
        default:
            break;

        case 1:
            pullingDown = true;
            pullingUp = false;
            break;

        case 2:
            pullingDown = false;
            pullingUp = true;
            break;
        }
    }

    public final void setHeaderBaseHeight(int i) {
        headerBaseHeight = i;
    }

    public final void setPullListener(PullListListener pulllistlistener) {
        pullListener = pulllistlistener;
    }

    @Override
    public void addHeaderView(View view) {
        super.addHeaderView(view);
        // Only the most recently added header is stretched, and one must be added before any
        // pull-down, because the move handling resizes it.
        headerView = view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.black));
        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 1.0F));
        paint.setAlpha(12);
        canvas.drawLine(CommonUtils.dpToPx(getContext(), 52F), 0.0F,
            CommonUtils.dpToPx(getContext(), 52F), getMeasuredHeight(), paint);
        for (int i = 1; i < getChildCount(); i++) {
            canvas.drawLine(CommonUtils.dpToPx(getContext(), 52F), getChildAt(i).getBottom() + 1,
                getMeasuredWidth(), getChildAt(i).getBottom() + 1, paint);
        }

        canvas.save();
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        switch (motionevent.getAction() & 0xff) {
        default:
            break;

        case 2:
            // Direction is measured from the down position, not from the previous move.
            if ((motionevent.getY() - touchDownY) > 0.0F && !pullingDown) {
                if (!pullingDown && topOffset == 0) {
                    pullDownStartY = (int) motionevent.getY();
                    setPullState(1);
                }
            } else if ((motionevent.getY() - touchDownY) <= 0.0F && !pullingUp && !pullingUp
                && totalItems == getCount()) {
                pullUpStartY = (int) motionevent.getY();
                setPullState(2);
            }
            if (pullingDown || pullingUp) {
                if (pullingDown) {
                    int k = (int) motionevent.getY() - pullDownStartY;
                    if (k < 0) {
                        pullingDown = false;
                    } else {
                        // Mode 2 is OVER_SCROLL_NEVER, so the list itself does not bounce while
                        // the header stretches.
                        setOverScrollMode(2);
                        headerView.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1,
                            (int) ((float) headerBaseHeight + (float) k * 0.3F)));
                        headerView.invalidate();
                    }
                } else if (pullingUp) {
                    int l = (int) motionevent.getY();
                    int i1 = pullUpStartY - l;
                    if (i1 < 0) {
                        setPullingUp(false);
                    } else {
                        // E.g. a 100 px upward drag gives pullDelta 30, which is reported to the
                        // listener; mode 0 (OVER_SCROLL_ALWAYS) lets the list overscroll by it.
                        pullDelta = (int) ((float) i1 * 0.3F);
                        if (pullDelta != 0 && pullListener != null) {
                            pullListener.onPullProgress(pullDelta);
                        }
                        setOverScrollMode(0);
                    }
                }
            } else {
                FileLogger.debug(TAG, "ACTION_MOVE it's not in pull down state or "
                    + "pull up state, break");
            }
            break;

        case 0:
            touchDownY = motionevent.getY();
            break;

        case 1:
        case 3:
        case 6:
            if (pullingDown || pullingUp) {
                if (pullingDown) {
                    // The cast holds because the move that set pullingDown also installed
                    // AbsListView.LayoutParams on the header.
                    float f = ((AbsListView.LayoutParams) headerView.getLayoutParams()).height - headerBaseHeight;
                    // A refresh needs a stretch above 0.3 of a third of the screen; e.g. 1920 px
                    // gives 640 * 0.3 = 192 px of stretch, which takes a 640 px drag.
                    if (f > UCSApplication.screenHeight / 3 * 0.3F) {
                        shouldRefresh = true;
                    } else {
                        shouldRefresh = false;
                    }
                    // A new scheduler runs ShrinkHeaderTask every millisecond, starting at once;
                    // the flip that follows clears pullingDown, because it is true here.
                    scheduler = Executors.newScheduledThreadPool(1);
                    scheduler.scheduleAtFixedRate(new ShrinkHeaderTask(this), 0L, 1000000L,
                        TimeUnit.NANOSECONDS);
                    pullingDown = !pullingDown;
                } else if (pullingUp) {
                    // DecreaseCountTask runs every 0.8 ms; flag is !pullingUp, which is false
                    // here, so the pull-up ends.
                    scheduler = Executors.newScheduledThreadPool(1);
                    scheduler.scheduleAtFixedRate(new DecreaseCountTask(this), 0L, 800000L,
                        TimeUnit.NANOSECONDS);
                    boolean flag = false;
                    if (!pullingUp) {
                        flag = true;
                    }
                    setPullingUp(flag);
                }
            } else {
                FileLogger.debug(TAG, "ACTION_MOVE it's not in pull down state or "
                    + "pull up state, break");
            }
            break;
        }

        return super.dispatchTouchEvent(motionevent);
    }

    @Override
    protected boolean overScrollBy(int i, int j, int k, int l, int i1, int j1, int k1, int l1,
        boolean flag) {
        // pullDelta replaces the maximum vertical overscroll, so a 30 px pull-up lets the list
        // overscroll by 30 px.
        return super.overScrollBy(i, j, k, l, i1, j1, k1, pullDelta, flag);
    }

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public PullListView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        headerBaseHeight = 0;
        handler = new PullRefreshHandler(this);
        // hide the platform's overscroll glow and edge
        int j = getPlatformDrawableId2("overscroll_glow");
        Drawable drawable;
        // An id of 0 means the lookup failed, and the filter step is skipped.
        if (j != 0) {
            drawable = context.getResources().getDrawable(j);
            drawable.setColorFilter(0, PorterDuff.Mode.CLEAR);
        }
        j = getPlatformDrawableId2("overscroll_edge");
        if (j != 0) {
            drawable = context.getResources().getDrawable(j);
            drawable.setColorFilter(0, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Reads a field of the platform's internal drawable class by reflection and returns its
     * resource id, or 0 after logging when the class or field is missing or cannot be read.
     */
    private static int getPlatformDrawableId2(String resourceName) {
        Field f;
        int iconId;
        iconId = 0;
        try {
            Class class1 = Class.forName("com.android.internal.R$drawable");
            f = class1.getField(resourceName);
            iconId = ((Integer) f.get(null)).intValue();
        } catch (ClassNotFoundException e) {
            FileLogger.error("[ContextWrapperEdgeEffect].getPlatformDrawableId()",
                "Cannot find internal resource class");
        } catch (NoSuchFieldException e) {
            FileLogger.error("[ContextWrapperEdgeEffect].getPlatformDrawableId()",
                "Internal resource id does not exist: " + resourceName);
        } catch (IllegalArgumentException e) {
            FileLogger.error("[ContextWrapperEdgeEffect].getPlatformDrawableId()",
                "Cannot access internal resource id: " + resourceName);
        } catch (IllegalAccessException e) {
            FileLogger.error("[ContextWrapperEdgeEffect].getPlatformDrawableId()",
                "Cannot access internal resource id: " + resourceName);
        }
        return iconId;
    }
}
