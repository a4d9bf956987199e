/*
 * Acts on a screen as a user would, for the info, settings and login tests. clickRow finds a list
 * row by its visible text with a depth-first search over the row's views. confirm taps the
 * positive button of the dialog on top. slide sends a touch gesture across a switch. Each action
 * pumps afterwards, so the caller can assert the effect right away.
 */
package com.talletia.ucs.ui.info;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.host.Device;

/** What the info, settings and login tests do on a screen as a user would. */
public final class Screens
{
    private Screens()
    {
    }

    public static String text(Activity activity, int id)
    {
        // The view must be a TextView or a subclass of it; any other view fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the list row that shows the text. */
    public static void clickRow(ListView list, String text)
    {
        // Pumping first lets the adapter lay out its rows; only rows attached as children are
        // searched, so a row scrolled out of view is not found.
        Device.pump();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (shows(list.getChildAt(i), text))
            {
                // The adapter position is the first visible position plus the child index, because
                // child views are numbered from the top of what is shown.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(i));
                Device.pump();
                return;
            }
        }
        // The error names the text, so a failure shows which row was missing.
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View v, String text)
    {
        // A row matches only when a TextView's whole text equals the given text; partial text does
        // not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
        {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            if (shows(((ViewGroup) v).getChildAt(i), text))
            {
                return true;
            }
        }
        return false;
    }

    /** The confirm button of the app's CommonDialog showing now. */
    public static void confirm()
    {
        Device.dialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        Device.pump();
    }

    /** A finger slides a switch (SlipButton) to its other side. */
    public static void slide(View view, boolean on)
    {
        // The gesture starts 1 px inside one edge and ends 1 px inside the other; with on true it
        // runs from left to right, and with on false from right to left.
        float left = 1, right = view.getWidth() - 1;
        // The down, move and up events are 10 ms apart at y = 1 and are sent straight to the view,
        // not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, on ? left : right, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, on ? right : left, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, on ? right : left, 1, 0));
        Device.pump();
    }
}
