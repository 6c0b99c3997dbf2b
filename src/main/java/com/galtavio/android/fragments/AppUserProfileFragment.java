package com.galtavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavio.android.R;
import com.galtavio.android.dataholders.AppUserProfileDataHolder;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.DateTimeCustom;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

/** The profile of the user named by the "appUserId" argument. */
public class AppUserProfileFragment extends BaseFragment implements IRemoteCallback {
   private LinearLayout llList;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_list, container, false);
      llList = (LinearLayout)view.findViewById(R.id.llFragmentList);
      Communicator.inst.facadeAppUserProfileGet(this, Integer.parseInt(getArguments().getString("appUserId")));
      return view;
   }

   @Override
   public void onResult(RemoteCallHolder rch) {
      if (llList == null) return;
      AppUserProfileDataHolder profile = (AppUserProfileDataHolder)rch.parsedResult;
      String[] lines = {profile.Nick, "Level " + profile.LevelId, "Experience " + profile.Experience,
            "Items " + profile.ItemCount, "Member since " + DateTimeCustom.toDateString(profile.Created)};
      for (String line : lines) {
         TextView txtLine = new TextView(getActivity());
         txtLine.setText(line);
         llList.addView(txtLine);
      }
   }

   @Override
   public void onDestroyView() {
      llList = null;
      super.onDestroyView();
   }
}
