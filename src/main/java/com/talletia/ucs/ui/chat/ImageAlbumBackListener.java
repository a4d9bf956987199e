/*
 * Click handler that finishes ImageAlbumActivity, closing the album screen.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * @ClassName: ImageAlbumBackListener
 * @Description: TODO(返回上一页)
 */
final class ImageAlbumBackListener implements View.OnClickListener {
    final ImageAlbumActivity activity;

    ImageAlbumBackListener(ImageAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
