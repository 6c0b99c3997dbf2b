/*
 * Receives a call's holder from CallExecutor once its answer is parsed.
 */
package com.ixlevex.base.remoting;

public interface IRemoteCallback {
   /** Called on the main thread with the finished call. */
   void onResult(RemoteCallHolder rch);
}
