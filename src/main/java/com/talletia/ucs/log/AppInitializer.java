package com.talletia.ucs.log;

import android.content.Context;
import android.util.Log;

/**
 * The application's log file writer: set up by UCSApplication, used by FileLogger.
 */
public final class AppInitializer extends LogWriter
{
    /** Lowest android.util.Log priority that FileLogger writes. */
    public static final int LOG_LEVEL = Log.DEBUG;

    private static AppInitializer instance;

    private AppInitializer()
    {
    }

    public static synchronized AppInitializer getInstance()
    {
        if (instance == null)
        {
            instance = new AppInitializer();
        }
        return instance;
    }

    public static void init(Context context)
    {
        getInstance();
    }
}
