/*
 * Orders File objects by name ignoring case, e.g. App.log before b.log; non-File arguments throw
 * ClassCastException.
 */
package com.talletia.ucs.log;

import java.io.File;
import java.util.Comparator;

final class LogFileNameComparator implements Comparator
{
    final LogWriter logger;

    LogFileNameComparator(LogWriter logWriter)
    {
        this.logger = logWriter;
    }

    public final int compare(Object object1, Object object2)
    {
        return String.CASE_INSENSITIVE_ORDER.compare(((File) object1).getName(), ((File) object2).getName());
    }
}
