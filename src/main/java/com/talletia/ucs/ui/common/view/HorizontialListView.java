/*
 * Horizontal adapter view that keeps attached only the children covering its width and scrolls
 * them by offset. onLayout clamps the target offset currentX between 0 and maxX and shifts content
 * by its difference from the last applied offset. It drops children that left the view into a
 * reuse queue, fills gaps on both sides from the adapter and places all children in a row from
 * displayOffset. While the Scroller runs, onLayout posts flingRunnable to continue. fixOverscroll
 * and setSelection move content by calling the gesture listener's onScroll with a pixel distance.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.talletia.ucs.UCSApplication;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontialListView extends AdapterView implements Handler.Callback
{
    protected ListAdapter adapter;
    /**
     * Scroll position applied by the last onLayout; its difference from currentX is the shift for
     * the next pass.
     */
    protected int scrollOffset;
 
    protected int currentX;
    /**
     * Largest allowed scroll position; it stays Integer.MAX_VALUE until the last adapter item is
     * attached and fixes it.
     */
    int maxX;
    /**
     * Left coordinate of the first attached child; it grows by each child dropped on the left and
     * by each shift.
     */
    private int displayOffset;
    protected Scroller scroller;
    private GestureDetector gestureDetector;
 
    private int selectedPosition;
 
    AdapterView.OnItemSelectedListener onItemSelectedListener;
    AdapterView.OnItemClickListener onItemClickListener;
    boolean needsReset;
 
    private int childWidth;
    /**
     * Adapter index just left of the first attached child; -1 when item 0 is the first attached.
     */
    int leftViewIndex;
    /**
     * Next adapter index to attach on the right, one past the last attached child.
     */
    private int rightViewIndex;
    private int currentSelected;
 
    private int viewWidth;
 
    private Handler handler;
 
    /**
     * Detached children waiting to be passed to adapter.getView as convertView.
     */
    private Queue recycler;
 
    long lastTouchTime;
 
    public HorizontialListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        adapter = null;
        scrollOffset = 0;
        currentX = 0;
        childWidth = 0;
        leftViewIndex = -1;
        rightViewIndex = 0;
        handler = null;
        displayOffset = 0;
        currentSelected = 0;
        viewWidth = 0;
        scroller = null;
        selectedPosition = -1;
        onItemSelectedListener = null;
        onItemClickListener = null;
        gestureDetector = null;
        recycler = new LinkedList();
        needsReset = false;
        maxX = 0x7fffffff;
        lastTouchTime = 0L;
        viewWidth = UCSApplication.screenWidth;
        init();
    }
 
    /**
     * Missing params become MATCH_PARENT both ways (-1). Measuring AT_MOST this view's size keeps
     * a child from measuring wider or taller than the view. position -1 appends and 0 prepends.
     */
    private void addAndMeasureChild(View view, int position)
    {
        LayoutParams layoutparams = view.getLayoutParams();
        if (layoutparams == null)
        {
            layoutparams = new LayoutParams(-1, -1);
        }
        addViewInLayout(view, position, layoutparams, true);
        view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }
 
    /**
     * scrollX is the pending shift: a child is gone when its shifted right is at or below 0, or
     * its shifted left is at or past the width. Left removals add the width to displayOffset and
     * advance leftViewIndex so the remaining children keep their places. Right removals step
     * rightViewIndex back so that item is attached again later. A child is queued only once.
     */
    private void removeNonVisibleChildren(int scrollX)
    {
        for (View child = getChildAt(0); child != null && child.getRight() + scrollX <= 0; child = getChildAt(0))
        {
            displayOffset += child.getMeasuredWidth();
            if (!recycler.contains(child))
            {
                recycler.offer(child);
            }
            removeViewInLayout(child);
            leftViewIndex++;
        }
        
        for (View child = getChildAt(getChildCount() - 1); child != null
            && child.getLeft() + scrollX >= getWidth(); child = getChildAt(getChildCount() - 1))
        {
            if (!recycler.contains(child))
            {
                recycler.offer(child);
            }
            removeViewInLayout(child);
            rightViewIndex -= 1;
        }
    }
 
    /**
     * Resets scroll and index state only; callers remove the children themselves. A new Scroller
     * is created each time, so any running fling is dropped.
     */
    private synchronized void init()
    {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        scrollOffset = 0;
        currentX = 0;
        maxX = 0x7fffffff;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }
 
    private DataSetObserver dataSetObserver = new AdapterDataObserver(this);
 
    final synchronized void reset()
    {
        init();
        removeAllViewsInLayout();
        requestLayout();
    }
 
    public final int getDirectionDistance()
    {
        return viewWidth;
    }
 
    /**
     * distance is relative to the current offset. This only starts the Scroller and does not
     * request a layout; the motion appears as onLayout reads the Scroller.
     */
    public final synchronized void scrollToPos(int distance)
    {
        scroller.startScroll(scrollOffset, 0, distance, 0);
    }
 
    /**
     * Moves the observer from the old adapter to the new one; reset() then clears the children and
     * requests a layout.
     */
    public final void setAdapter(ListAdapter listadapter)
    {
        if (adapter != null)
        {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = listadapter;
        adapter.registerDataSetObserver(dataSetObserver);
        reset();
    }
 
    /* 子项未铺满右侧或第一项左侧越界时，滚动回到边界 */
    public final void fixOverscroll()
    {
        if (getChildCount() > 0)
        {
            // First case: content has scrolled past item 0 and the last child ends short of the
            // right edge, leaving a gap.
            if (leftViewIndex >= 0 && getChildAt(getChildCount() - 1).getRight() < getWidth())
            {
                int direction = 0 - getChildAt(getChildCount() - 1).getRight() + getWidth();
                // Gap is the empty space right of the last child; corrector is how far content can
                // move back before item 0 reaches the left edge. The smaller one wins. For
                // example, width 1080 and last right 900 give a gap of 180. leftViewIndex 0 and
                // first left -100 give (0 + 1)*w + 100, so with w of 80 or more the scroll moves back 180.
                int corrector = 0 - getChildAt(0).getLeft() + (leftViewIndex + 1) * (getChildAt(0).getWidth());
                if (direction > corrector)
                {
                    direction = corrector;
                }
                gestureListener.onScroll(null, null, 0 - direction, 0);
            }
            else if (leftViewIndex == -1 && getChildAt(0).getLeft() < 0)
            {
                gestureListener.onScroll(null, null, getChildAt(0).getLeft(), 0);
            }
        }
    }
 
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
 
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null)
        {
            return;
        }
        // A rebuild keeps the old position: init zeroes everything, then currentX takes back the
        // saved offset, so the fill below restarts at item 0 and shifts out to that offset.
        if (needsReset)
        {
            int i = scrollOffset;
            init();
            removeAllViewsInLayout();
            currentX = i;
            needsReset = false;
        }
 
        if (scroller.computeScrollOffset())
        {
            int j = scroller.getCurrX();
            // Each pass moves at most 1.1 view widths. With a width of 1080 the cap is 1188, so a
            // Scroller jump of 3000 moves only 1188 now and the rest follows on later posts.
            if (j - currentX >= viewWidth * 1.10)
            {
                currentX = currentX + (int) (viewWidth * 1.10);
            }
            else if (j - currentX <= -viewWidth * 1.10)
            {
                currentX = currentX - (int) (viewWidth * 1.10);
            }
            else
            {
                currentX = j;
            }
        }
 
        // Past the end, maxX grows by how far the last item sticks out on the right; currentX is
        // then pinned to maxX and the fling is stopped.
        if (currentX >= maxX)
        {
            if (rightViewIndex < adapter.getCount() - 1)
            {
                maxX = maxX + (adapter.getCount() - 1 - rightViewIndex) * childWidth;
            }
            // 最后一项超出右边界时，把超出部分计入 maxX
            else if (rightViewIndex == adapter.getCount() - 1)
            {
                View childView = getChildAt(getChildCount() - 1);
                if (childView != null && (childView.getRight() > getWidth()))
                {
                    maxX = maxX + (childView.getRight()) - getWidth();
                }
            }
            
            currentX = maxX;
            scroller.forceFinished(true);
        }
        if (currentX < 0)
        {
            currentX = 0;
            scroller.forceFinished(true);
        }
 
        // 取第0项的偏移或前一项的右边为最新项的左偏移
        View firstView = getChildAt(0);
        // Only when both offsets are 0 is the position derived from the first child. If item 0
        // sits at a negative left, that overhang becomes the current position, so scrolling back
        // toward 0 later brings item 0 fully in.
        if (firstView != null && currentX == 0 && scrollOffset == 0)
        {
            if (leftViewIndex == -1 && firstView.getLeft() < 0)
            {
                currentX = 0 - firstView.getLeft();
            }
            else if (leftViewIndex >= 0)
            {
                currentX = leftViewIndex * childWidth + childWidth - firstView.getLeft();
            }
            scrollOffset = currentX;
        }
 
        // dx is this pass's shift. With scrollOffset 0 and currentX 300, dx is -300, so every
        // child whose right edge is at or below 300 is dropped.
        int dx = scrollOffset - currentX;
        removeNonVisibleChildren(dx);
 
        // 右边找到最后一项的位置
        int rightEdge = 0;
        View lastView = getChildAt(getChildCount() - 1);
        if (lastView != null)
        {
            rightEdge = lastView.getRight();
        }
 
        int itemCount = adapter.getCount();
        int lastIndex = itemCount - 1;
        // Fills rightward until the shifted right edge reaches the width or the items run out.
        // Each new child is placed at the unshifted edge because the final loop repositions every
        // child anyway.
        while (rightEdge + dx < getWidth() && rightViewIndex < itemCount)
        {
            View childView = adapter.getView(rightViewIndex, (View) recycler.poll(), this);
            if (childView == null)
            {
                break;
            }
            addAndMeasureChild(childView, -1);
            childView.layout(rightEdge, 0, rightEdge + childView.getMeasuredWidth(), childView.getMeasuredHeight());
            rightEdge += childView.getMeasuredWidth();
            if (rightViewIndex == lastIndex)
            {
                // When the last item attaches, maxX becomes the offset at which its right edge
                // meets the view's right edge: scrollOffset 0, rightEdge 1500 and width 1080 give
                // 420.
                maxX = scrollOffset + rightEdge - getWidth();
            }
            rightViewIndex++;
            // A child added entirely left of the view is dropped again at once, advancing
            // leftViewIndex; this is how a large dx skips over items.
            removeNonVisibleChildren(dx);
        }
 
        // 左边找到第0项的位置
        int leftEdge = 0;
        View firstView2 = getChildAt(0);
        if (firstView2 != null)
        {
            leftEdge = firstView2.getLeft();
        }
        // Fills leftward from leftViewIndex while the shifted left edge is still inside. Each
        // prepended child lowers displayOffset by its width, so the final pass starts further
        // left.
        while (leftEdge + dx > 0 && leftViewIndex >= 0)
        {
            View childView = adapter.getView(leftViewIndex, (View) recycler.poll(), this);
            addAndMeasureChild(childView, 0);
            childView.layout(leftEdge - childView.getMeasuredWidth(), 0, leftEdge, childView.getMeasuredHeight());
            leftEdge -= childView.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= childView.getMeasuredWidth();
            removeNonVisibleChildren(dx);
            
        }
        // 当前子项个数
        int childCount = getChildCount();
        if (childCount > 0)
        {
            // Children are laid side by side from displayOffset plus dx, which takes in both the
            // shift and any adds or removals on the left.
            displayOffset += dx;
            int childLeft = displayOffset;
            for (int i = 0; i < childCount; i++)
            {
                View childView = getChildAt(i);
                if (childView == null)
                {
                    break;
                }
                int measuredWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + measuredWidth, childView.getMeasuredHeight());
                childLeft += measuredWidth;
            }
        }
        // scrollOffset now matches what is drawn. While the Scroller is unfinished, flingRunnable
        // is posted to drive a later pass.
        scrollOffset = currentX;
        if (!scroller.isFinished())
        {
            post(flingRunnable);
            return;
        }
    }
 
    private Runnable flingRunnable = new LayoutRequestRunnable(this);
 
    private GestureDetector.OnGestureListener gestureListener = new ListGestureListener(this);
 
    public boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        // A gesture the detector consumes never reaches the children; unconsumed events are
        // dispatched normally.
        if (gestureDetector.onTouchEvent(motionevent))
        {
            return true;
        }
        return super.dispatchTouchEvent(motionevent);
    }
 
    public Adapter getAdapter()
    {
        return adapter;
    }
 
    /**
     * Builds a fresh view for currentSelected from the adapter instead of returning an attached
     * child.
     */
    public View getSelectedView()
    {
        View view = null;
        if (adapter != null)
        {
            view = adapter.getView(currentSelected, null, this);
        }
        return view;
    }
 
    public boolean handleMessage(Message msg)
    {
        return false;
    }
 
    public void setAdapter(Adapter adapter)
    {
        setAdapter((ListAdapter) adapter);
    }
 
    public void setOnItemClickListener(AdapterView.OnItemClickListener onitemclicklistener)
    {
        onItemClickListener = onitemclicklistener;
    }
 
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onitemselectedlistener)
    {
        onItemSelectedListener = onitemselectedlistener;
    }
 
    public void setSelection(int position)
    {
        
        // Only positions at or left of leftViewIndex, or at or past the last attached child, are
        // handled, and positions on the left do nothing. The last attached item is scrolled fully
        // in by its right overflow or its negative left.
        if (position <= leftViewIndex || position >= rightViewIndex - 1)
        {
            if (position == rightViewIndex - 1)
            {
                View positionView = getChildAt(position - leftViewIndex - 1);
                if (positionView != null)
                {
                    int direction = 0;
                    if (positionView.getRight() > getWidth())
                    {
                        direction = positionView.getRight() - getWidth();
                    }
                    else if (positionView.getLeft() < 0)
                    {
                        direction = positionView.getLeft();
                    }
                    gestureListener.onScroll(null, null, direction, 0);
                }
 
            }
            else if (position >= rightViewIndex)
            {
 
                // For a position beyond the attached range, the distance is the last child's right
                // overflow plus one first-child width per step. rightViewIndex 5, position 6,
                // overflow 40 and width 200 give 40 + 400 = 440.
                int rightOverflow = getChildAt(getChildCount() - 1).getRight() - getWidth();
                int extraWidth = (position - rightViewIndex + 1) * getChildAt(0).getWidth();
                gestureListener.onScroll(null, null, rightOverflow + extraWidth, 0);
            }
 
        }
    }
}
