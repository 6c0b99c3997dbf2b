package com.galtavio.android.fragments;

import android.support.v4.app.Fragment;

import com.galtavio.android.activities.BaseActivity;
import com.galtavio.android.dataholders.BaseDataHolder;

/**
 * A page of BaseActivity. Pages are added on top of each other, so each root view is opaque and
 * clickable. BaseActivity calls the focus hooks as the back stack changes.
 */
public class BaseFragment extends Fragment {
   protected BaseDataHolder mData;

   public void setBaseData(BaseDataHolder data) {
      mData = data;
   }

   /** The page came on top of the back stack. */
   public void gainingFocus(BaseActivity activity) {
   }

   /** Another page is being added on top of this one. */
   public void losingFocus(BaseActivity activity) {
   }

   /** The same page was asked for while this one is on top. */
   public void refocused(BaseActivity activity) {
   }

   protected BaseActivity getBaseActivity() {
      return (BaseActivity)getActivity();
   }
}
