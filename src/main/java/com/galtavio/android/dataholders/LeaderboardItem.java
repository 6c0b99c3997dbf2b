package com.galtavio.android.dataholders;

public class LeaderboardItem extends BaseDataHolder {
   public int AppUserId;
   public String Nick;
   public int Experience;
}
