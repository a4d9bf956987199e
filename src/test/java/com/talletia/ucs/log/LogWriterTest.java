/*
 * Checks the file logger's pruning and line format. With nine old dated logs and one unrelated
 * file present, one error line must land in today's file. The old logs must be pruned to the
 * newest six plus today, and files that are not logs must stay.
 */
package com.talletia.ucs.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogWriterTest
{
    @Test
    public void writesTodaysFileAndKeepsOnlyTheNewest() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(FileLogger.LOG_DIR);
        dir.mkdirs();
        for (int day = 1; day <= 9; day++)
        {
            new File(dir, "2020-01-0" + day + ".log").createNewFile();
        }
        new File(dir, "notes.txt").createNewFile();

        FileLogger.error("Tag", "first line");
        // An empty message writes no line; the single-line check below depends on this.
        FileLogger.info("Tag", "");

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The filter lists only .log files, which is why notes.txt is neither counted here nor
        // deleted.
        String[] logs = dir.list(new LogFileFilter(null));
        // Dated names sort by date, so the array is compared in age order.
        Arrays.sort(logs);
        assertArrayEquals(new String[] { "2020-01-04.log", "2020-01-05.log", "2020-01-06.log",
                "2020-01-07.log", "2020-01-08.log", "2020-01-09.log", today + ".log" }, logs);
        assertTrue(new File(dir, "notes.txt").exists());
        String written = new String(Files.readAllBytes(new File(dir, today + ".log").toPath()), "UTF-8");
        // Expected line: month-day, a time, Err/ and the tag, a number in parentheses, a word,
        // then the message and one newline.
        assertTrue(written, written.matches("(?s)\\d\\d-\\d\\d [\\d:.]+ Err/Tag\\(\\d+\\) \\w+: first line\\n"));
        assertEquals(1, written.split("\n").length);
    }
}
