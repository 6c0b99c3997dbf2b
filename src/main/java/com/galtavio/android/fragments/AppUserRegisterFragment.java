package com.galtavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtavio.android.R;
import com.galtavio.android.activities.LoginActivity;
import com.galtavio.android.controls.TextBox;
import com.galtavio.android.dataholders.AppUserView;
import com.galtavio.android.dataholders.Enums;
import com.galtavio.android.dataholders.holders.RegisterResult;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.DeviceFetcher;
import com.galtavio.android.util.EncrypterWrapper;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

/**
 * Registers the AppUserView it was given, then logs in with it through LoginActivity.
 */
public class AppUserRegisterFragment extends BaseFragment implements IRemoteCallback, View.OnClickListener {
   private TextBox txtRegisterEmail;
   private TextBox txtRegisterNick;
   private TextBox txtRegisterPass;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_register, container, false);
      txtRegisterEmail = (TextBox)view.findViewById(R.id.txtRegisterEmail);
      txtRegisterNick = (TextBox)view.findViewById(R.id.txtRegisterNick);
      txtRegisterPass = (TextBox)view.findViewById(R.id.txtRegisterPass);
      view.findViewById(R.id.btnRegisterSubmit).setOnClickListener(this);
      return view;
   }

   @Override
   public void onClick(View v) {
      TextBox.IsValid = true;
      AppUserView user = (AppUserView)mData;
      user.Email = txtRegisterEmail.getTextEmail();
      user.Nick = txtRegisterNick.getTextNotNull("Nick");
      user.Password = txtRegisterPass.getTextNotNull("Password");
      if (TextBox.IsValid)
         Communicator.inst.userAppUserRegister(this, user.toJson(), DeviceFetcher.getDeviceId(getActivity()), user.AppUserId);
   }

   @Override
   public void onResult(RemoteCallHolder rch) {
      RegisterResult result = (RegisterResult)rch.parsedResult;
      if (result.Result == Enums.RegisterResult.Success) {
         LoginActivity activity = (LoginActivity)getActivity();
         AppUserView user = (AppUserView)mData;
         EncrypterWrapper.inst.saveBoolean(activity, "KEY_USR_REGISTERED_ACCOUNT", true);
         activity.getSupportFragmentManager().popBackStack();
         activity.processLogin(user.Email, user.Password);
      } else if (result.Result == Enums.RegisterResult.EmailExists) {
         txtRegisterEmail.setError("This email is already registered");
      } else if (result.Result == Enums.RegisterResult.NickExists) {
         txtRegisterNick.setError("This nick is taken");
      }
   }
}
