package com.galtavio.android.dataholders.enums;

public class RatingType {
   public static final int Everyone = 1;
   public static final int Teen = 2;
   public static final int Mature = 3;

   /** Null for an unknown rating, so that no text is shown for it. */
   public static String toString(int ratingTypeId) {
      switch (ratingTypeId) {
         case Everyone: return "Everyone";
         case Teen: return "Teen";
         case Mature: return "Mature";
         default: return null;
      }
   }
}
