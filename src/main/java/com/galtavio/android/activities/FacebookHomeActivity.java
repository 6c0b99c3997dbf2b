/*
 * Unpacks a bundled zip asset into the root of external storage while a horizontal progress dialog
 * shows how far it has got. onCreate shows the dialog and starts a worker thread for the unzip.
 * Decompress reports back through the IObserver methods, and those methods forward the updates to
 * the UI thread. When unpacking ends, the dialog is swapped for the finished layout and a media
 * scan is requested so the files can be found by other apps.
 */
package com.galtavio.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;

import com.bridanex.ads.util.UtilSettings;
import com.util.zip.Decompress;
import com.util.zip.IObserver;
import com.ixlevex.droidero.aFacebookHome.R;

import java.io.InputStream;

public class FacebookHomeActivity extends Activity implements IObserver {
   private ProgressDialog _progressDialog;   
   /**
    * Passed to the unzip call and also used as the dialog's initial maximum, so the progress bar
    * starts on the same scale.
    */
   int maxItems = 32;

   @Override
   @SuppressLint("NewApi")
   public void onCreate(Bundle b) {
      super.onCreate(b);
      
      progressInit();
      Thread thread = new Thread(new Runnable() {
         @Override
         public void run() {
            decompressExtras();
         }});
         thread.start();
   }
   
   private void decompressExtras(){
      try {
         Thread.sleep(2345);
         InputStream is = getAssets().open("FacebookHomeCovers.zip");
         Decompress d = new Decompress();
         String location = Environment.getExternalStorageDirectory() + "/";
         d.unzip(this, is, maxItems, location);
         
         // The flag is written after unzip returns without an exception.
         UtilSettings.saveSettingsBoolean(FacebookHomeActivity.this, "KEY_EXTRAS_UNPACKED", true);
      } catch (Exception e) {
         e.printStackTrace();
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (_progressDialog != null) _progressDialog.dismiss();
               finish();
            }
         });
      }
   }
   
   private void progressInit() {
      _progressDialog = new ProgressDialog(this);
      _progressDialog.setCancelable(false);
      _progressDialog.setIndeterminate(false);
      _progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      _progressDialog.setProgress(0);
      _progressDialog.setTitle("Extracting Media...");
      _progressDialog.setMax(maxItems);
      _progressDialog.show();
   }

   @Override
   public void progressSetMax(int max) {
      _progressDialog.setMax(max);      
   }

   @Override
   public void progressSetProgress(final int current) {
      runOnUiThread(new Runnable() {         
         @Override
         public void run() {
            _progressDialog.setProgress(current);            
         }
      });
   }

   @Override
   public void progressSetEnded() {
      runOnUiThread(new Runnable() {         
         @Override
         public void run() {
            processSetEnded();
         }
      });    
   }
   
   private void processSetEnded(){
      if (_progressDialog != null) {
         _progressDialog.dismiss();
         // Set to null so the failure path and later calls can tell the dialog is gone.
         _progressDialog = null;
      }      
      setContentView(R.layout.facebookhome_extracted);
      
      // Scans the storage root so media-aware apps can see the newly written files.
      MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStorageDirectory().getPath() }, null, null);
   }
}
