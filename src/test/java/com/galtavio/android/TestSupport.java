/*
 * Helpers that start one StandInServer per test run, reset its data, point Communicator at it and
 * clear any login left from earlier. idleUntil drains the main looper and polls a condition while
 * the app's worker threads answer. Result captures a callback's holder so a test can start a
 * remote call and then block in await. Tests call startServer first, because it sets ServerUrl and
 * creates Communicator.inst.
 */
package com.galtavio.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtavio.android.remoting.Communicator;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** The server stand-in for the tests, and waiting for the app's worker threads. */
public class TestSupport {
   /**
    * Static so the same server and port serve the whole run; tests change its settings, such as
    * MinVersion, through this field.
    */
   public static StandInServer server;

   /** Starts the stand-in once per run, with fresh data, and points the app at it, logged out. */
   public static StandInServer startServer() throws Exception {
      if (server == null) {
         server = new StandInServer();
         server.start();
      }
      // The reset runs on every call, even when the server is reused, so each test starts from the
      // same data.
      server.reset();
      Communicator.ServerUrl = server.getBaseUrl();
      logout();
      // Created only when absent, so later calls keep the same instance.
      if (Communicator.inst == null) Communicator.inst = new Communicator();
      return server;
   }

   /** Drops Communicator's login data, which Robolectric keeps between tests. */
   public static void logout() throws Exception {
      // The field is looked up by name, so renaming LoginData breaks this with
      // NoSuchFieldException; a null target is used because the field is static.
      java.lang.reflect.Field loginData = Communicator.class.getDeclaredField("LoginData");
      loginData.setAccessible(true);
      loginData.set(null, null);
   }

   /** Runs the main looper until the condition holds, for at most ten seconds. */
   public static void idleUntil(Callable<Boolean> condition) throws Exception {
      // The condition is checked after each idle so that results posted to the main thread are
      // seen; the 20 ms sleep gives worker threads time to run.
      long end = System.currentTimeMillis() + 10000;
      while (System.currentTimeMillis() < end) {
         shadowOf(Looper.getMainLooper()).idle();
         if (condition.call()) return;
         Thread.sleep(20);
      }
      fail("condition not met in time");
   }

   /** A callback that keeps the last result. */
   public static class Result implements IRemoteCallback {
      /**
       * Public so a test can check that it is still null while a call is pending.
       */
      public RemoteCallHolder rch;

      @Override
      public void onResult(RemoteCallHolder rch) {
         this.rch = rch;
      }

      /** Waits for the answer and returns its parsed result. */
      public Object await() throws Exception {
         idleUntil(new Callable<Boolean>() {
            public Boolean call() {
               return rch != null;
            }
         });
         Object result = rch.parsedResult;
         // Cleared so the same Result can await a later call; otherwise await would return the old
         // answer at once.
         rch = null;
         return result;
      }
   }

   /** Logs in through Communicator as the app does and waits for the answer. */
   public static void login(String email, String password) throws Exception {
      Result result = new Result();
      // CommunicatorTest relies on this call sending version 1.
      Communicator.inst.userLogin(result, 1, "device\nnull", email, password);
      result.await();
   }
}
