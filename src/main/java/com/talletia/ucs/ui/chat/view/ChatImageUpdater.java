/*
 * Receives image-load callbacks and puts a rounded thumbnail of the loaded file into the view
 * inside the parent whose tag equals the given key.
 */
package com.talletia.ucs.ui.chat.view;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.MessageSender;

final class ChatImageUpdater implements OnImageLoadedListener {
    final ChatMessageAdapter adapter;
    private final ViewGroup parent;

    ChatImageUpdater(ChatMessageAdapter adapter, ViewGroup group) {
        this.adapter = adapter;
        parent = group;
    }

    @Override
    public final void onImageLoaded(String url, String imagePath) {
        // The lookup returns null once no view in the parent carries this tag, for example after
        // the row was reused for another message; nothing is drawn then.
        ImageView view = (ImageView) parent.findViewWithTag(url);
        if (view != null) {
            view.setImageBitmap(CommonUtils.toRoundedBitmap(MessageSender.loadThumbnail(imagePath), 10.0F));
        }
    }
}
