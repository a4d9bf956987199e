/*
 * Accepts file names containing ".log" anywhere, such as a.log or a.log.1, when listing log files.
 */
package com.talletia.ucs.log;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter
{
    final LogWriter logger;

    LogFileFilter(LogWriter logWriter)
    {
        this.logger = logWriter;
    }

    public final boolean accept(File file, String s)
    {
        return s.contains(".log");
    }
}
