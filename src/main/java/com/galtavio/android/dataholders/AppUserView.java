package com.galtavio.android.dataholders;

public class AppUserView extends BaseDataHolder {
   public int AppUserId;
   public String Email;
   public String Nick;
   public String Password;
}
