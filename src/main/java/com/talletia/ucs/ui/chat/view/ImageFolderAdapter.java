package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.ImageLoader;

import java.util.List;

/**
 * Lists image folders with a cover, name and count; the folder list must not be null.
 */
public final class ImageFolderAdapter extends BaseAdapter {
    private Context context;

    private List folders;

    /**
     * Constructor
     *
     * @param context Context
     * @param folders Image folder array
     */
    public ImageFolderAdapter(Context context, List folders) {
        this.context = context;
        this.folders = folders;
    }

    /**
     * Return the item count
     *
     * @return Count
     */
    @Override
    public final int getCount() {
        return folders.size();
    }

    /**
     * Return the item
     *
     * @param position Position
     * @return Item
     */
    @Override
    public final Object getItem(int position) {
        return folders.get(position);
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
     * Return the item view
     *
     * @param position    Position
     * @param convertView View
     * @param parent      Container view
     * @return Item view
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ImageFolderViewHolder holder;
        if (convertView == null) {
            holder = new ImageFolderViewHolder(this);
            // Inflating with the parent but without attaching keeps the layout parameters of the
            // list item.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_image_folder,
                    parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.image_view);
            holder.folderName = (TextView) convertView.findViewById(R.id.image_folder_name);
            holder.imageCount = (TextView) convertView.findViewById(R.id.image_number);
            convertView.setTag(holder);
        } else {
            holder = (ImageFolderViewHolder) convertView.getTag();
        }

        ImageFolder folder = (ImageFolder) folders.get(position);
        ImageLoader loader = ImageLoader.getInstance(context);
        // The cover is decoded to 150 by 150; recycled rows are reloaded on every bind.
        loader.displayImage(holder.cover, folder.getCoverPath(), 150, 150);
        holder.folderName.setText(folder.getName());
        // Shows the count in brackets, e.g. "(12)".
        holder.imageCount.setText("(" + folder.getCount() + ")");

        // divider line is not required for last item
        convertView.findViewById(R.id.list_divider).setVisibility(
                position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

}
