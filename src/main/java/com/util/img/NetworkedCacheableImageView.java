/*
 * loadImage first looks in a cache shared by all instances, keyed by URL and size. On a miss, a
 * new thread downloads and decodes the bitmap, caches it and posts it to the main thread. There it
 * is shown only if it is still the view's latest request. setExpandToWidth switches onMeasure to a
 * fixed width, with the height scaled from the drawable.
 */
package com.util.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that fetches its bitmap from a URL on a worker thread. Bitmaps are kept in one
 * cache for the whole process.
 */
public class NetworkedCacheableImageView extends ImageView {
   /**
    * LruCache counts entries by default, so this holds 32 bitmaps whatever their size.
    */
   private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(32);
   private String mUrl;
   private int mExpandToWidth;

   public NetworkedCacheableImageView(Context context) {
      super(context);
   }

   public NetworkedCacheableImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /** fullSize false loads the image at half its size. */
   public void loadImage(final String url, final boolean fullSize) {
      // Full and half sizes are cached apart: a half-size request for x.png uses the key
      // x.png#half.
      final String key = url + (fullSize ? "" : "#half");
      // Recorded before the cache lookup, so a download still running for an older request is not
      // shown over this one.
      mUrl = key;
      Bitmap cached = sCache.get(key);
      if (cached != null) {
         setImageBitmap(cached);
         return;
      }
      new Thread(new Runnable() {
         @Override
         public void run() {
            try {
               BitmapFactory.Options options = new BitmapFactory.Options();
               // A sample size of 2 halves each side: 800 by 600 decodes as 400 by 300.
               options.inSampleSize = fullSize ? 1 : 2;
               InputStream in = new URL(url).openStream();
               final Bitmap bitmap;
               try {
                  bitmap = BitmapFactory.decodeStream(in, null, options);
               } finally {
                  in.close();
               }
               // Data that cannot be decoded is neither cached nor shown; the view keeps what it
               // had.
               if (bitmap == null) return;
               sCache.put(key, bitmap);
               new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                     // A later loadImage call may have asked for another image meanwhile.
                     if (key.equals(mUrl)) setImageBitmap(bitmap);
                  }
               });
            } catch (Exception e) {
               // Any failure, such as a bad URL or a network error, is only logged at debug level.
               Log.d("NetworkedCacheableImageView", "Cannot load " + url, e);
            }
         }
      }).start();
   }

   /** The view takes this width and the height that keeps the bitmap's aspect ratio. */
   public void setExpandToWidth(int width) {
      mExpandToWidth = width;
      requestLayout();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      Drawable d = getDrawable();
      if (mExpandToWidth > 0 && d != null && d.getIntrinsicWidth() > 0) {
         // Example: width 300 and a 200 by 100 drawable give 300 by 150; the integer division
         // truncates.
         setMeasuredDimension(mExpandToWidth, mExpandToWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth());
      } else {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
   }
}
