package com.galtavio.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.galtavio.android.R;
import com.galtavio.android.activities.BaseActivity;
import com.galtavio.android.controls.TextBox;
import com.galtavio.android.dataholders.ItemView;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.LevelWrapper;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A new item: title, text, tags and an optional picture. The bar_submit menu item, shown while
 * this page is on top, sends it.
 */
public class ItemAddFragment extends BaseFragment implements IRemoteCallback, View.OnClickListener {
   private static final int REQUEST_IMAGE = 1;

   private TextBox txtItemAddTitle;
   private TextBox txtItemAddDesc;
   private TextBox txtItemAddTags;
   private Button btnItemAddImage;
   private byte[] mImage;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_itemadd, container, false);
      txtItemAddTitle = (TextBox)view.findViewById(R.id.txtItemAddTitle);
      txtItemAddDesc = (TextBox)view.findViewById(R.id.txtItemAddDesc);
      txtItemAddTags = (TextBox)view.findViewById(R.id.txtItemAddTags);
      btnItemAddImage = (Button)view.findViewById(R.id.btnItemAddImage);
      btnItemAddImage.setOnClickListener(this);
      return view;
   }

   @Override
   public void gainingFocus(BaseActivity activity) {
      activity.menuItemsVisibility(true, R.id.bar_submit);
   }

   @Override
   public void losingFocus(BaseActivity activity) {
      activity.menuItemsVisibility(false, R.id.bar_submit);
   }

   @Override
   public void onDestroyView() {
      losingFocus(getBaseActivity());
      super.onDestroyView();
   }

   @Override
   public void onClick(View v) {
      Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
      pick.setType("image/*");
      startActivityForResult(pick, REQUEST_IMAGE);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null) return;
      try {
         mImage = readAll(getActivity().getContentResolver().openInputStream(data.getData()));
         btnItemAddImage.setText("Picture chosen");
      } catch (Exception e) {
         Toast.makeText(getActivity(), "Cannot read the picture", Toast.LENGTH_SHORT).show();
      }
   }

   private static byte[] readAll(InputStream in) throws java.io.IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int read;
      try {
         while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
      } finally {
         in.close();
      }
      return out.toByteArray();
   }

   public void submit() {
      if (!LevelWrapper.inst.itemaddAllowed()) {
         Toast.makeText(getActivity(), "Adding items is allowed from level 2", Toast.LENGTH_LONG).show();
         return;
      }
      TextBox.IsValid = true;
      ItemView item = new ItemView();
      item.ItemName = txtItemAddTitle.getTextNotNull("Title");
      if (!TextBox.IsValid) return;
      item.ItemDesc = txtItemAddDesc.getText().toString();
      String tags = txtItemAddTags.getText().toString().trim();
      item.ItemTags = TextUtils.isEmpty(tags) ? null : tags;
      item.ItemTypeId = mImage != null ? 4 : 2;
      getBaseActivity().loadingStart();
      Communicator.inst.facadeItemAdd(this, mImage, item);
   }

   /** The root list reloads, and the new item's page opens over it. */
   @Override
   public void onResult(RemoteCallHolder rch) {
      BaseActivity activity = getBaseActivity();
      if (activity == null) return;
      activity.loadingEnded();
      activity.popBackStackUntilRoot(null);
      activity.navigateToPage(Uri.parse("awall://itemdetail/" + rch.parsedResult));
   }
}
