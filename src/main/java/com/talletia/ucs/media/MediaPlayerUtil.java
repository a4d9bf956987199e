/*
 * Wraps one MediaPlayer for a single play session of a file. The constructor prepares the player
 * synchronously. If any step fails, it releases the player and leaves the field null, which turns
 * later start and stop calls into no-ops. startPlayingAudio or startPlayingVideo then starts
 * playback, and stopPlaying stops and releases the player, after which the instance can no longer
 * play.
 */
package com.talletia.ucs.media;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.talletia.ucs.log.FileLogger;

/**
 * 多媒体播放
 * 
 */
public class MediaPlayerUtil
{
    private final static String TAG = MediaPlayerUtil.class.getSimpleName();
    
    /** 播放器 **/
    private MediaPlayer mediaplayer = null;
   
    /**
     * 构造函数
     * 
     * @param path             多媒体文件路径
     * @param type             多媒体类型,定义可参考 {@link android.media.AudioManager} 中AudioManager.STREAM_XXX
     */
    public MediaPlayerUtil(String path, int type)
    {
        super();
        try
        {
            FileLogger.debug(TAG, "MediaPlayerUtil---->path=" + path);
            mediaplayer = new MediaPlayer();
            mediaplayer.setAudioStreamType(type);
            mediaplayer.setDataSource(path);
            // prepare blocks until the source is ready, so the start methods can call start
            // without waiting for a prepared callback.
            mediaplayer.prepare();
        }
        catch (Exception e)
        {
            FileLogger.error(TAG, e.getMessage());
            if (null != mediaplayer)
            {
                try
                {
                    mediaplayer.release();
                }
                catch (Exception ignored)
                {

                }
                // Nulling the field marks the object unusable, because every later method checks
                // for null first.
                mediaplayer = null;
            }
        }
    }
    
    /**
     * 播放声音
     * 
     * @param isLooping
     *            是否循环播放
     */
    public void startPlayingAudio(boolean isLooping)
    {
        try
        {
            FileLogger.debug(TAG, "startPlayingAudio---->isLooping=" + isLooping);
            if (null != mediaplayer)
            {
                mediaplayer.setLooping(isLooping);
                mediaplayer.start();
            }

        }
        catch (Exception e)
        {
            FileLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * 播放视频
     * @param holder
     *            视频播放窗口句柄
     * @param isLooping
     *            是否循环播放
     */
    public void startPlayingVideo(SurfaceHolder holder, boolean isLooping)
    {
        try
        {
            FileLogger.debug(TAG, "startPlayingVideo---->isLooping=" + isLooping);
            if (null != mediaplayer)
            {
                // setDisplay attaches the surface before start so that video frames render into
                // it.
                mediaplayer.setDisplay(holder);
                mediaplayer.setLooping(isLooping);
                mediaplayer.start();
            }
        }
        catch (Exception e)
        {
            FileLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * 终止播放
     */
    public void stopPlaying()
    {
        FileLogger.debug(TAG, "stopPlaying...");
        if (null != mediaplayer)
        {
            try
            {
                // A failure in stop is only logged, so release below still runs.
                mediaplayer.stop();
            }
            catch (Exception e)
            {
                FileLogger.error(TAG, e.getMessage());
            }
            try
            {
                if (null != mediaplayer)
                {
                    mediaplayer.release();
                }
            }
            catch (Exception e)
            {

            }
            finally
            {
                // Cleared in finally so the field is null even if release throws; a second
                // stopPlaying call then does nothing.
                mediaplayer = null;
            }
        }
    }
}
