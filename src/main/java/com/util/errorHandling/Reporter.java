/*
 * Keeps a bounded log of recent lines. reportError writes them to the Android log and clears them,
 * then logs the exception with its stack trace. Both methods lock the same list, so any thread may
 * call them.
 */
package com.util.errorHandling;

import android.util.Log;

import java.util.LinkedList;

/**
 * Keeps the most recent log lines and writes them, with the error, to the Android log.
 */
public class Reporter {
   private static final String TAG = "Reporter";
   private static final int MAX_LINES = 50;
   private static final LinkedList<String> sLog = new LinkedList<String>();

   public static void addToLog(String line) {
      synchronized (sLog) {
         sLog.add(line);
         // The 51st line evicts the oldest, so at most 50 are kept.
         if (sLog.size() > MAX_LINES) sLog.removeFirst();
      }
   }

   public static void reportError(Exception ex) {
      synchronized (sLog) {
         for (String line : sLog) Log.e(TAG, "" + line);
         sLog.clear();
      }
      Log.e(TAG, "Error reported", ex);
   }
}
