/*
 * Tests the cover-extracting activity and the Decompress helper it uses. During setup the activity
 * opens a progress dialog and unpacks the cover images into a folder on external storage on a
 * worker thread. It then replaces its content with a text screen, stores KEY_EXTRAS_UNPACKED and
 * hands the storage path to the media scanner. If the folder cannot be created, it finishes
 * without storing the flag. The last test calls unzip directly on an in-memory archive to fix the
 * order of the observer calls.
 */
package com.galtavio.android.activities;

import static com.galtavio.android.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridanex.ads.util.UtilSettings;
import com.util.zip.Decompress;
import com.util.zip.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FacebookHomeActivityTest {

   @Test
   public void extractsCoversWithProgressThenShowsExtractedScreen() throws Exception {
      FacebookHomeActivity activity = Robolectric.buildActivity(FacebookHomeActivity.class).setup().get();
      // The progress dialog is created during setup, so it is the latest dialog here.
      ProgressDialog dialog = (ProgressDialog)ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      assertEquals("Extracting Media...", shadowOf(dialog).getTitle().toString());

      // Extraction runs off the main thread, so the test polls until the dialog is dismissed,
      // which marks the end of the work.
      idleUntil(() -> !dialog.isShowing());
      File covers = new File(Environment.getExternalStorageDirectory(), "FacebookHomeCovers");
      String[] names = covers.list();
      // File.list returns names in no fixed order, so they are sorted before the comparison.
      java.util.Arrays.sort(names);
      assertArrayEquals(new String[] {"cover_blue.png", "cover_green.png", "cover_orange.png", "cover_red.png"}, names);
      // The final progress equals the four extracted files.
      assertEquals(4, dialog.getProgress());
      TextView extracted = (TextView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
      assertTrue(extracted.getText().toString().contains("extracted"));
      assertTrue(UtilSettings.loadSettingsBoolean(activity, "KEY_EXTRAS_UNPACKED"));
      // No broadcast is sent; the scan request goes through MediaScannerConnection instead, as the
      // next line checks.
      assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
      assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(Environment.getExternalStorageDirectory().getPath()));
   }

   @Test
   public void unwritableStorageEndsProgressAndClosesWithoutMarkingUnpacked() throws Exception {
      // A plain file is created under the folder's name, so the folder cannot be created and
      // extraction fails. The test expects the dialog closed, the activity finishing and the flag
      // left false.
      new File(Environment.getExternalStorageDirectory(), "FacebookHomeCovers").createNewFile();
      FacebookHomeActivity activity = Robolectric.buildActivity(FacebookHomeActivity.class).setup().get();
      ProgressDialog dialog = (ProgressDialog)ShadowDialog.getLatestDialog();
      idleUntil(() -> !dialog.isShowing());
      assertTrue(activity.isFinishing());
      assertFalse(UtilSettings.loadSettingsBoolean(activity, "KEY_EXTRAS_UNPACKED"));
   }

   @Test
   public void decompressWritesFolderEntriesAndReportsEachFile() throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ZipOutputStream zip = new ZipOutputStream(bytes);
      // A directory entry has a name ending in "/" and no data; it must produce a folder, not a
      // progress step.
      zip.putNextEntry(new ZipEntry("pics/"));
      zip.putNextEntry(new ZipEntry("pics/a.txt"));
      zip.write("first".getBytes());
      zip.putNextEntry(new ZipEntry("b.txt"));
      zip.write("second".getBytes());
      zip.close();
      final List<String> calls = new ArrayList<>();
      File dir = Files.createTempDirectory("unzip").toFile();
      // The 7 passed as the maximum is reported unchanged, even though the archive holds only two
      // files.
      new Decompress().unzip(new IObserver() {
         public void progressSetMax(int max) { calls.add("max " + max); }
         public void progressSetProgress(int current) { calls.add("" + current); }
         public void progressSetEnded() { calls.add("end"); }
      }, new ByteArrayInputStream(bytes.toByteArray()), 7, dir.getPath() + "/");
      // Trace: "max 7" comes first; "pics/" adds no step; "pics/a.txt" gives 1; "b.txt" gives 2;
      // then "end" follows.
      assertEquals("[max 7, 1, 2, end]", calls.toString());
      // The file inside the folder entry is written under pics, so the directory must exist before
      // its file is written.
      assertEquals("first", new String(Files.readAllBytes(new File(dir, "pics/a.txt").toPath())));
      assertEquals("second", new String(Files.readAllBytes(new File(dir, "b.txt").toPath())));
   }
}
