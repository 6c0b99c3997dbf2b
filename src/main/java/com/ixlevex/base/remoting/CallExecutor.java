/*
 * Runs each call on a new thread: send, parse with the shared Jackson mapper into the requested
 * type (or keep the text), process(), then the callback posted to the main looper. A failure goes
 * to the global handler while the worker blocks on the holder's monitor. When it wakes, retryCall
 * alone decides whether it tries again.
 */
package com.ixlevex.base.remoting;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;

/**
 * Runs a call on a worker thread, stores the parsed answer, calls process() there and then
 * onResult() on the main thread. A failed call goes to the global error handler and is repeated
 * for as long as the handler sets retryCall.
 */
public class CallExecutor {

   /** The answer text is the result. */
   public void executeCall(CommunicatorBase comm, RemoteCallHolder rch) {
      execute(comm, rch, null);
   }

   public void executeCall(CommunicatorBase comm, RemoteCallHolder rch, Class<?> type) {
      execute(comm, rch, CommunicatorBase.Mapper.constructType(type));
   }

   public void executeCall(CommunicatorBase comm, RemoteCallHolder rch, TypeReference<?> type) {
      execute(comm, rch, CommunicatorBase.Mapper.getTypeFactory().constructType(type));
   }

   /** Runs on the worker thread once the answer is parsed. */
   public void process(RemoteCallHolder rch) {
   }

   private void execute(final CommunicatorBase comm, final RemoteCallHolder rch, final JavaType type) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            do {
               // Cleared before each try, so a retry happens only if the handler sets it again
               // after this failure.
               rch.retryCall = false;
               try {
                  String body = comm.send(rch);
                  rch.parsedResult = type == null ? body : CommunicatorBase.Mapper.readValue(body, type);
                  process(rch);
                  new Handler(Looper.getMainLooper()).post(new Runnable() {
                     @Override
                     public void run() {
                        // With a null callback the result is dropped, after process() has already
                        // run.
                        if (rch.callback != null) rch.callback.onResult(rch);
                     }
                  });
                  return;
               } catch (Exception ex) {
                  IGlobalErrorHandler handler = CommunicatorBase.GlobalErrorHandler;
                  // Without a handler the failure is dropped: the thread ends and no callback
                  // runs.
                  if (handler == null) return;
                  // errorOccurred runs while this monitor is held, so a handler notifying from
                  // another thread blocks until wait() releases it and cannot wake the worker too
                  // early.
                  synchronized (rch) {
                     handler.errorOccurred(rch, ex);
                     try {
                        rch.wait();
                     } catch (InterruptedException e) {
                        // An interrupt ends the thread with no retry and no callback.
                        return;
                     }
                  }
               }
            } while (rch.retryCall);
         }
      }).start();
   }
}
