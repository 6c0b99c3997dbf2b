package com.galtavio.android.dataholders;

import java.util.Date;

public class ItemView extends BaseDataHolder {
   public int ItemId;
   public int ItemTypeId;
   public int RatingTypeId;
   public int AppUserId;
   public int Votes;
   public String ItemName;
   public String ItemDesc;
   public String ItemTags;
   public Date Created;
}
