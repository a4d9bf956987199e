/*
 * Freehand drawing view over a background bitmap. Touch down starts a new DrawPath with the
 * current color and width, moves extend it with smoothed quadratic segments, and up appends it to
 * strokes. Undo and redo move the last stroke between strokes and undoneStrokes. The committed
 * flag decides whether onDraw also paints the stroke in progress. getBitmap returns the background
 * alone when there are no strokes, and otherwise returns the view's drawing cache.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class TuyaView extends View
{
    private String tag = TuyaView.class.getSimpleName();
    private DrawPath currentStroke;
    /**
     * False only while a finger is down or moving; up, undo, redo and setStrokes all set it true.
     */
    private boolean committed = true;
    /**
     * Finished strokes in drawing order; undo takes from the end.
     */
    private ArrayList strokes;
    private float lastX;
    private float lastY;
    private BitmapFitter renderer;
    private int strokeColor;
    private int strokeWidth;
    /**
     * Undone strokes, with redo popping from the end.
     */
    private ArrayList undoneStrokes;

    public TuyaView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        if (this.strokes == null)
        {
            this.strokes = new ArrayList();
            this.undoneStrokes = new ArrayList();
            this.renderer = new BitmapFitter();
            initPaint();
        }
    }

    /**
     * Each call builds a fresh DrawPath, Paint and Path. Strokes already stored keep their own
     * paint, so later color or width changes leave them alone.
     */
    private void initPaint()
    {
        this.currentStroke = new DrawPath(this);
        this.currentStroke.paint = new Paint();
        this.currentStroke.paint.setAntiAlias(true);
        this.currentStroke.paint.setStyle(Paint.Style.STROKE);
        this.currentStroke.paint.setStrokeJoin(Paint.Join.ROUND);
        this.currentStroke.paint.setStrokeCap(Paint.Cap.SQUARE);
        this.currentStroke.path = new Path();
    }

    public final void undo()
    {
        this.committed = true;
        // On an empty list, only the committed flag changes.
        if ((this.strokes != null) && (this.strokes.size() > 0))
        {
            ArrayList localArrayList = this.undoneStrokes;
            ArrayList localArrayList1 = this.strokes;
            // Example: strokes [a, b] with undone [] become [a] and [b]; a redo brings back [a,
            // b].
            localArrayList.add(localArrayList1.remove(-1 + localArrayList1.size()));
            invalidate();
        }
    }

    public final void setStrokeWidth(int paramInt)
    {
        // The width and color setters take effect from the next touch down, where initPaint and
        // the paint setup run.
        this.strokeWidth = paramInt;
    }

    public final void setBackgroundImage(Bitmap paramBitmap)
    {
        this.renderer.setBitmap(paramBitmap);
        invalidate();
    }

    /**
     * The given list is stored directly, so new strokes are appended to the caller's list.
     * undoneStrokes is left as it was.
     */
    public final void setStrokes(ArrayList paramArrayList)
    {
        this.committed = true;
        this.strokes = paramArrayList;
        invalidate();
    }

    public final void redo()
    {
        this.committed = true;
        if ((this.undoneStrokes != null) && (this.undoneStrokes.size() > 0))
        {
            ArrayList localArrayList = this.strokes;
            ArrayList localArrayList1 = this.undoneStrokes;
            localArrayList.add(localArrayList1.remove(-1 + localArrayList1.size()));
            invalidate();
        }
    }

    public final void setStrokeColor(int paramInt)
    {
        this.strokeColor = paramInt;
    }

    public final Bitmap getBitmap()
    {
        // With no strokes, the background bitmap is returned directly. Otherwise the view is
        // rendered through its drawing cache, which holds everything onDraw paints.
        if ((this.strokes == null) || (this.strokes.size() == 0))
            return this.renderer.getBitmap();
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        return getDrawingCache();
    }

    public final ArrayList getStrokes()
    {
        return this.strokes;
    }

    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        // The background goes first so the strokes paint over it.
        this.renderer.drawFitted(paramCanvas, this.currentStroke);
        if (this.committed)
        {
            BitmapFitter.drawPaths(paramCanvas, this.strokes);
        }
        else
        {
            // Also draw the stroke that is still being drawn.
            BitmapFitter.drawPaths(paramCanvas, this.strokes);
            DrawPath localDrawPath = this.currentStroke;
            paramCanvas.drawPath(localDrawPath.path, localDrawPath.paint);
        }
        paramCanvas.save();
        paramCanvas.restore();
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        float f1 = paramMotionEvent.getX();
        float f2 = paramMotionEvent.getY();
        switch (paramMotionEvent.getAction())
        {
        // 0 is ACTION_DOWN: a fresh path with the current width and color starts at the touch
        // point.
        case 0:
            this.committed = false;
            initPaint();
            this.currentStroke.paint.setStrokeWidth(this.strokeWidth);
            this.currentStroke.paint.setColor(this.strokeColor);
            this.currentStroke.path.moveTo(f1, f2);
            this.lastX = f1;
            this.lastY = f2;
            invalidate();
            break;
        // 1 is ACTION_UP: the path ends with a line to the last accepted point, and the stroke
        // joins strokes.
        case 1:
            this.committed = true;
            this.currentStroke.path.lineTo(this.lastX, this.lastY);
            this.strokes.add(this.currentStroke);
            invalidate();
            break;
        // 2 is ACTION_MOVE.
        case 2:
        {
            this.committed = false;
            float f3 = Math.abs(f1 - this.lastX);
            float f4 = Math.abs(this.lastY - f2);
            // Ignore moves shorter than 4 pixels; smooth the rest with a quadratic curve.
            if ((f3 >= 4.0F) || (f4 >= 4.0F))
            {
                // The previous point is the control point and the midpoint is the end, so
                // consecutive curves join smoothly. Example: last (0,0) and now (10,4) add a curve
                // ending at (5,2).
                this.currentStroke.path.quadTo(this.lastX, this.lastY, (f1 + this.lastX) / 2.0F, (f2 + this.lastY) / 2.0F);
                this.lastX = f1;
                this.lastY = f2;
            }
            invalidate();
            break;
        }
        default:
            break;
        }
        // Returning true keeps this view receiving the rest of the gesture after the down event.
        return true;
    }

    public void onWindowFocusChanged(boolean paramBoolean)
    {
        super.onWindowFocusChanged(paramBoolean);
        // The renderer's bounds are taken from this view each time window focus changes.
        this.renderer.setBounds(this);
    }
}
