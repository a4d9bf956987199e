/*
 * Two-state switch drawn from an on track, an off track and a round thumb. onTouch records the
 * finger, sets checked by which half of the track the finger is over while it moves, and passes
 * each event to View.onTouchEvent so that a tap also reaches onClick. onClick toggles only when
 * the finger barely moved and the drag left the state unchanged. onDraw rebuilds the picture from
 * touchX, dragging, checked and the one-shot pendingToggle flag. The listener is called on drag
 * changes and taps, but not on setChecked.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seeyou.mobile.embed.R;

public class SlipButton extends View implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Thumb x for the off state, the track's left end.
     */
    private float onX = 0;
    /**
     * Thumb x for the on state: the off track's width minus the thumb's; a 90 px track and a 40 px
     * thumb give 50.
     */
    private float maxThumbX = 0f;
    private boolean checked = false;
    private boolean dragging = false;
    /**
     * checked as it was at ACTION_DOWN; onClick and the move notification compare against it.
     */
    private boolean wasChecked;
    /**
     * Set by setOnChangedListener; move notifications need it as well as a non-null listener.
     */
    private boolean listenerSet = false;
    private CheckStateListener onChangedListener;
    private Bitmap bitmapOn;
    private Bitmap bitmapOff;
    private Bitmap bitmapThumb;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private float touchX;
    private float thumbX;
    private float touchDownX;
    /**
     * Set by setChecked(true); it makes the next onDraw show the on state once, then clears
     * itself.
     */
    private boolean pendingToggle;
    
    public SlipButton(Context context)
    {
        super(context);
        initBitmaps();
    }
    
    public SlipButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initBitmaps();
    }
    
    private void initBitmaps()
    {
        bitmapOn = BitmapFactory.decodeResource(getResources(), R.drawable.btn_switch_on);
        bitmapOff = BitmapFactory.decodeResource(getResources(), R.drawable.btn_switch_off);
        bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.btn_switch_circle);
        // Taken from the off track, while onDraw's clamping and onMeasure use the on track's
        // width.
        maxThumbX = bitmapOff.getWidth() - bitmapThumb.getWidth();
        this.setOnTouchListener(this);
        this.setOnClickListener(this);
    }
    
    public final void setOnChangedListener(CheckStateListener listener)
    {
        listenerSet = true;
        onChangedListener = listener;
    }
    
    /**
     * Does not call the listener; only taps and drags do.
     */
    public final void setChecked(boolean isChecked)
    {
        pendingToggle = isChecked;
        checked = isChecked;
        invalidate();
    }
    
    public final boolean isChecked()
    {
        return checked;
    }
    
    @Override
    public void onClick(View v)
    {
        // 没有动才将checked取反
        if (Math.abs(touchX - touchDownX) >= bitmapOn.getWidth() / 3 || wasChecked != checked)
        {
            return;
        }
        else
        {
            this.setChecked(!checked);
        }
        invalidate();
        if (onChangedListener != null)
        {
            onChangedListener.setChecked(checked);
        }
    }
    
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        matrix.reset();
        paint.reset();
        // The track first follows the half the finger is on. touchX keeps its last value after
        // release, so when not dragging the track is drawn again below from checked.
        if (touchX < bitmapOn.getWidth() / 2)
        {
            thumbX = touchX - (bitmapThumb.getWidth() / 2);
            canvas.drawBitmap(bitmapOff, matrix, paint);
        }
        else
        {
            thumbX = bitmapOn.getWidth() - bitmapThumb.getWidth() / 2;
            canvas.drawBitmap(bitmapOn, matrix, paint);
        }
        // While dragging, the thumb centres on the finger: a 40 px thumb with the finger at 60
        // puts its left at 40.
        if (this.dragging)
        {
            if (touchX >= bitmapOn.getWidth())
            {
                thumbX = bitmapOn.getWidth() - bitmapThumb.getWidth() / 2;
            }
            else if (touchX < 0)
            {
                thumbX = 0;
            }
            else
            {
                thumbX = touchX - (bitmapThumb.getWidth() / 2);
            }
        }
        else
        {
            // 根据状态绘制底图
            if (checked)
            {
                thumbX = maxThumbX;
                canvas.drawBitmap(bitmapOn, matrix, paint);
            }
            else
            {
                thumbX = onX;
                canvas.drawBitmap(bitmapOff, matrix, paint);
            }
        }
        // After setChecked(true), this one-time override draws the on state regardless of the
        // branches above.
        if (pendingToggle)
        {
            canvas.drawBitmap(bitmapOn, matrix, paint);
            thumbX = maxThumbX;
            pendingToggle = !pendingToggle;
        }
        // The final clamp keeps the thumb inside the track, so a value like width minus half a
        // thumb ends at width minus a full thumb.
        if (thumbX < 0)
        {
            thumbX = 0;
        }
        else if (thumbX > bitmapOn.getWidth() - bitmapThumb.getWidth())
        {
            thumbX = bitmapOn.getWidth() - bitmapThumb.getWidth();
        }
        canvas.drawBitmap(bitmapThumb, thumbX, 0, paint);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size is always the on bitmap's, whatever the measure specs say.
        int height = bitmapOn.getHeight();
        setMeasuredDimension(bitmapOn.getWidth(), height);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean result = false;
        switch (event.getAction())
        {
        case MotionEvent.ACTION_MOVE:
            // A finger on the right half means on. The listener fires when the state differs from
            // the previous move or from the down state, so it can fire repeatedly with the same
            // value while the finger stays on the far side.
            boolean previous = checked;
            touchX = event.getX();
            if (touchX >= bitmapOn.getWidth() / 2)
            {
                checked = true;
            }
            else
            {
                checked = false;
            }
            if (onChangedListener != null)
            {
                if (listenerSet && (wasChecked != this.checked || previous != this.checked))
                {
                    onChangedListener.setChecked(checked);
                }
            }
            break;
        case MotionEvent.ACTION_DOWN:
            // A touch starting outside the track returns before super.onTouchEvent, so it never
            // starts a drag or becomes a click.
            if (event.getX() > bitmapOn.getWidth() || event.getY() > bitmapOn.getHeight())
            {
                return result;
            }
            dragging = true;
            touchDownX = event.getX();
            touchX = touchDownX;
            wasChecked = this.checked;
            break;
        case MotionEvent.ACTION_UP:
            dragging = false;
            break;
        }
        invalidate();
        // Passing each event to View.onTouchEvent is what produces the onClick call after
        // ACTION_UP.
        result = super.onTouchEvent(event);
        return result;
    }
}
