/*
 * Shows images in ImageViews, loading them off the UI thread with an in-memory LRU cache and a
 * disk cache. displayImage shows a memory hit at once or queues a LoadTask. processQueue sends one
 * task at a time to a worker HandlerThread, and LoaderResultHandler shows the result on the UI
 * thread before calling processQueue again. pendingQueue, activeTasks and workerIdle change only
 * on the UI thread, while the worker also writes fadeIn and durationCache.
 */
package com.talletia.ucs.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.crypto.CryptoUtil;
import com.talletia.ucs.log.FileLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class ImageLoader
{

    private static Context appContext;

    public FileBitmapCache diskCache;
    HashMap durationCache;
    boolean fadeIn;
    private static ImageLoader instance;
    Handler uiHandler;
    public LruCache memoryCache;
    private Queue pendingQueue;
    Handler workerHandler;
    Queue activeTasks;
    boolean workerIdle;

    private ImageLoader(Context context)
    {
        pendingQueue = new LinkedList();
        activeTasks = new LinkedList();
        workerIdle = true;
        fadeIn = true;
        durationCache = new HashMap();
        uiHandler = new LoaderResultHandler(this);
        // Memory class is in megabytes, capped at 32, and the cache gets an eighth: 32 gives
        // 4,194,304 bytes.
        int memoryClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        if (memoryClass > 32)
        {
            memoryClass = 32;
        }

        memoryCache = new BitmapLruCache(this, 0x100000 * memoryClass / 8);
        diskCache = FileBitmapCache
                .open(FileBitmapCache.getDiskCacheDir(context, "thumbnails"));
    }

    /**
     * Whole seconds rounded half up, at least 1, or -1 if preparing fails: 1,499 ms gives 1, 1,500
     * ms gives 2.
     */
    static int getAudioDuration(String str)
    {
        int mm = -1;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try
        {
            mediaPlayer.setDataSource(str);
            mediaPlayer.prepare();
            FileLogger.debug("audio", "the duration--" + mediaPlayer.getDuration()/1000.0);
            int ss = (int) Math.floor((mediaPlayer.getDuration()+500)/1000.0);
            FileLogger.debug("audio", "floor the duration--" + ss);
            mm = ss;
            if (mm==0)
            {
                mm = 1;
            }

        }
        catch (Exception e)
        {
        }
        finally
        {
            mediaPlayer.release();
        }
        return mm;
    }

    /**
     * Must run on the main thread; each call replaces the stored application context, but the
     * instance is built once.
     */
    public static ImageLoader getInstance(Context context)
    {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException(
                    "Cannot instantiate outside UI thread.");
        appContext = context.getApplicationContext();
        if (instance == null)
            instance = new ImageLoader(appContext);
        return instance;
    }

    /**
     * A newer request for the same view replaces its pending one, so a recycled view loads only
     * its latest URL.
     */
    private void enqueue(LoadTask task)
    {
        Iterator iterator = pendingQueue.iterator();
        while (iterator.hasNext())
            if (((LoadTask) iterator.next()).view == task.view)
                iterator.remove();
        pendingQueue.add(task);
        processQueue();
    }

    /**
     * The worker thread starts on first use. workerIdle allows one task in flight;
     * LoaderResultHandler sets it again and pops activeTasks in the same FIFO order.
     */
    final void processQueue()
    {
        if (workerHandler == null)
        {
            HandlerThread loader =new HandlerThread("image_loader");
            loader.start();
            workerHandler =  new LoaderWorkerHandler(this, loader.getLooper());
        }
        if (workerIdle && pendingQueue.size() > 0)
        {
            LoadTask loadtask = (LoadTask) pendingQueue.remove();
            Message message = workerHandler.obtainMessage(1, loadtask);
            workerHandler.sendMessage(message);
            workerIdle = false;
            activeTasks.add(loadtask);
        }
    }

    /**
     * Cross-fades from a color layer into the bitmap over 300 ms.
     */
    static void showBitmap(ImageView imageView, Bitmap bitmap, boolean fadeIn)
    {
        if (fadeIn)
        {
            TransitionDrawable transitiondrawable = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(android.R.color.transparent), new BitmapDrawable(bitmap)
            });
            transitiondrawable.setCrossFadeEnabled(true);
            imageView.setImageDrawable(transitiondrawable);
            transitiondrawable.startTransition(300);
            return;
        } else
        {
            imageView.setImageBitmap(bitmap);
            return;
        }
    }

    /**
     * Tasks already sent to the worker still complete.
     */
    public final void clearQueue()
    {
        pendingQueue.clear();
    }

    public final void displayImage(ImageView imageView, String url, int width, int height)
    {
        String cachePath = null;
        if (imageView == null)
            return;
        if (imageView.getBackground() == null)
            imageView.setBackgroundResource(R.drawable.camera_default);
        imageView.setImageDrawable(null);
        if (url == null || url.equals(""))
            return;
        // LoaderResultHandler compares this tag with the task URL to drop results for views since
        // rebound.
        imageView.setTag(url);
        // Keys join url, width and height, e.g. "a.jpg", 100, 50 gives "a.jpg10050".
        Bitmap bitmap = (Bitmap) memoryCache.get(url + width + height);
        if (bitmap != null)
        {
            showBitmap(imageView, bitmap, false);
        } else
        {
            // URLs without a '.' are not loaded. The cache file name is the MD5 of the whole URL
            // plus the last segment's extension with query and fragment cut, e.g. "x.png?v=2" ends
            // in ".png".
            int i = url.lastIndexOf('.');
            if (i != -1)
            {
                StringBuilder stringbuilder = new StringBuilder();
                stringbuilder.append(appContext.getCacheDir().toString())
                        .append('/');
                String path = url.split("[?#]", 2)[0];
                String name = path.substring(path.lastIndexOf('/') + 1);
                int dot = name.lastIndexOf('.');
                stringbuilder.append(CryptoUtil.md5(url)).append(
                        dot != -1 ? name.substring(dot) : "");
                cachePath = stringbuilder.toString();
            }
            if (cachePath != null)
                enqueue(new LoadTask(this, imageView, url, cachePath, width, height));
        }
    }
}
