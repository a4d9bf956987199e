/*
 * Handles touches on text with link spans so that a link fires only when the finger lifts within
 * 500 ms of pressing it. A press on a link selects the link's text and records the time; a release
 * on a link runs its onClick if fewer than 500 ms have passed. Touches away from links clear the
 * selection and fall through to the standard link movement behavior.
 */
package com.talletia.ucs.ui.chat.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class LinkClickMovementMethod extends LinkMovementMethod {
    /**
     * Time of the last press on a link; the single shared instance keeps one value for all text
     * views that use it.
     */
    private long lastClickTime;

    // Single instance for static mode
    private static LinkClickMovementMethod instance;

    /**
     * Return an instance
     *
     * @return Instance
     */
    public static LinkClickMovementMethod obtain() {
        // Created on first call; every later call returns the same object.
        if (instance == null) {
            instance = new LinkClickMovementMethod();
        }
        return instance;
    }

    /**
     * The event processing
     */
    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll; for example x = 120 with 16 px left padding and no scroll becomes 104.
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();
            x += textView.getScrollX();
            y += textView.getScrollY();

            // Find the character offset under the touch point
            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Only spans covering the exact character offset count; when several overlap, the
            // first returned is used.
            ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                // Process link event
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) // Click to release
                {
                    // A release more than 500 ms after the press is still consumed but does not
                    // open the link.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        link[0].onClick(textView);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) // Click to trigger
                {
                    Selection.setSelection(spannable, spannable.getSpanStart(link[0]),
                            spannable.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }

                // Returning true consumes presses and releases over a link, so the base class
                // never handles them.
                return true;
            } else {
                Selection.removeSelection(spannable);
            }
        }

        // Moves, cancels and touches off links go to the standard LinkMovementMethod handling.
        return super.onTouchEvent(textView, spannable, motionEvent);
    }
}
