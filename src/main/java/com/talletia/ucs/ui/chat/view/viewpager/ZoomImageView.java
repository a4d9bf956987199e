/*
 * Shows one image in a pager page through an image matrix. fitImage computes the fitted scale and
 * centres the image whenever the bitmap or the view size changes. Pinch gestures scale the matrix
 * around the fingers, and single-finger moves translate it while zoomed. Every change passes
 * through keepInBounds before it is applied. onTouchEvent decides on each event whether the parent
 * may intercept, so at fitted size swipes still reach the pager.
 */
package com.talletia.ucs.ui.chat.view.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for a pager page: the image is fitted and centred, pinch zooms it between 1x and 4x
 * of the fitted size, and one finger drags it while zoomed; at 1x the pager keeps the swipe.
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener
{
    /**
     * Upper zoom limit as a multiple of fitScale. Example: with fitScale 0.5, the matrix scale may
     * reach 2.0.
     */
    private static final float MAX_SCALE = 4.0f;

    /**
     * The single matrix holding both scale and translation. It is only changed by reset and
     * post-operations, then handed to setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /** Scale of the fitted image; zoom is relative to it. */
    private float fitScale = 1.0f;
    /**
     * Last touch position in view pixels; each drag step translates by the difference from it.
     */
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context)
    {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix
        // instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        // Refitting on each new bitmap drops any zoom left from the previous image.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit is also done after layout, because a bitmap set before the view had a size was
        // skipped by the zero-size check.
        fitImage();
    }

    // 按控件大小等比缩放并居中显示图片
    private void fitImage()
    {
        // Nothing can be fitted until both a drawable and a measured size exist; a later callback
        // does the fit.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0)
        {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        // Example: a 2000x1000 image in a 1000x1500 view gives min(0.5, 1.5) = 0.5, so the image
        // fills the width.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        // Centring offsets for the same example: x = (1000 - 1000) / 2 = 0 and y = (1500 - 500) /
        // 2 = 500.
        matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private float currentScale()
    {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the x scale is read. Both axes are always scaled by the same factor here, so this
        // value stands for the zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image inside the view: a side smaller than the view is centred, a larger side may
     * not leave a gap at its edges.
     */
    private void keepInBounds()
    {
        // The drawable's bounds are mapped through the matrix to find where the image lies on
        // screen.
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth())
        {
            // Example: a 600-wide image at left 100 in a 1000-wide view moves by (1000 - 600) / 2
            // - 100 = 100, so its left edge ends up at 200.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        }
        else if (rect.left > 0)
        {
            // For an image wider than the view, a gap on the left is closed by pulling the left
            // edge to 0.
            dx = -rect.left;
        }
        else if (rect.right < getWidth())
        {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight())
        {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        }
        else if (rect.top > 0)
        {
            dy = -rect.top;
        }
        else if (rect.bottom < getHeight())
        {
            dy = getHeight() - rect.bottom;
        }
        // Only the offsets are applied here; callers then pass the matrix to setImageMatrix.
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (getDrawable() == null)
        {
            // Without a drawable the default handling runs, and the parent keeps full control of
            // the gesture.
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event first, so a pinch is tracked even in events this
        // method otherwise ignores.
        scaleDetector.onTouchEvent(event);
        // A 1% margin above fitScale counts as zoomed, so float rounding after zooming back to the
        // minimum does not block pager swipes.
        boolean zoomed = currentScale() > fitScale * 1.01f;
        // 放大时由本控件处理拖动，未放大时交给ViewPager翻页
        getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Dragging skips moves made during a pinch, so scaling and panning do not work against
            // each other.
            if (zoomed && event.getPointerCount() == 1 && !scaleDetector.isInProgress())
            {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepInBounds();
                setImageMatrix(matrix);
            }
            // The reference position updates on every move, even when no drag happens, so a later
            // drag starts without a jump.
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // The remaining finger becomes the drag reference.
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
            break;
        default:
            break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        float scale = currentScale();
        float factor = detector.getScaleFactor();
        // Limits the zoom to 1x..4x of the fitted size.
        if (scale * factor > fitScale * MAX_SCALE)
        {
            // Example: with fitScale 0.5 the cap is 2.0. At a scale of 1.8, a factor of 1.2 would
            // give 2.16, so the factor is cut to 2.0 / 1.8, about 1.11.
            factor = fitScale * MAX_SCALE / scale;
        }
        else if (scale * factor < fitScale)
        {
            // Zooming out stops in the same way at fitScale, so the image never shrinks below its
            // fitted size.
            factor = fitScale / scale;
        }
        // Scaling around the focus point keeps the spot between the fingers fixed on screen before
        // the bounds are applied again.
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepInBounds();
        setImageMatrix(matrix);
        // Returning true makes the detector reset its scale factor, so each call receives only the
        // change since the previous one.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // Accepting the start lets the detector send onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
    }
}
