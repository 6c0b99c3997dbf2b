package com.galtavio.android.dataholders;

import java.util.Date;

/**
 * AppUserNoticeName is a template: {Nick}, {ItemName}, {NickFrom}, {Experience} and {TapHere}
 * are filled in on display. IsActive is 1 while the notice is unread.
 */
public class AppUserNoticeView extends BaseDataHolder {
   public int AppUserNoticeId;
   public int IsActive;
   public int ActionTypeId;
   public String ActionTypeParam;
   public int ItemId;
   public String AppUserNoticeName;
   public String Nick;
   public String NickFrom;
   public String ItemName;
   public Date Created;
}
