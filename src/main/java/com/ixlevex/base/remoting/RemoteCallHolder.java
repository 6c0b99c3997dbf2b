/*
 * Shared by the caller, the worker thread, the error handler and the callback; a failed call's
 * worker waits on its monitor.
 */
package com.ixlevex.base.remoting;

/**
 * One call: the method as it was passed in (callers compare it with ==), the keys and values to
 * send, and the parsed answer once it has come back.
 */
public class RemoteCallHolder {
   public IRemoteCallback callback;
   public String method;
   public Object[] params;
   /** Sent as multipart/form-data, byte[] values as file parts. */
   public boolean multipart;
   public Object parsedResult;
   public boolean retryCall;
   public String debugRequest;
   public String debugResponse;
}
