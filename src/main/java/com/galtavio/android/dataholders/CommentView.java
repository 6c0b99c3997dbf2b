package com.galtavio.android.dataholders;

import java.util.Date;

public class CommentView extends BaseDataHolder {
   public int CommentId;
   public int ItemId;
   public int AppUserId;
   public int Votes;
   public String Nick;
   public String CommentName;
   public Date Created;
}
