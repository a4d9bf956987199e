package com.talletia.ucs.sdk.callback;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

final class CpuFileFilter implements FileFilter
{
    /**
     * Accepts only the per-core device entries "cpu0", "cpu1", ... of /sys/devices/system/cpu.
     */
    public final boolean accept(File file)
    {
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}
