package com.bridanex.ads.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values kept in the default shared preferences. An absent String is null, an absent Boolean false.
 */
public class UtilSettings {
   public static void saveSettingsString(Context ctx, String key, String value) {
      PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).commit();
   }

   public static String loadSettingsString(Context ctx, String key) {
      return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, null);
   }

   public static void saveSettingsBoolean(Context ctx, String key, boolean value) {
      PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, value).commit();
   }

   public static boolean loadSettingsBoolean(Context ctx, String key) {
      return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, false);
   }
}
