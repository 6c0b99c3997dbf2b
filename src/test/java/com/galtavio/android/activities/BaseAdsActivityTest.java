/*
 * Checks MainActivity's ad placeholders: the banner container holds a single text child, and the
 * other-games and exit ads each show a toast naming their key. With NO_ADS set, a newly built
 * activity leaves the container empty.
 */
package com.galtavio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavio.android.R;
import com.galtavio.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseAdsActivityTest {

   @Test
   public void bannerAndFullScreenPlaceholders() throws Exception {
      TestSupport.startServer();
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      ViewGroup ad = (ViewGroup)main.findViewById(R.id.mainAd);
      assertEquals(1, ad.getChildCount());
      assertTrue(((TextView)ad.getChildAt(0)).getText().toString().contains("Ad banner"));

      // Each ad call is checked through the latest toast, so its text must contain that ad's key.
      BaseAdsActivity.showOtherGamesAd(main);
      assertTrue(ShadowToast.getTextOfLatestToast().contains("other_games_click"));
      BaseAdsActivity.showExitAd(main);
      assertTrue(ShadowToast.getTextOfLatestToast().contains("exit_game"));

      // The flag is static and would stay true for later tests; the finally block resets it even
      // when the assertion fails.
      BaseAdsActivity.NO_ADS = true;
      try {
         MainActivity noAds = Robolectric.buildActivity(MainActivity.class).setup().get();
         assertEquals(0, ((ViewGroup)noAds.findViewById(R.id.mainAd)).getChildCount());
      } finally {
         BaseAdsActivity.NO_ADS = false;
      }
   }
}
