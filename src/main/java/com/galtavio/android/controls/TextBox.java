package com.galtavio.android.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

/**
 * An EditText whose getters check the text. A failed check puts an error on the box and clears
 * IsValid, which the caller sets to true before reading a form.
 */
public class TextBox extends EditText {
   public static boolean IsValid = true;

   public TextBox(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public String getTextEmail() {
      String text = getText().toString().trim();
      if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
         setError("Please enter a valid email");
         IsValid = false;
      }
      return text;
   }

   public String getTextNotNull(String fieldName) {
      String text = getText().toString();
      if (TextUtils.isEmpty(text)) {
         setError(fieldName + " is required");
         IsValid = false;
      }
      return text;
   }
}
