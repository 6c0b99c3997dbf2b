package com.bridanex.ads.util;

import android.content.Context;

public interface ICallback {
   void call(Context ctx);
}
