package com.galtavio.android.dataholders;

/**
 * Integer codes shared with the server. A new LoginDataHolder has Result 0, which is no result.
 */
public class Enums {
   public static class LoginResult {
      public static final int Success = 1;
      public static final int WrongPassword = 2;
      public static final int Disabled = 3;
      public static final int Activating = 4;
      public static final int TemporaryBan = 5;
      public static final int UpdateRequired = 6;
   }

   /** Up, Down and Fav stay contiguous: AppUserNoticeSingle tests the range. */
   public static class ActionType {
      public static final int Comment = 1;
      public static final int Up = 2;
      public static final int Down = 3;
      public static final int Fav = 4;
   }

   public static class SortOrder {
      public static final int Newest = 0;
      public static final int Oldest = 1;
   }

   public static class RegisterResult {
      public static final int Success = 1;
      public static final int EmailExists = 2;
      public static final int NickExists = 3;
   }
}
