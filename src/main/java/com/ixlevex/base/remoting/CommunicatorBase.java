/*
 * Turns a RemoteCallHolder into one HTTP POST using the http-request library. The flat key/value
 * array becomes url-encoded form fields, or multipart parts when multipart is set, and null values
 * are left out. The request and the answer are kept as text on the holder. The static fields
 * configure every call, so ServerUrl must be set before the first send.
 */
package com.ixlevex.base.remoting;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts each call to ServerUrl + method. The auth cookie, once set, goes with every call.
 */
public class CommunicatorBase {
   public static String ServerUrl;
   public static boolean DEBUG;
   /** Told of every failed call; the resumed BaseActivity registers itself. */
   public static IGlobalErrorHandler GlobalErrorHandler;
   /**
    * CallExecutor also parses with this mapper; fields in an answer that the target type lacks are
    * ignored instead of failing the call.
    */
   public static final ObjectMapper Mapper = new ObjectMapper()
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

   protected String mAuthCookie;

   protected RemoteCallHolder buildRequest(IRemoteCallback callback, String method, Object... keysAndValues) {
      RemoteCallHolder rch = new RemoteCallHolder();
      rch.callback = callback;
      rch.method = method;
      // Keys sit at even indexes with their values after them; an odd length makes send fail on
      // params[i + 1].
      rch.params = keysAndValues;
      return rch;
   }

   protected RemoteCallHolder buildRequestFile(IRemoteCallback callback, String method, Object... keysAndValues) {
      RemoteCallHolder rch = buildRequest(callback, method, keysAndValues);
      rch.multipart = true;
      return rch;
   }

   /** Sends the call and returns the body of a 200 answer; anything else throws. */
   String send(RemoteCallHolder rch) {
      // A 10-second connect timeout and a 20-second read timeout; a timeout throws and reaches
      // CallExecutor's error path.
      HttpRequest http = HttpRequest.post(ServerUrl + rch.method).connectTimeout(10000).readTimeout(20000);
      if (mAuthCookie != null) http.header("Cookie", "auth=" + mAuthCookie);
      Map<String, Object> form = new LinkedHashMap<String, Object>();
      // Example: ("ItemId", 7, "Text", null) sends only ItemId=7.
      for (int i = 0; i < rch.params.length; i += 2) {
         Object value = rch.params[i + 1];
         if (value == null) continue;
         String key = "" + rch.params[i];
         boolean file = value instanceof byte[];
         if (rch.multipart && file) http.part(key, key, "application/octet-stream", new ByteArrayInputStream((byte[])value));
         else if (rch.multipart) http.part(key, value.toString());
         // The map doubles as the debug copy: a 2048-byte file is recorded as "2048 bytes".
         form.put(key, file ? ((byte[])value).length + " bytes" : value);
      }
      if (!rch.multipart) http.form(form);
      // Recorded before body() runs, so it is set even when the request throws.
      rch.debugRequest = rch.method + " " + form;
      String body = http.body();
      rch.debugResponse = http.code() + " " + body;
      if (!http.ok()) throw new IllegalStateException("Server answered " + rch.debugResponse);
      return body;
   }
}
