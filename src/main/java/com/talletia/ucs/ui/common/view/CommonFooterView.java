/*
 * List footer that inflates one layout into this LinearLayout and controls its progress bar and
 * layout params. setState shows the progress bar only for state 2. hideFooter and showFooter
 * collapse the inflated view's height to 0 or restore it to wrap content, and the margin methods
 * read and write its bottom margin.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seeyou.mobile.embed.R;

public class CommonFooterView extends LinearLayout
{
    private int state = 0;
    private View footerView;
    private View progressBar;
    
    public CommonFooterView(Context context)
    {
        super(context);
        initView(context);
    }
    
    public CommonFooterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * 初始化
     */
    private void initView(Context context)
    {
        footerView = LayoutInflater.from(context).inflate(R.layout.view_common_footer, null);
        // Inflating with a null parent leaves the view without params, so LinearLayout params are
        // set here; the height and margin methods cast to this type.
        footerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView);
        
        progressBar = footerView.findViewById(R.id.footer_progressbar);
    }
    
    public final int getBottomMargin()
    {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        return lp.bottomMargin;
    }
    
    /**
     * 设置状态
     */
    public final void setState(int state)
    {
        // Repeated states are ignored, and the initial state 0 counts as set, so setState(0) on a
        // fresh view leaves the progress bar as the layout declared it.
        if (state == this.state)
        {
            return;
        }
        
        if (state == 2)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            progressBar.setVisibility(View.INVISIBLE);
        }
        
        this.state = state;
    }
    
    public final void hideFooter()
    {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.height = 0;
        footerView.setLayoutParams(lp);
    }
    
    public final void setBottomMargin(int height)
    {
        // Negative values are ignored, so this method never sets a negative bottom margin.
        if (height < 0)
        {
            return;
        }
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.bottomMargin = height;
        footerView.setLayoutParams(lp);
    }
    
    public final void showFooter()
    {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        footerView.setLayoutParams(lp);
    }
}
