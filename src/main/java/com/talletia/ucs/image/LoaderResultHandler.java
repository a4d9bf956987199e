/*
 * Handles worker results on the UI thread, whose looper the default Handler constructor picks up
 * since ImageLoader is built there.
 */
package com.talletia.ucs.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class LoaderResultHandler extends Handler
{

    final ImageLoader loader;

    LoaderResultHandler(ImageLoader loader)
    {
        super();
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (msg != null)
        {
            switch (msg.what)
            {
            default:
                break;
            
            case 2:
                // Replies arrive in send order, so the head of activeTasks is this message's task.
                LoadTask loadtask = (LoadTask) loader.activeTasks.remove();
                if (loadtask != null && loadtask.view != null && loadtask.view.getTag()!=null
                        && loadtask.sourcePath!=null && msg.obj instanceof Bitmap)
                {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // Shown only if the view's tag still equals the task URL, dropping results for
                    // recycled views.
                    if (bitmap != null && loadtask.sourcePath.equals((String) loadtask.view.getTag()))
                    {
                        Bundle bundle = msg.getData();
                        if (bundle != null&&bundle.getString("duration")!=null)
                        {
                            loadtask.durationView.setText(bundle.getString("duration"));
                        }
                        ImageLoader.showBitmap(loadtask.view, bitmap, loader.fadeIn);
                        // Fade-in is then off until the worker resizes another bitmap.
                        loader.fadeIn = false;
                    }
                }
                break;
            }
        }
        // For any message the worker is marked idle and the next pending task dispatched.
        loader.workerIdle = true;
        if (loader.workerHandler != null)
        {
            loader.processQueue();
        }
    }
}
