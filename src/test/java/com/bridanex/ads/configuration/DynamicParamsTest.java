/*
 * Runs DynamicParams against the test server. The first download must bring in the values
 * asserted, and an HTML error answer must not replace the saved copy. A fresh instance must then
 * read that copy even with the server stopped.
 */
package com.bridanex.ads.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galtavio.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DynamicParamsTest {

   /**
    * Fails if the change check has not called back within 10 seconds.
    */
   private static void download(Context ctx, DynamicParams params) throws Exception {
      CountDownLatch done = new CountDownLatch(1);
      params.checkForChanges(ctx, c -> done.countDown());
      assertTrue(done.await(10, TimeUnit.SECONDS));
   }

   @Test
   public void downloadsKeepsAndReloadsParamsAndIgnoresHtml() throws Exception {
      String base = TestSupport.startServer().getBaseUrl();
      // Drops the scheme and the trailing slash of the base URL, leaving host and port.
      String environment = base.substring("http://".length(), base.length() - 1);
      Context ctx = RuntimeEnvironment.getApplication();

      DynamicParams params = new DynamicParams(environment, 4, "default", "app");
      download(ctx, params);
      assertEquals("30", params.getString("interval"));
      assertTrue(params.getBoolean("banner"));
      assertFalse(params.isOn("exit_ad"));
      // A key the server never sent counts as on for isOn but as false for getBoolean.
      assertTrue(params.isOn("unknown"));
      assertFalse(params.getBoolean("unknown"));

      // An unknown cid gets the server's HTML error page, which is not kept.
      download(ctx, new DynamicParams(environment, 5, "default", "app"));

      // The next run reads the saved copy at once, even without the server.
      TestSupport.server.stop();
      try {
         DynamicParams offline = new DynamicParams(environment, 4, "default", "app");
         // There is no callback to wait for, so the value must already be there right after this
         // call.
         offline.checkForChanges(ctx, null);
         assertEquals("30", offline.getString("interval"));
      } finally {
         // Restarted so that later tests still find the shared server.
         TestSupport.server.start();
      }
   }
}
