package com.galtavio.android.dataholders;

import android.net.Uri;

public class Const {
   public static class Pages {
      public static Uri getMessages() {
         return Uri.parse("awall://messages");
      }
   }
}
