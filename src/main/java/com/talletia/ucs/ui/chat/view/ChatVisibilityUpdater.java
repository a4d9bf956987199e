/*
 * Callback that makes a view visible once its file has loaded, finding the view inside the parent
 * by a tag equal to the loaded key.
 */
package com.talletia.ucs.ui.chat.view;

import android.view.View;
import android.view.ViewGroup;

final class ChatVisibilityUpdater implements OnImageLoadedListener {
    final ChatMessageAdapter adapter;
    private final ViewGroup parent;

    ChatVisibilityUpdater(ChatMessageAdapter adapter, ViewGroup group) {
        this.adapter = adapter;
        this.parent = group;
    }

    @Override
    public final void onImageLoaded(String url, String imageName) {
        View view = parent.findViewWithTag(url);
        if (view != null) {
            // A view that is no longer in the parent is skipped.
            view.setVisibility(View.VISIBLE);
        }
    }
}
