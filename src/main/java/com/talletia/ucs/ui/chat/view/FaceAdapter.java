package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;

import java.util.List;

/**
 * Fixed-size grid of emoji faces; count is taken once, so later changes to the list are not shown.
 */
public final class FaceAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List faces;// face List

    private int count = 0; // The picture count

    /**
     * Constructor
     *
     * @param context Context
     * @param gridIcon Grid image array
     */
    public FaceAdapter(Context context, List gridIcon) {
        inflater = LayoutInflater.from(context);
        faces = gridIcon;
        // Throws if gridIcon is null.
        count = gridIcon.size();
    }

    /**
     * Return the grid item count
     *
     * @return Count
     */
    @Override
    public final int getCount() {
        return count;
    }

    /**
     * Return the grid item
     *
     * @param position Position
     * @return Grid item
     */
    @Override
    public final Object getItem(int position) {
        return faces.get(position);
    }

    /**
     * Return the item id
     *
     * @param position Position
     * @return Item id
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Return a grid item view
     *
     * @param position    Position
     * @param convertView Grid view
     * @param parent      Parent view
     * @return Item view
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FaceViewHolder holder = null;
        FaceItem faceItem = (FaceItem) faces.get(position);

        if (convertView == null) {
            holder = new FaceViewHolder(this);
            convertView = this.inflater.inflate(R.layout.view_face_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.face_iv);
            convertView.setTag(holder);
        } else {
            holder = (FaceViewHolder) convertView.getTag();
        }

        // The FaceItem tag lets click handlers find which face was tapped.
        holder.image.setTag(faceItem);
        holder.image.setImageResource(faceItem.getResId());

        return convertView;
    }
}
