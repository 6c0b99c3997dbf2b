package com.bridanex.ads.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

public class UtilFunctions {
   /** Set by getScreenSize. */
   public static int screenWidth;
   private static ProgressDialog sProgressDialog;

   public static DisplayMetrics getScreenSize(Activity act) {
      DisplayMetrics metrics = new DisplayMetrics();
      act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      screenWidth = metrics.widthPixels;
      return metrics;
   }

   public static boolean androidMinimum(int apiLevel) {
      return Build.VERSION.SDK_INT >= apiLevel;
   }

   /** The first Google account on the device, or null. */
   public static String getAccountEmail(Context ctx) {
      Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
      return accounts.length > 0 ? accounts[0].name : null;
   }

   public static int getVersionCode(Context ctx) {
      try {
         return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         return 0;
      }
   }

   public static void progressDialogStart(Context ctx, String text) {
      progressDialogEnd();
      sProgressDialog = ProgressDialog.show(ctx, null, text, true);
   }

   public static void progressDialogEnd() {
      if (sProgressDialog != null) {
         sProgressDialog.dismiss();
         sProgressDialog = null;
      }
   }

   /** The negative button is shown only when it has a text. */
   public static void ShowMessageBox(Context ctx, String title, String message,
         String positiveText, DialogInterface.OnClickListener positiveListener,
         String negativeText, DialogInterface.OnClickListener negativeListener) {
      AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
         .setTitle(title)
         .setMessage(message)
         .setPositiveButton(positiveText, positiveListener);
      if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener);
      builder.show();
   }
}
