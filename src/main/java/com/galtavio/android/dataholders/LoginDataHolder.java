package com.galtavio.android.dataholders;

public class LoginDataHolder extends BaseDataHolder {
   public int Result;
   public int UserId;
   public int LevelId;
   public int Experience;
   public int Unread;
   public String AuthCookie;
   /** Base address of the images, ending with a slash. */
   public String CeednUrl;
   public String UpdateUrl;
}
