/*
 * Formats dates two ways: a display string in the device's locale and zone, and a fixed
 * eight-digit day stamp in UTC.
 */
package com.galtavio.android.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeCustom {
   /** Local date and time. */
   public static String toDateString(Date date) {
      return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
   }

   /** yyyyMMdd in UTC, as the server names its image folders. */
   public static String toDateShortStringUtc(Date date) {
      // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
      // the digits ASCII.
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format.format(date);
   }
}
