package com.galtavio.android.dataholders;

import java.util.Date;

public class AppUserProfileDataHolder extends BaseDataHolder {
   public int AppUserId;
   public String Nick;
   public int LevelId;
   public int Experience;
   public int ItemCount;
   public Date Created;
}
