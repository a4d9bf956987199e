/*
 * Grid adapter for picking images. Each cell shows a path's thumbnail, or a camera placeholder for
 * any entry containing "default", together with a toggle and a check badge. Selection is read from
 * selectedImages, matched by exact path, each time a cell binds; the adapter itself never changes
 * that list. Toggle clicks come to onClick, which maps the toggle's position tag back to its path
 * and reports the new checked state to the registered OnToggleChangeListener. Updating the
 * selection and refreshing are left to that listener.
 */
package com.talletia.ucs.ui.chat.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.ImageLoader;

import java.util.ArrayList;

public final class ImageSelectAdapter extends BaseAdapter
    implements View.OnClickListener
{
    private Context context;
    /**
     * The caller's list is kept as is, not copied, so its later changes show after
     * notifyDataSetChanged.
     */
    private ArrayList images;
    private ArrayList selectedImages;
    /**
     * Filled from the default display in the constructor, which needs the context to be an
     * Activity for the cast to work.
     */
    private DisplayMetrics displayMetrics;
    private OnToggleChangeListener listener;

    public ImageSelectAdapter(Context paramContext, ArrayList paramArrayList1, ArrayList paramArrayList2)
    {
        this.context = paramContext;
        this.images = paramArrayList1;
        // A null selection list becomes an empty one, so no cell starts checked.
        if (paramArrayList2 != null)
            this.selectedImages = paramArrayList2;
        else
            this.selectedImages = new ArrayList();
        this.displayMetrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    }

    public final void setOnImageSelectListener(OnToggleChangeListener paramOnToggleChangeListener)
    {
        this.listener = paramOnToggleChangeListener;
    }

    public final int getCount()
    {
        return this.images.size();
    }

    public final Object getItem(int paramInt)
    {
        return this.images.get(paramInt);
    }

    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        ViewHolder localViewHolder;
        if (paramView == null)
        {
            localViewHolder = new ViewHolder(this, (byte) 0);
            // Inflating with the parent but with attachToRoot false lets the cell take layout
            // params suited to the grid.
            paramView = LayoutInflater.from(this.context).inflate(R.layout.view_image_select, paramViewGroup, false);
            localViewHolder.imageView = ((ImageView)paramView.findViewById(R.id.image_view));
            localViewHolder.toggleButton = ((ToggleButton)paramView.findViewById(R.id.toggle_button));
            localViewHolder.badgeView = ((ImageView)paramView.findViewById(R.id.toggle_button_checked));
            paramView.setTag(localViewHolder);
        }
        else
        {
            localViewHolder = (ViewHolder)paramView.getTag();
        }
        String localObject;
        // A position past the end of the list falls back to the placeholder name instead of
        // throwing.
        if ((this.images != null) && (this.images.size() > paramInt))
            localObject = (String)this.images.get(paramInt);
        else
            localObject = "camera_default";
        // Any path containing "default" shows the bundled camera drawable; the rest load at 100 by
        // 100 through ImageLoader.
        if (localObject.contains("default"))
            localViewHolder.imageView.setImageResource(R.drawable.camera_default);
        else
            ImageLoader.getInstance(this.context).displayImage(localViewHolder.imageView, localObject, 100, 100);
        // The position tag tells the shared onClick which image was toggled. It is reset on each
        // bind because cells are recycled.
        localViewHolder.toggleButton.setTag(Integer.valueOf(paramInt));
        localViewHolder.toggleButton.setOnClickListener(this);
        int i = 0;
        // Linear search by string equality, repeated for every cell bind.
        for (int j = 0; j < this.selectedImages.size(); j++)
        {
            if (((String)this.selectedImages.get(j)).equals(localObject))
            {
                i = 1;
                break;
            }
        }
        // Both states are set on every bind so a recycled cell never keeps a stale check or badge
        // (0 is VISIBLE, 8 is GONE).
        if (i != 0)
        {
            localViewHolder.toggleButton.setChecked(true);
            localViewHolder.badgeView.setVisibility(0);
        }
        else
        {
            localViewHolder.toggleButton.setChecked(false);
            localViewHolder.badgeView.setVisibility(8);
        }
        return paramView;
    }

    public final void onClick(View paramView)
    {
        if ((paramView instanceof ToggleButton))
        {
            ToggleButton localToggleButton = (ToggleButton)paramView;
            int i = ((Integer)localToggleButton.getTag()).intValue();
            // Clicks are ignored when there is no listener or the tagged position is no longer
            // within the list.
            if ((this.images != null) && (this.listener != null) && (i < this.images.size()))
            {
                String str = (String)this.images.get(i);
                // By the time onClick runs, the ToggleButton has already flipped, so isChecked is
                // the new state.
                this.listener.onToggle(localToggleButton, str, localToggleButton.isChecked());
            }
        }
    }
}
