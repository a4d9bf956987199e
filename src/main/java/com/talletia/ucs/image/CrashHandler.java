/*
 * Uncaught-exception handler that writes the exception's message, its stack frames and its direct
 * cause to FileLogger, then ends the process; getInstance lazily creates one shared instance.
 */
package com.talletia.ucs.image;

import com.talletia.ucs.log.FileLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    public static final String TAG = CrashHandler.class.getSimpleName();
    
    private static CrashHandler instance;
    
    public static CrashHandler getInstance()
    {
        if(instance==null)
        {
            instance=new CrashHandler();
        }
        return instance;
    }
    
    /**
     * Logs each frame as its own line in the form "    at Class.method(File:line)".
     */
    private static void logStackTrace(Throwable t) 
    {
        StackTraceElement[] stack = t.getStackTrace(); 
        for (StackTraceElement element : stack) { 
            StringBuffer toStringBuffer = new StringBuffer("    at ").append(element.getClassName()) .append(".").append(element.getMethodName())
                    .append("(").append(element.getFileName()).append(":").append(element.getLineNumber()).append(")"); 
            FileLogger.error(TAG, toStringBuffer.toString()); 
        } 
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        if(ex!=null)
        {
            // Concatenating "" logs a null message as the text "null".
            FileLogger.error(TAG, ex.getLocalizedMessage()+"");
            logStackTrace(ex);
            // Only the first cause is logged; deeper causes are not followed.
            if(ex.getCause()!=null)
            {
                FileLogger.error(TAG, "Caused by: " +ex.getCause().toString());
                logStackTrace(ex.getCause()); 
            }
        }

        // The process ends here even after a crash.
        System.exit(0);
    }
}
