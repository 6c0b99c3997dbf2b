/*
 * Adds advertising to BaseActivity. An optional timed banner controller is created per activity
 * and follows that activity's lifecycle. Shared full-screen exit and other-games ads are kept in
 * static fields and reused across activities. The NO_ADS flag stops both the banner and the ad
 * configuration from being set up.
 */
package com.galtavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bridanex.ads.advertising.AdControllerBannerTimer;
import com.bridanex.ads.advertising.AdControllerBase;
import com.bridanex.ads.advertising.AdControllerFullscreen;
import com.bridanex.ads.advertising.networks.PlayhavenController;

public class BaseAdsActivity extends BaseActivity {
   public static AdControllerFullscreen ExitAd;
   public static AdControllerFullscreen OtherGamesAd;
   public static boolean NO_ADS;
   
   private AdControllerBannerTimer _adCtrl;
   
   /**
    * Must be called after the layout holding adId is set. Without initAd the lifecycle forwarding
    * below does nothing.
    */
   public void initAd(int adId){
      if(!NO_ADS){
         ViewGroup ad = (ViewGroup) this.findViewById(adId);
         _adCtrl = new AdControllerBannerTimer(this, ad);
         _adCtrl.loadBannerAd();
      }
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }
   
   static public void AppDestroy(Activity ctx){
   }
   
   static public void AppStartInit(Activity ctx){
      if(!NO_ADS)
         AdControllerBase.InitConfig(ctx, "adconfig.example", 4);
   }
   
   @Override
   protected void onDestroy() {
      super.onDestroy();
      if(_adCtrl != null)
         _adCtrl.onDestroy();
   }
   
   @Override
   protected void onPause() {
      super.onPause();
      if(_adCtrl != null)
         _adCtrl.onPause();
   }
   
   @Override
   protected void onResume() {
      super.onResume();
      if(_adCtrl != null)
         _adCtrl.onResume();
   }
   
   static public void showExitAd(Activity act){
      if(ExitAd == null)
         ExitAd = new AdControllerFullscreen(AdControllerBase.AD_TYPE_FULL);
      // The placement name is a shared static field, so it must be set just before loading.
      // Otherwise the other ad's placement would be used.
      PlayhavenController.PlacementName = "exit_game";
      ExitAd.loadFullScreenAd(act);
   }
   
   static public void showOtherGamesAd(Activity act){
      if(OtherGamesAd == null)
         OtherGamesAd = new AdControllerFullscreen(AdControllerBase.AD_TYPE_FULL_ALTERNATE);
      PlayhavenController.PlacementName = "other_games_click";
      OtherGamesAd.loadFullScreenAd(act);
   }
}
