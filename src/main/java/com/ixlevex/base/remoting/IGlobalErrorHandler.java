/*
 * Decides for CallExecutor what happens to a failed call, through retryCall and a notify.
 */
package com.ixlevex.base.remoting;

public interface IGlobalErrorHandler {
   /**
    * Called on the worker thread when a call fails. The worker then waits on callHolder until it is
    * notified, and repeats the call when retryCall is true.
    */
   void errorOccurred(RemoteCallHolder callHolder, Exception ex);
}
