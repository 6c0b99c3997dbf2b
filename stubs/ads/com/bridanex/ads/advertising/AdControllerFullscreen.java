/*
 * STAND-IN for the ad network's full-screen controller: a plain placeholder Toast naming the
 * placement. A Toast shows even while the activity finishes.
 */
package com.bridanex.ads.advertising;

import android.app.Activity;
import android.widget.Toast;

import com.bridanex.ads.advertising.networks.PlayhavenController;

public class AdControllerFullscreen {
   private final int mAdType;

   public AdControllerFullscreen(int adType) {
      mAdType = adType;
   }

   public void loadFullScreenAd(Activity act) {
      String kind = mAdType == AdControllerBase.AD_TYPE_FULL ? "Full-screen" : "Alternate full-screen";
      Toast.makeText(act.getApplicationContext(), kind + " ad placeholder: " + PlayhavenController.PlacementName, Toast.LENGTH_SHORT).show();
   }
}
