package com.galtavio.android;

import android.app.Activity;
import android.app.Application;

import com.galtavio.android.activities.BaseActivity;
import com.galtavio.android.activities.BaseAdsActivity;
import com.galtavio.android.remoting.Communicator;
import com.ixlevex.droidero.aFacebookHome.BuildConfig;

public class GameApp extends Application implements IGameApp {
   private boolean mInitialized;

   @Override
   public void initializeAppIfNeeded(Activity activity) {
      if (mInitialized) return;
      mInitialized = true;
      // A start or test that already pointed the app at its own server keeps it.
      if (Communicator.ServerUrl == null) Communicator.ServerUrl = getString(R.string.server_url);
      Communicator.DEBUG = BuildConfig.DEBUG;
      Communicator.inst = new Communicator();
      BaseActivity.appInstallUrl = "market://details?id=" + getPackageName();
      BaseAdsActivity.AppStartInit(activity);
   }
}
