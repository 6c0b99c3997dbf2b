/*
 * Wraps UtilSettings so every stored string passes through a TimeEncrypter, built anew on each
 * call from the package name and ANDROID_ID, with no time prefix; booleans are kept as their
 * "true" or "false" text.
 */
package com.galtavio.android.util;

import android.content.Context;

import com.bridanex.ads.util.UtilSettings;
import com.util.crypto.TimeEncrypter;

/**
 * Settings stored encrypted with a key made from the package name and the device id. A saved null
 * reads back as null; an absent Boolean reads as false.
 */
public class EncrypterWrapper {
   public static EncrypterWrapper inst = new EncrypterWrapper();

   private TimeEncrypter getEncrypter(Context ctx) {
      return new TimeEncrypter(ctx.getPackageName(), DeviceFetcher.getDeviceId(ctx), false);
   }

   public void saveString(Context ctx, String key, String value) {
      UtilSettings.saveSettingsString(ctx, key, value == null ? null : getEncrypter(ctx).Encrypt(value));
   }

   public String loadString(Context ctx, String key) {
      String value = UtilSettings.loadSettingsString(ctx, key);
      // A value written under another ANDROID_ID cannot be decrypted here, and Decrypt throws
      // IllegalStateException.
      return value == null ? null : getEncrypter(ctx).Decrypt(value);
   }

   public void saveBoolean(Context ctx, String key, boolean value) {
      saveString(ctx, key, String.valueOf(value));
   }

   public boolean loadBoolean(Context ctx, String key) {
      // Any stored text other than "true", in any letter case, reads as false.
      return Boolean.parseBoolean(loadString(ctx, key));
   }
}
