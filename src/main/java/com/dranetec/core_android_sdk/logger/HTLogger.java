/*
 * Static logging front for FileLog with v, d, i, w and e methods plus getStackTraceString. Every
 * method first checks the shared isLoggingDisabled flag and, when it is set, returns 0 or an empty
 * string without touching FileLog. Otherwise it forwards its arguments unchanged and returns
 * FileLog's result. initialize opens the log at a file inside the app's data directory.
 */
package com.dranetec.core_android_sdk.logger;

import android.content.Context;

public class HTLogger {
    /**
     * Public mutable static: setting it to true makes every method below return 0 or an empty
     * string until it is set back to false.
     */
    public static Boolean isLoggingDisabled = false;

    /**
     * Opens the file log at the path returned by getFilePath().
     */
    public static void initialize(Context context) {
        FileLog.open(getFilePath(context), 2, 1000000);
    }

    public static int v(String tag, String msg) {
        if (isLoggingDisabled) return 0;
        return FileLog.v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (isLoggingDisabled) return 0;
        return FileLog.v(tag, msg, tr);
    }

    public static int d(String tag, String msg) {
        if (isLoggingDisabled) return 0;
        return FileLog.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (isLoggingDisabled) return 0;
        return FileLog.d(tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        if (isLoggingDisabled) return 0;
        return FileLog.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (isLoggingDisabled) return 0;
        return FileLog.i(tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        if (isLoggingDisabled) return 0;
        return FileLog.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (isLoggingDisabled) return 0;
        return FileLog.w(tag, msg, tr);
    }

    public static int w(String tag, Throwable tr) {
        if (isLoggingDisabled) return 0;
        return FileLog.w(tag, tr);
    }

    public static int e(String tag, String msg) {
        if (isLoggingDisabled) return 0;
        return FileLog.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (isLoggingDisabled) return 0;
        return FileLog.e(tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        if (isLoggingDisabled) return "";
        return FileLog.getStackTraceString(tr);
    }

    public static String getFilePath(Context context) {
        // Builds the path by plain concatenation onto the app's data directory, so a dataDir of
        // /data/data/pkg gives /data/data/pkg/application_logs.txt.
        return context.getApplicationInfo().dataDir + "/application_logs.txt";
    }
}
