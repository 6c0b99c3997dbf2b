/*
 * STAND-IN for the ad network's banner controller: a plain placeholder banner in the given
 * container, no ad network.
 */
package com.bridanex.ads.advertising;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdControllerBannerTimer {
   private final ViewGroup mContainer;
   private final TextView mBanner;

   public AdControllerBannerTimer(Activity act, ViewGroup container) {
      mContainer = container;
      mBanner = new TextView(act);
      mBanner.setText("Ad banner placeholder");
      mBanner.setGravity(Gravity.CENTER);
      mBanner.setTextColor(Color.WHITE);
      mBanner.setBackgroundColor(Color.rgb(0x55, 0x55, 0x55));
      mBanner.setMinHeight(50);
   }

   public void loadBannerAd() {
      mContainer.addView(mBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
   }

   public void onPause() {
      mBanner.setVisibility(View.GONE);
   }

   public void onResume() {
      mBanner.setVisibility(View.VISIBLE);
   }

   public void onDestroy() {
      mContainer.removeView(mBanner);
   }
}
