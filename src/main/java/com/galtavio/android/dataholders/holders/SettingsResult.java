package com.galtavio.android.dataholders.holders;

import com.galtavio.android.dataholders.BaseDataHolder;

/** Which kinds of notice the user receives. */
public class SettingsResult extends BaseDataHolder {
   public boolean NoticeComment;
   public boolean NoticeVote;
   public boolean NoticeFav;
   public boolean NoticeMessage;
}
