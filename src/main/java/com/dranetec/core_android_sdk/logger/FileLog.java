/*
 * Each level method calls Android's Log first, since that call is an argument, and then write,
 * which appends under the class lock. open only sets the path, lowest level and size limit. Until
 * it is called, file is null and nothing is written to disk. Rotation is checked before each
 * append, so the limit is never enforced during a write.
 */
package com.dranetec.core_android_sdk.logger;

import android.util.Log;

import com.dranetec.core_android_sdk.utils.HTDateTimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

/**
 * Logs to Android's Log and, once a file is open, appends a line to it for each call at or above
 * the lowest level. A file past its size in bytes is moved aside to "path.1" and begun anew.
 */
public class FileLog {

    /**
     * Indexed by Android's level constants: VERBOSE 2 gives V, DEBUG 3 gives D, INFO 4 I, WARN 5
     * W, ERROR 6 E and ASSERT 7 A; the two spaces fill indices 0 and 1.
     */
    private static final String LEVELS = "  VDIWEA";

    private static File file;
    private static int lowestLevel;
    private static long maxFileSize;

    /**
     * Synchronized with write, so a write never sees a new path together with an old level or
     * size. The file itself is created by the first append.
     */
    public static synchronized void open(String path, int level, long maxSize) {
        file = new File(path);
        lowestLevel = level;
        maxFileSize = maxSize;
    }

    public static int v(String tag, String msg) {
        return write(Log.VERBOSE, tag, msg, null, Log.v(tag, msg));
    }

    public static int v(String tag, String msg, Throwable tr) {
        return write(Log.VERBOSE, tag, msg, tr, Log.v(tag, msg, tr));
    }

    public static int d(String tag, String msg) {
        return write(Log.DEBUG, tag, msg, null, Log.d(tag, msg));
    }

    public static int d(String tag, String msg, Throwable tr) {
        return write(Log.DEBUG, tag, msg, tr, Log.d(tag, msg, tr));
    }

    public static int i(String tag, String msg) {
        return write(Log.INFO, tag, msg, null, Log.i(tag, msg));
    }

    public static int i(String tag, String msg, Throwable tr) {
        return write(Log.INFO, tag, msg, tr, Log.i(tag, msg, tr));
    }

    public static int w(String tag, String msg) {
        return write(Log.WARN, tag, msg, null, Log.w(tag, msg));
    }

    public static int w(String tag, String msg, Throwable tr) {
        return write(Log.WARN, tag, msg, tr, Log.w(tag, msg, tr));
    }

    public static int w(String tag, Throwable tr) {
        return write(Log.WARN, tag, "", tr, Log.w(tag, tr));
    }

    public static int e(String tag, String msg) {
        return write(Log.ERROR, tag, msg, null, Log.e(tag, msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return write(Log.ERROR, tag, msg, tr, Log.e(tag, msg, tr));
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Returns what Android's Log returned for the same call.
     */
    private static synchronized int write(int level, String tag, String msg, Throwable tr, int logResult) {
        // With lowestLevel set to Log.WARN (5), an INFO call (4) returns here and reaches
        // Android's Log only.
        if (file == null || level < lowestLevel) {
            return logResult;
        }
        // The check runs before the append, so the file can pass the limit by one line: with a
        // limit of 1000 and 990 bytes, a 50-byte line leaves 1040, and the next call moves the
        // file aside.
        if (file.length() > maxFileSize) {
            file.renameTo(new File(file.getPath() + ".1"));
        }
        // Append mode, so lines from earlier runs are kept until rotation.
        try (Writer writer = new FileWriter(file, true)) {
            // A line reads as the formatted time, the level letter, a slash, the tag, a colon and
            // the message, for example "<time> W/Sync: retry".
            writer.write(HTDateTimeUtils.getFormattedTime(new Date()) + " " + LEVELS.charAt(level) + "/" + tag + ": " + msg + "\n");
            if (tr != null) {
                writer.write(Log.getStackTraceString(tr) + "\n");
            }
        } catch (IOException e) {
            // The line stays in Android's Log only.
        }
        return logResult;
    }
}
