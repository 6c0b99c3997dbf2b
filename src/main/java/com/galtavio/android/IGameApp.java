package com.galtavio.android;

import android.app.Activity;

public interface IGameApp {
   /** Does the one-time start of the application; later calls do nothing. */
   void initializeAppIfNeeded(Activity activity);
}
