package com.dranetec.core_android_sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HTDateTimeUtils {
    /**
     * UTC text in the layout HTGson writes, for example 2017-03-04T05:06:07.089Z.
     */
    public static String getFormattedTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * The device's time zone id, for example "Europe/Berlin".
     */
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
