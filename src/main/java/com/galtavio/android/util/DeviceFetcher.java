/*
 * Reads the ANDROID_ID from secure settings; EncrypterWrapper mixes it into its key.
 */
package com.galtavio.android.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceFetcher {
   public static String getDeviceId(Context ctx) {
      return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
   }
}
