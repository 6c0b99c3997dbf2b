package com.galtavio.android.dataholders.holders;

import com.galtavio.android.dataholders.BaseDataHolder;

/** Result is one of Enums.RegisterResult; AppUserId is the new account's on Success. */
public class RegisterResult extends BaseDataHolder {
   public int Result;
   public int AppUserId;
}
