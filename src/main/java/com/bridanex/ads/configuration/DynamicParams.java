/*
 * Keeps a string-keyed parameter map fed from a remote JSON service and cached in local settings,
 * so readers get the last known values even when offline. checkForChanges first loads the cached
 * JSON into the map on the caller's thread, then starts a worker thread that downloads a fresh
 * copy, saves it over the cache and merges it into the map before invoking the optional callback.
 * The map is guarded by its own monitor because the worker writes it while the getters read it
 * from other threads. Loading only adds or overwrites keys, so a key dropped by the server stays
 * until the process restarts.
 */
package com.bridanex.ads.configuration;

import android.content.Context;
import android.util.Log;

import com.bridanex.ads.util.ICallback;
import com.bridanex.ads.util.UtilFunctions;
import com.bridanex.ads.util.UtilSettings;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class DynamicParams {
   private static final String TAG              = "DynamicParams";
   
   private final static String KEY_LOCAL_STORAGE = "KEY_DYNAMICPARAMS_STORAGE_";
   private HashMap<String, String> _storage = new HashMap<String, String>();
   
   private String BASE_SERVICE_URL;
   private int    _cid;
   private String _group;
   private String _appTag;

   public DynamicParams(String environment, int cid, String group, String appTag){
      this._cid = cid;
      this._group = group;
      this._appTag = appTag;
      BASE_SERVICE_URL = "http://" + environment + "/Spitter/DynamicParams"; 
   }

   /**
    * The callback runs on the worker thread and runs even when the download failed, because
    * checkForChangesProcess swallows its own exceptions.
    */
   public void checkForChanges(final Context ctx, final ICallback onConfigDownloaded){
      //First guaranteed load local
      String locString = UtilSettings.loadSettingsString(ctx, KEY_LOCAL_STORAGE);
      if(locString != null && locString.length() > 0)
         try{
            // A cache that cannot be parsed is blanked, so the next launch skips it instead of
            // failing again.
            loadUpConfigString(ctx);         
         }catch(Exception ex){
            UtilSettings.saveSettingsString(ctx, KEY_LOCAL_STORAGE, "");
         }      
      Thread thread = new Thread(new Runnable() {
         @Override
         public void run() {
            checkForChangesProcess(ctx);
            if(onConfigDownloaded != null) {
               onConfigDownloaded.call(ctx);
            }
         }
      });
      thread.start();
   }

   private void loadUpConfigString(Context ctx){
      String config = UtilSettings.loadSettingsString(ctx, KEY_LOCAL_STORAGE);
      JSONObject json = (JSONObject)JSONValue.parse(config);
      Set<String> keys = json.keySet();
      synchronized (_storage) {
         for(String key : keys){
            // Every value is kept in its toString form, so numbers and booleans are later parsed
            // back from text.
            String val = json.get(key).toString();
            _storage.put(key, val);
         }            
      }      
   }
   
   private void checkForChangesProcess(Context ctx){
      try{
         String reqUrl = BASE_SERVICE_URL + "?cid="+_cid+"&group=" + _group + "&appTag=" + _appTag + "&app=" + ctx.getPackageName() + "&var=" + UtilFunctions.getVersionCode(ctx);
         HttpRequest http = new HttpRequest(reqUrl, "GET");
         http.connectTimeout(3000);
         http.readTimeout(5000);
         String result = http.body();
         Log.d(TAG, result);
         // An HTML page, such as a proxy or error page, is rejected before it can overwrite the
         // cache.
         if(result.startsWith("<!DOCTYPE") || result.startsWith("<html>")){
            Log.d(TAG, "Invalid result");
            return;
         }
         Log.d(TAG, "Configuration downloaded");
         // The raw response is saved before it is parsed, so a malformed body goes into the cache
         // and is cleared on the next checkForChanges call.
         UtilSettings.saveSettingsString(ctx, KEY_LOCAL_STORAGE, result);
         loadUpConfigString(ctx);
      }catch(Exception ex){
         Log.d(TAG, "Exception during configuration downloading and processing", ex);
      }
   }
   
   public void Init(){
   }
   
   /**
    * A missing key counts as on, while getBoolean(key) counts it as off. A stored value that is
    * present but is not "true" in any letter case reads as false.
    */
   public boolean isOn(String key)           { return getBoolean(key, true); }
   public boolean getBoolean(String key)     { return getBoolean(key, false); }
   public boolean getBoolean(String key, boolean defaultValue)     { 
      String str = getString(key);
      return str != null ? Boolean.parseBoolean(str) : defaultValue;
   }
   public String  getString(String key){
      synchronized (_storage) {
         return _storage.containsKey(key) ? _storage.get(key) : null;
      }
   }
}
