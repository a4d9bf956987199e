package com.talletia.ucs.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to one file a day under FileLogger.LOG_DIR. Files are named yyyy-MM-dd.log, so
 * that their names sort in date order, and only the newest MAX_LOG_FILES are kept.
 */
public class LogWriter
{
    public static final int MAX_LOG_FILES = 7;

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private BufferedWriter writer;
    private String day;

    public boolean isReady()
    {
        return writer != null && dayFormat.format(new Date()).equals(day);
    }

    /**
     * Opens today's file for appending, after deleting the oldest files beyond MAX_LOG_FILES.
     */
    public synchronized void init()
    {
        File dir = new File(FileLogger.LOG_DIR);
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            return;
        }
        close();
        day = dayFormat.format(new Date());
        File[] files = dir.listFiles(new LogFileFilter(this));
        if (files != null)
        {
            Arrays.sort(files, new LogFileNameComparator(this));
            boolean todayExists = new File(dir, day + ".log").exists();
            int keep = todayExists ? MAX_LOG_FILES : MAX_LOG_FILES - 1;
            for (int i = 0; i < files.length - keep; i++)
            {
                files[i].delete();
            }
        }
        try
        {
            writer = new BufferedWriter(new FileWriter(new File(dir, day + ".log"), true));
        }
        catch (IOException e)
        {
            writer = null;
        }
    }

    public synchronized void write(String level, String tag, String msg, long threadId, String method)
    {
        if (!isReady())
        {
            init();
            if (writer == null)
            {
                return;
            }
        }
        try
        {
            writer.write(timeFormat.format(new Date()) + " " + level + "/" + tag + "(" + threadId + ") "
                    + method + ": " + msg);
            writer.newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            close();
        }
    }

    private void close()
    {
        if (writer != null)
        {
            try
            {
                writer.close();
            }
            catch (IOException e)
            {
                // nothing more to write to
            }
            writer = null;
        }
    }
}
