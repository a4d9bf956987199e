/*
 * Runs on the image_loader thread, turning each LoadTask (message 1) into a bitmap and posting it
 * to the UI handler as message 2; message 3 quits this looper. The source path picks the method.
 * Names ending in .mp4 get a video frame and a duration label, paths containing "storage" are
 * decoded from file with downsampling, and all others come from the disk cache. Non-null bitmaps
 * go into the memory cache.
 */
package com.talletia.ucs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

final class LoaderWorkerHandler extends Handler
{

    final ImageLoader loader;

    public LoaderWorkerHandler(ImageLoader loader1, Looper looper)
    {
        super(looper);
        loader = loader1;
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

            case 3:
                Looper.myLooper().quit();
                return;

            case 1: 
                String duration = null;
                Bitmap bitmap = null;
                // Even without a bitmap a reply is posted below so the UI side pops activeTasks
                // and goes idle; a null source path is the one case that breaks out before
                // posting.
                if (msg.obj != null && (msg.obj instanceof LoadTask))
                {
                    LoadTask loadtask = (LoadTask) msg.obj;
                    String sp = loadtask.sourcePath;
                    if (sp == null)
                    {
                        break;
                    }
                    bitmap = null;
                    if (sp.toLowerCase(Locale.getDefault()).endsWith(".mp4"))
                    {
                        // Kind 3 is MediaStore's MICRO_KIND thumbnail.
                        bitmap = ThumbnailUtils.createVideoThumbnail(sp, 3);
                        if (loadtask.width != 0 && loadtask.height != 0)
                        {
                            // Option 2, OPTIONS_RECYCLE_INPUT, recycles the source after
                            // center-cropping to width by height.
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                                    loadtask.width, loadtask.height, 2);
                            loader.fadeIn = true;
                        }
                        
                        // Durations are kept per path for the loader's lifetime, so each video is
                        // probed with MediaPlayer once.
                        if(loader.durationCache.containsKey(sp))
                        {
                            duration = (String)loader.durationCache.get(sp);
                        }
                        else
                        {
                        	int durationToSecond = ImageLoader.getAudioDuration(sp);
                        	// Minutes get ' and seconds get ", with zero seconds dropped after
                        	// minutes: 125 gives 2'5", 120 gives 2', 45 gives 45".
                        	int minute = durationToSecond/60;
                        	int second = durationToSecond%60;
                        	if(minute>0)
                        	{
                        		duration =  minute + "'";
                        		if(second>0)
                        		{
                        			duration = duration + second + "\"";
                        		}
                        	}
                        	else
                        	{
                        		duration =  second + "\"";
                        	}
                        	loader.durationCache.put(sp, duration);
                        }                    
                    }
                    else if (sp.toLowerCase(Locale.getDefault()).contains(
                            "storage"))
                    {
                        // Two passes: the first reads only the dimensions, the second decodes with
                        // the derived sample size.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(
                                sp, options);     
                        // The sample size is the square root of pixels*4 over 2,000,000. For example
                        // 4000x3000 gives 4; an image under 500,000 pixels gives 0, which decodes at full size.
                        options.inSampleSize = (int) Math.sqrt(options.outHeight * options.outWidth * 4.0 / (1000 * 1000 * 2));//2M
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(
                                sp, options);
                        if (loadtask.width != 0 && loadtask.height != 0)
                        {
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                                    loadtask.width, loadtask.height, 2);
                            loader.fadeIn = true;
                        }
                    } else
                    {
                        // FileBitmapCache returns null on a miss or decode failure.
                        bitmap = loader.diskCache.get(sp);
                    }
                    if (bitmap != null)
                    {
                        // With no requested size the key is the bare path; otherwise it is path,
                        // width and height joined, the form displayImage looks up.
                        if (loadtask.width == 0 || loadtask.height == 0)
                        {
                            // An existing entry is kept, not replaced.
                            if (loader.memoryCache.get(sp) == null)
                            {
                                loader.memoryCache.put(sp, bitmap);
                            }                        
                        }
                        else
                        {
                            if(loader.memoryCache.get(sp + loadtask.width+loadtask.height)==null)
                            {
                                loader.memoryCache.put(sp + loadtask.width
                                        + loadtask.height, bitmap);
                            }    
                        }
                    }
                }
                if (loader.uiHandler != null)
                {
                    // The bitmap may be null; the UI side then only pops its task and goes idle.
                    Message message = loader.uiHandler.obtainMessage(2, bitmap);
                    // The duration rides in the message Bundle only for .mp4 paths.
                    if(duration!=null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("duration", duration);
                        message.setData(bundle);
                    }
                    loader.uiHandler.sendMessage(message);
                }
                break;
            }
        }
    }
}
