/*
 * STAND-IN for the ad network library, which is not rebuilt here. It only fetches the ad
 * configuration with the project's DynamicParams and shows plain placeholders.
 */
package com.bridanex.ads.advertising;

import android.content.Context;

import com.bridanex.ads.configuration.DynamicParams;

public class AdControllerBase {
   public static final int AD_TYPE_FULL = 1;
   public static final int AD_TYPE_FULL_ALTERNATE = 2;

   /** The downloaded ad configuration. */
   public static DynamicParams Config;

   public static void InitConfig(Context ctx, String environment, int cid) {
      Config = new DynamicParams(environment, cid, "default", ctx.getPackageName());
      Config.checkForChanges(ctx, null);
   }
}
