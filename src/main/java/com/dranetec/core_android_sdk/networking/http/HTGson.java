/*
 * Builds Gson instances that write Dates as UTC text with milliseconds and a literal Z, and read
 * several ISO-8601-like layouts back. deserialize cuts any fraction past three digits, then tries
 * four SimpleDateFormat layouts in turn, each failure falling through to the next. Only the last
 * failure becomes a JsonSyntaxException.
 */
package com.dranetec.core_android_sdk.networking.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HTGson {
  /**
   * Each call builds a new Gson with its own adapter, so the formats are shared only among users
   * of one returned instance.
   */
  public static Gson gson() {
    return new GsonBuilder()
        .registerTypeAdapter(Date.class, new DateTypeAdapter())
        .create();
  }

  private static class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * A fraction of more than three digits; deserialize keeps the first three.
     */
    private static final String LONGER_FRACTION = "(\\.\\d{3})\\d+";
    /**
     * SimpleDateFormat keeps mutable parse state and is not thread-safe; each format here is only
     * used while its lock is held.
     */
    private final DateFormat mDateFormat1;
    private final DateFormat mDateFormat2;
    private final DateFormat mDateFormat3;
    private final DateFormat mDateFormat4;

    private DateTypeAdapter() {
      mDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      mDateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
      mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
      mDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
      // Layouts 3 and 4 read a numeric offset such as +0000 from the text. That offset, not the
      // UTC default, decides the instant. S counts milliseconds, so deserialize cuts a longer
      // fraction, such as microseconds, to three digits before layouts 1 and 3.
      mDateFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZ", Locale.US);
      mDateFormat3.setTimeZone(TimeZone.getTimeZone("UTC"));
      mDateFormat4 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);
      mDateFormat4.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(
        final Date date,
        final Type type,
        final JsonSerializationContext jsonSerializationContext) {
      synchronized (mDateFormat1) {
        // Always layout 1 in UTC, so the text ends in a three-digit fraction and Z, and
        // deserialize reads it back with its first layout.
        String dateFormatAsString = mDateFormat1.format(date);
        return new JsonPrimitive(dateFormatAsString);
      }
    }

    @Override
    public synchronized Date deserialize(
        final JsonElement jsonElement,
        final Type type,
        final JsonDeserializationContext jsonDeserializationContext) {
      // Example: ...:30.123456Z becomes ...:30.123Z. Uncut, S would read 123456 ms, over two
      // minutes. Text with three or fewer fraction digits is left as is.
      final String withMillis = jsonElement.getAsString().replaceFirst(LONGER_FRACTION, "$1");
      try {
        synchronized (mDateFormat1) {
          return mDateFormat1.parse(withMillis);
        }
      } catch (ParseException e1) {
        try {
          synchronized (mDateFormat2) {
            // Layouts 2 and 4 have no fraction, so they get the original text. Example:
            // ...:30+0000 fails layout 1 at the dot, layout 2 at the literal Z and layout 3 at the
            // dot, then parses with layout 4.
            return mDateFormat2.parse(jsonElement.getAsString());
          }
        } catch (ParseException e2) {
          try {
            synchronized (mDateFormat3) {
              return mDateFormat3.parse(withMillis);
            }
          } catch (ParseException e3) {
              try {
                  synchronized (mDateFormat4) {
                      return mDateFormat4.parse(jsonElement.getAsString());
                  }
              } catch (Exception e4) {
                  // Any exception from the last layout, not just ParseException, is wrapped with
                  // the raw text.
                  throw new JsonSyntaxException(jsonElement.getAsString(), e4);
              }
          }
        }
      }
    }
  }
}
