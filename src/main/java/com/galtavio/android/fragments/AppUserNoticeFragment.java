package com.galtavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavio.android.R;
import com.galtavio.android.dataholders.AppUserNoticeView;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.views.AppUserNoticeSingle;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

import java.util.ArrayList;

/** The user's notices, newest first. */
public class AppUserNoticeFragment extends BaseFragment implements IRemoteCallback {
   private LinearLayout llList;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_list, container, false);
      llList = (LinearLayout)view.findViewById(R.id.llFragmentList);
      Communicator.inst.facadeAppUserNoticeList(this, 0, 0);
      return view;
   }

   @Override
   public void onResult(RemoteCallHolder rch) {
      if (llList == null) return;
      ArrayList<AppUserNoticeView> notices = (ArrayList<AppUserNoticeView>)rch.parsedResult;
      for (AppUserNoticeView notice : notices) {
         AppUserNoticeSingle row = new AppUserNoticeSingle(getActivity(), notice);
         row.initControls();
         llList.addView(row.getViewRoot());
      }
      if (notices.isEmpty()) {
         TextView txtEmpty = new TextView(getActivity());
         txtEmpty.setText("You have no messages");
         llList.addView(txtEmpty);
      }
   }

   @Override
   public void onDestroyView() {
      llList = null;
      super.onDestroyView();
   }
}
