/*
 * Launches an activity chosen by the activity system property (MainActivity by default) against a
 * freshly reset test server and prints the visible texts of its screen and of any showing dialog.
 * It prints once right after setup and once after a fixed wait for background work. It then
 * follows the next activity that screen started, until none is left.
 */
package com.galtavio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (not part of the plain test run): mvn -q test -Dtest=StartApp [-Dactivity=Name].
 * Runs the server stand-in, launches the activity under Robolectric, follows the activities it
 * starts and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
   @Test
   public void start() throws Exception {
      System.out.println("Server stand-in at " + TestSupport.startServer().getBaseUrl());
      String name = System.getProperty("activity", "MainActivity");
      // The name is appended to the activities package, so -Dactivity=LoginActivity launches
      // com.galtavio.android.activities.LoginActivity.
      Intent intent = new Intent().setClassName("com.ixlevex.droidero.aFacebookHome", "com.galtavio.android.activities." + name);
      while (intent != null) {
         // Only the component's class name is used: Class.forName throws ClassNotFoundException
         // for an unknown name, and asSubclass throws ClassCastException if the class is not an
         // Activity.
         Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
         // The intent is passed to the activity so any extras set by the previous screen reach it;
         // setup drives it to the resumed state so its views exist before printing.
         Activity activity = Robolectric.buildActivity(type, intent).setup().get();
         print(activity);
         // Let worker threads (server calls, extraction) finish, then show the screen again.
         for (int i = 0; i < 40; i++) {
            // Forty rounds of idle plus 100 ms give the worker threads about four seconds to post
            // their results; anything slower is printed before it finishes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
         }
         print(activity);
         // A null here ends the loop.
         intent = shadowOf(activity).getNextStartedActivity();
      }
   }

   private static void print(Activity activity) {
      System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
      // The latest dialog may come from an earlier screen, so it is printed only while it is still
      // showing.
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing()) {
         System.out.println("   [dialog]");
         printTexts(dialog.getWindow().getDecorView(), "   ");
      }
      printTexts(activity.getWindow().getDecorView(), "");
   }

   private static void printTexts(View view, String indent) {
      // A view that is not VISIBLE is skipped together with its whole subtree.
      if (view.getVisibility() != View.VISIBLE) return;
      if (view instanceof TextView) {
         TextView text = (TextView)view;
         // An empty field shows its hint in parentheses; with no hint this yields "(null)", which
         // the next line drops, so a blank unhinted field prints nothing.
         String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
         if (!shown.equals("(null)")) System.out.println(indent + "   " + shown);
      }
      if (view instanceof ViewGroup) {
         // Children are visited depth first in index order, so the output follows the layout
         // order.
         for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) printTexts(((ViewGroup)view).getChildAt(i), indent);
      }
   }
}
