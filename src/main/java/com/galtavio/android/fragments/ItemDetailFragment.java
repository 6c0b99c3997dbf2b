package com.galtavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavio.android.R;
import com.galtavio.android.controls.TextBox;
import com.galtavio.android.dataholders.CommentView;
import com.galtavio.android.dataholders.ItemView;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.views.ItemSingleBaseView;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

import java.util.ArrayList;

/**
 * One item with its subtitle and comments. The item is the data the page was given, or the one
 * named by the "itemId" argument.
 */
public class ItemDetailFragment extends BaseFragment implements IRemoteCallback, View.OnClickListener {
   /** Set when the page was opened from a list. */
   public boolean hasNavigation;

   private ItemView mItem;
   private ItemSingleBaseView mCard;
   private LinearLayout llItemDetail;
   private LinearLayout llComments;
   private TextBox txtCommentAdd;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_itemdetail, container, false);
      llItemDetail = (LinearLayout)view.findViewById(R.id.llItemDetail);
      llComments = (LinearLayout)view.findViewById(R.id.llComments);
      txtCommentAdd = (TextBox)view.findViewById(R.id.txtCommentAdd);
      view.findViewById(R.id.btnCommentAdd).setOnClickListener(this);
      if (getArguments().getString("focusComments") != null) txtCommentAdd.requestFocus();

      if (mData != null) {
         showItem(inflater, (ItemView)mData);
      } else {
         int itemId = Integer.parseInt(getArguments().getString("itemId"));
         Communicator.inst.facadeItemList(this, null, null, 0, 0, 0, 0, itemId);
      }
      return view;
   }

   private void showItem(LayoutInflater inflater, ItemView item) {
      mItem = item;
      mCard = ItemSingleBaseView.parse(getActivity(), item, ItemListFragment.IMAGE_ON_SERVER, false);
      if (mCard != null) {
         mCard.initControls();
         llItemDetail.addView(mCard.getViewRoot());
         mCard.inflateSubtitle(inflater, llItemDetail, null, true);
      }
      Communicator.inst.facadeCommentList(this, item.ItemId, 0, 0);
   }

   @Override
   public void onClick(View v) {
      TextBox.IsValid = true;
      String comment = txtCommentAdd.getTextNotNull("Comment");
      if (TextBox.IsValid && mItem != null) Communicator.inst.facadeCommentAdd(this, mItem.ItemId, comment);
   }

   @Override
   public void onResult(RemoteCallHolder rch) {
      if (llItemDetail == null) return;
      if (rch.method.equals("Facade/ItemList")) {
         // The list starts at the asked id, when that item exists.
         ArrayList<ItemView> items = (ArrayList<ItemView>)rch.parsedResult;
         if (!items.isEmpty() && ("" + items.get(0).ItemId).equals(getArguments().getString("itemId")))
            showItem(LayoutInflater.from(getActivity()), items.get(0));
      } else if (rch.method.equals("Facade/CommentAdd")) {
         txtCommentAdd.setText("");
         Communicator.inst.facadeCommentList(this, mItem.ItemId, 0, 0);
      } else if (rch.method.equals("Facade/CommentList")) {
         llComments.removeAllViews();
         for (CommentView comment : (ArrayList<CommentView>)rch.parsedResult) {
            TextView txtComment = new TextView(getActivity());
            txtComment.setText(comment.Nick + ": " + comment.CommentName);
            llComments.addView(txtComment);
         }
      }
   }

   @Override
   public void onDestroyView() {
      if (mCard != null) mCard.onDestroy();
      llItemDetail = null;
      super.onDestroyView();
   }
}
