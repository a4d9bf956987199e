/*
 * RelativeLayout that takes its default width from the parent's spec and then measures itself and
 * its children as a square of that width.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout
{
    public SquareLayout(Context paramContext)
    {
        super(paramContext);
    }

    public SquareLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public SquareLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    protected void onMeasure(int paramInt1, int paramInt2)
    {
        // Default sizes with a minimum of 0 follow the parent's specs; only the width is kept.
        int i = getDefaultSize(0, paramInt1);
        int j = getDefaultSize(0, paramInt2);
        setMeasuredDimension(i, j);
        int m = getMeasuredWidth();
        getMeasuredHeight();
        // Use the width for both dimensions to keep the layout square.
        int i1 = View.MeasureSpec.makeMeasureSpec(m, 1073741824);
        // The spec built above uses 1073741824, which is MeasureSpec.EXACTLY, so this pass is
        // measured as an exact m by m box.
        super.onMeasure(i1, i1);
    }
}
