package com.talletia.ucs.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's recorder under Robolectric, whose MediaRecorder records nothing: when a
 * recording stops, its output file holds the recording, 1 KB per second of device time between start
 * and stop, headed by a line "#REC length-ms" (plus " 64 48" for a video). The device's media players
 * ({@link Player}) and frame readers ({@link Reader}) read that file wherever it has been moved: its
 * length, and for a video its picture size and a small dark frame of that size.
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder
{
    private long started = -1;

    @Override
    @Implementation
    protected void start()
    {
        super.start();
        started = SystemClock.uptimeMillis();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String[] head = head(source);
            return head == null ? null : new ShadowMediaPlayer.MediaInfo(Integer.parseInt(head[1]), 0);
        });
    }

    @Override
    @Implementation
    protected void stop()
    {
        super.stop();
        String path = getOutputPath();
        if (started < 0 || path == null)
        {
            return;
        }
        long length = SystemClock.uptimeMillis() - started;
        started = -1;
        byte[] head = ("#REC " + length + (getVideoSource() != 0 || getVideoEncoder() != 0 ? " 64 48" : "") + "\n")
                .getBytes(StandardCharsets.US_ASCII);
        // A stop right after start still writes a file holding just the head line, while Android's
        // MediaRecorder throws a RuntimeException on stop when no valid data was recorded.
        byte[] data = new byte[Math.max(head.length, (int) (length + 1023) / 1024 * 1024)];
        System.arraycopy(head, 0, data, 0, head.length);
        try (FileOutputStream out = new FileOutputStream(path))
        {
            out.write(data);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** The head line of a recording at the source, split; null for anything else. */
    static String[] head(DataSource source)
    {
        try (BufferedReader in = new BufferedReader(new FileReader(
                ReflectionHelpers.<String>getField(source, "dataSource").replaceFirst("^file://", ""), StandardCharsets.US_ASCII)))
        {
            return head(in.readLine());
        }
        catch (IOException | RuntimeException e)
        {
            return null;
        }
    }

    /** A recording's head line "#REC length-ms [width height]", split; null for any other line. */
    static String[] head(String line)
    {
        return line != null && line.startsWith("#REC ") ? line.split(" ") : null;
    }

    /** The phone's player: a recorded video's picture size, read from its file. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer
    {
        @Override
        @Implementation
        protected int getVideoWidth()
        {
            String[] head = head(getDataSource());
            return head != null && head.length == 4 ? Integer.parseInt(head[2]) : super.getVideoWidth();
        }

        @Override
        @Implementation
        protected int getVideoHeight()
        {
            String[] head = head(getDataSource());
            return head != null && head.length == 4 ? Integer.parseInt(head[3]) : super.getVideoHeight();
        }
    }

    /** The phone's frame reader: a recording's length, size and frame, read from its file. */
    @Implements(MediaMetadataRetriever.class)
    public static class Reader extends ShadowMediaMetadataRetriever
    {
        @Override
        @Implementation
        protected void setDataSource(String path)
        {
            DataSource source = DataSource.toDataSource(path);
            String[] head = head(source);
            if (head != null && head.length == 4)
            {
                Bitmap frame = Bitmap.createBitmap(Integer.parseInt(head[2]), Integer.parseInt(head[3]), Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.DKGRAY);
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, head[1]);
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, head[2]);
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, head[3]);
                addFrame(source, -1, frame);
                // Only two frames are registered, at -1 and at half the length in microseconds
                // (4000 ms gives 2000000), whereas Android's retriever decodes a frame for any
                // requested time.
                addFrame(source, Long.parseLong(head[1]) * 1000 / 2, frame);
            }
            super.setDataSource(path);
        }
    }
}
