/*
 * Static logging facade that sends each message to logcat and, when external storage is mounted,
 * also hands it to the AppInitializer singleton for file output. The public debug, info, warn and
 * error methods map to Android priorities 3 to 6 and all go through writeLog. writeLog drops
 * messages with an empty tag or text, and levels below AppInitializer.LOG_LEVEL. If the
 * initializer reports it is not ready, writeLog runs its init under a class-level lock before
 * writing. The Throwable variants append a tab and the stack trace to the message.
 */
package com.talletia.ucs.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

public class FileLogger
{
    /**
     * Log directory under the external storage root, computed once when the class loads; a root of
     * /sdcard gives /sdcard/UCS/log/.
     */
    public static final String LOG_DIR = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))).append("/UCS/log/").toString();
    public static final String TAG = FileLogger.class.getSimpleName();

    /**
     * Private so the class is used only through its static methods.
     */
    private FileLogger()
    {
    }

    /**
     * Returns Log.println's result (bytes written to logcat), or 0 when the tag or message is
     * empty or the level is below the threshold; unmounted storage skips only the file step, not
     * logcat.
     */
    private static int writeLog(int priority, String tag, String msg)
    {
        int result = 0;
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag) && isLoggable(priority))
        {
            result = Log.println(priority, tag, msg);
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state))
            {
                Log.w(TAG, "SD Card is unavailable.");
                return result;
            }
            // Lazily initialises the file writer on first use or whenever it reports not ready;
            // initLogger is synchronized, so concurrent callers make the init call one at a time.
            if (!AppInitializer.getInstance().isReady())
            {
                initLogger();
            }
            if (isLoggable(priority))
            {
                long threadId = Thread.currentThread().getId();
                // Takes a fixed-depth frame of the current stack as the recorded method name, so
                // inserting another call between the public method and writeLog changes which
                // frame is picked.
                String methodName = Thread.currentThread().getStackTrace()[4].getMethodName();
                String out;
                AppInitializer appinitializer = AppInitializer.getInstance();
                // Maps Android priority constants (2 VERBOSE through 6 ERROR) to three-letter
                // labels; any other value is labelled as debug.
                switch (priority)
                {
                    case 2:
                        out = "Ver";
                        break;
                    case 3:
                        out = "Deb";
                        break;
                    case 4:
                        out = "Inf";
                        break;
                    case 5:
                        out = "War";
                        break;
                    case 6:
                        out = "Err";
                        break;
                    default:
                        out = "Deb";
                        break;
                }
                appinitializer.write(out, tag, msg, threadId, methodName);
            }
        }

        return result;
    }

    public static int debug(String tag, String msg)
    {
        return writeLog(3, tag, msg);
    }

    public static int debug(String tag, String msg, Throwable e)
    {
        // String.valueOf turns a null msg into "null" instead of failing; a tab separates the
        // message from the stack trace.
        String s = (new StringBuilder(String.valueOf(msg))).append('\t').append(Log.getStackTraceString(e)).toString();
        return writeLog(3, tag, s);
    }

    private static synchronized void initLogger()
    {
        AppInitializer.getInstance().init();
    }

    private static boolean isLoggable(int level)
    {
        return level >= com.talletia.ucs.log.AppInitializer.LOG_LEVEL;
    }

    public static int info(String tag, String msg)
    {
        return writeLog(4, tag, msg);
    }
    
    public static int error(String tag, String msg, Throwable e)
    {
        String s = (new StringBuilder(String.valueOf(msg))).append('\t').append(Log.getStackTraceString(e)).toString();
        return writeLog(6, tag, s);
    }
    
    public static int warn(String tag, String msg)
    {
        return writeLog(5, tag, msg);
    }
    
    public static int error(String tag, String msg)
    {
        return writeLog(6, tag, msg);
    }
    
}
