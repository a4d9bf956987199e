/*
 * List view with a footer that the user stretches by dragging up past the last row; once it is
 * stretched far enough, release triggers a load-more callback. onTouchEvent grows the footer's
 * bottom margin during the drag and, on release, starts loading and animates the margin back to 0
 * through the Scroller and computeScroll. The view registers itself as the platform scroll
 * listener to learn the item count and forwards events to the caller's listener. The caller ends a
 * load with stopLoading.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.talletia.ucs.ui.common.view.CommonFooterView;

public class SearchListView extends
    ListView implements
    AbsListView.OnScrollListener {
    private static final String TAG;
    private OnPanelActionListener loadMoreListener;
    private boolean footerAdded;
    private boolean loadMoreEnabled;
    private boolean loading;
    /**
     * Set once a bounce-back has started, so computeScroll knows to apply the scroller to the
     * footer margin.
     */
    private int pendingScroll;
    private OnScrollListener outerScrollListener;
    private float lastRawY;
    private int totalItemCount;
    private Scroller scroller;
    private LinearLayout footerContainer;
    private CommonFooterView footerView;

    static {
        TAG = SearchListView.class.getSimpleName();
    }

    private void initFooter(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);
        footerView = new CommonFooterView(context);
        footerContainer = new LinearLayout(context);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
            -1, -1);
        layoutparams.gravity = 17;
        footerContainer.addView(footerView, layoutparams);
    }

    /**
     * The touch path calls this only when load-more is enabled and nothing is loading; state 2
     * stays until stopLoading restores 0.
     */
    final void startLoading() {
        loading = true;
        footerView.setState(2);
        if (loadMoreListener != null) {
            loadMoreListener.onPanelAction();
        }
    }

    public SearchListView(Context context) {
        super(context);
        lastRawY = -1F;
        footerAdded = false;
        loadMoreEnabled = true;
        loading = false;
        initFooter(context);
    }

    public SearchListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        lastRawY = -1F;
        footerAdded = false;
        loadMoreEnabled = true;
        loading = false;
        initFooter(context);
    }

    public SearchListView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        lastRawY = -1F;
        footerAdded = false;
        loadMoreEnabled = true;
        loading = false;
        initFooter(context);
    }

    public final void stopLoading() {
        if (loading) {
            loading = false;
            footerView.setState(0);
        }
    }

    public final void setLoadMoreListener(OnPanelActionListener onpanelactionlistener) {
        loadMoreListener = onpanelactionlistener;
    }

    public final boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public final void setLoadMoreEnabled(boolean flag) {
        loadMoreEnabled = flag;
        if (!loadMoreEnabled) {
            footerView.setBottomMargin(0);
            footerView.hideFooter();
            // A negative bottom padding equal to the footer's laid-out height collapses it.
            footerView.setPadding(0, 0, 0, footerView.getHeight() * -1);
            footerView.setOnClickListener(null);
        } else {
            loading = false;
            footerView.setPadding(0, 0, 0, 0);
            footerView.showFooter();
            footerView.setState(0);
            footerView.setOnClickListener(new SearchClickListener(this));
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (pendingScroll != 0) {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            if (outerScrollListener instanceof OnListScrollListener) {
                android.widget.AbsListView.OnScrollListener onscrolllistener = outerScrollListener;
            }
        }
        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        // This count includes the footer row, so getLastVisiblePosition() == totalItemCount - 1
        // means the footer is showing.
        totalItemCount = k;
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(abslistview, i, j, k);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(abslistview, i);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // If no start point is known, for example when a move arrives first, the current event
        // becomes it.
        if (lastRawY == -1F) {
            lastRawY = motionevent.getRawY();
        }
        int i;
        int j;
        int k;
        switch (motionevent.getAction()) {
        case 0:
            lastRawY = motionevent.getRawY();
            break;

        case 2:
            float f = motionevent.getRawY() - lastRawY;
            lastRawY = motionevent.getRawY();
            j = getLastVisiblePosition();
            k = totalItemCount - 1;
            // The footer grows only at the bottom, while the finger moves up or the footer is
            // already stretched.
            if (j == k && (footerView.getBottomMargin() > 0 || f < 0.0F)) {
                // The drag is damped by 1.8: a 90 px upward move adds 50 px of margin, which still
                // shows state 0; more than 50 shows state 1.
                int l = -(int) (f / 1.8F);
                i = l + footerView.getBottomMargin();
                if (loadMoreEnabled && !loading) {
                    if (i > 50) {
                        footerView.setState(1);
                    } else {
                        footerView.setState(0);
                    }
                }
                // The margin changes even when load-more is disabled or a load is running; only
                // the footer state is held.
                footerView.setBottomMargin(i);
            }
            break;

        default:
            lastRawY = -1F;
            if (getLastVisiblePosition() == totalItemCount - 1) {
                // Loading is decided before the bounce-back so it sees the stretched margin; e.g.
                // 60 px starts a load and 50 does not. The margin then returns to 0 over 400 ms.
                if (loadMoreEnabled && !loading && footerView.getBottomMargin() > 50) {
                    startLoading();
                }
                i = footerView.getBottomMargin();
                if (i > 0) {
                    pendingScroll = 1;
                    scroller.startScroll(0, i, 0, -i, 400);
                    invalidate();
                }
            }
            break;
        }
        return super.onTouchEvent(motionevent);
    }

    @Override
    public void setAdapter(ListAdapter listadapter) {
        // The footer is added once and before the adapter, since older platform versions reject
        // addFooterView after setAdapter.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerContainer);
        }
        super.setAdapter(listadapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener onscrolllistener) {
        // Stores the listener instead of registering it, so this view stays the platform's
        // listener and forwards events to it.
        outerScrollListener = onscrolllistener;
    }

}
