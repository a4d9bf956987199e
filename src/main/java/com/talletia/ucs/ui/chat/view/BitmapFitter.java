/*
 * Fits a bitmap inside a view's bounds and draws DrawPath lists onto a canvas. setBounds must run
 * before drawFitted, because drawFitted reads bounds without a null check. setBitmap owns the held
 * bitmap and recycles the previous one when it is replaced.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.talletia.ucs.log.FileLogger;

import java.util.ArrayList;

public final class BitmapFitter {
    private Bitmap bitmap = null;
    private Rect bounds;

    /**
     * Draws each path with its own paint, in list order. A null or empty list draws nothing.
     */
    public static void drawPaths(Canvas canvas, ArrayList paths) {
        if (paths != null && paths.size() > 0) {
            for (int i = 0;; ++i) {
                if (i >= paths.size()) {
                    break;
                }
                DrawPath drawPath = (DrawPath) paths.get(i);
                canvas.drawPath(drawPath.path, drawPath.paint);
            }
        }
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Recycles the outgoing bitmap first, so a caller must not keep using a bitmap it has handed
     * over once it is replaced.
     */
    public final void setBitmap(Bitmap bmp) {
        if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
            this.bitmap.recycle();
        }
        this.bitmap = bmp;
    }

    public final void drawFitted(Canvas canvas, DrawPath drawPath) {
        if (this.bitmap != null) {
            // Only bitmaps larger than the bounds are scaled down; smaller ones are drawn centred
            // at their natural size. For example, with 400x300 bounds and an 800x400 bitmap, the
            // ratios are 300/400 = 0.75 and 400/800 = 0.5, so the scale is 0.5 and the result is
            // 400x200.
            if ((this.bitmap.getWidth() > this.bounds.width()) || (this.bitmap.getHeight() > this.bounds.height())) {
                float widthPercent = (float) this.bounds.height() / this.bitmap.getHeight();
                float heightPercent = (float) this.bounds.width() / this.bitmap.getWidth();
                // scale by the smaller ratio so the bitmap fits inside the bounds
                if (widthPercent > heightPercent) {
                    widthPercent = heightPercent;
                }

                Matrix matrix = new Matrix();
                matrix.postScale(widthPercent, widthPercent);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // Centres the bitmap, measured from the canvas origin rather than from bounds.left and
            // bounds.top. For example, a 400x200 bitmap in 400x300 bounds gives the rect
            // (0,50)-(400,250).
            final Rect r = new Rect((this.bounds.width() - this.bitmap.getWidth()) / 2, (this.bounds.height() - this.bitmap.getHeight()) / 2, this.bounds.width()
                    - (this.bounds.width() - this.bitmap.getWidth()) / 2, this.bounds.height() - (this.bounds.height() - this.bitmap.getHeight()) / 2);
            canvas.drawBitmap(this.bitmap, null, r, drawPath.paint);
        }
    }

    /**
     * Captures the view's frame only on the first call; later calls keep the first bounds even if
     * the view has moved or resized.
     */
    public final void setBounds(View view) {
        if (this.bounds == null) {
            FileLogger.debug("ty", String.format("Left[%s] Top[%s] Right[%s] Bottom[%s]", view.getLeft(), view.getTop(), view.getRight(),
                    view.getBottom()));
            this.bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
    }
}
