package com.galtavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtavio.android.R;
import com.galtavio.android.activities.BaseActivity;
import com.galtavio.android.dataholders.Enums;
import com.galtavio.android.dataholders.ItemView;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.views.ItemSingleBaseView;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

import java.util.ArrayList;

/**
 * The root list of item cards, filtered by the "tags" and "orderBy" arguments.
 */
public class ItemListFragment extends BaseFragment implements IRemoteCallback {
   /** The file name of every item's image on the server. */
   public static final String IMAGE_ON_SERVER = "image.png";

   private LinearLayout llList;
   private ArrayList<ItemSingleBaseView> mCards = new ArrayList<ItemSingleBaseView>();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_list, container, false);
      llList = (LinearLayout)view.findViewById(R.id.llFragmentList);
      loadItems(getArguments());
      return view;
   }

   /** Back at the root after popBackStackUntilRoot, the list follows what it was given. */
   @Override
   public void gainingFocus(BaseActivity activity) {
      Bundle bundle = activity.getAndClearBackstackBundle();
      if (bundle != null) loadItems(bundle);
   }

   private void loadItems(Bundle args) {
      String tags = args == null ? null : args.getString("tags");
      String orderBy = args == null ? null : args.getString("orderBy");
      getBaseActivity().loadingStart();
      Communicator.inst.facadeItemList(this, null, tags, 0,
            orderBy == null ? Enums.SortOrder.Newest : Integer.parseInt(orderBy), 0, 0, 0);
   }

   @Override
   public void onResult(RemoteCallHolder rch) {
      if (getActivity() == null || llList == null) return;
      getBaseActivity().loadingEnded();
      clearCards();
      for (ItemView item : (ArrayList<ItemView>)rch.parsedResult) {
         ItemSingleBaseView card = ItemSingleBaseView.parse(getActivity(), item, IMAGE_ON_SERVER, true);
         if (card == null) continue;
         card.mParent = this;
         card.initControls();
         mCards.add(card);
         llList.addView(card.getViewRoot());
      }
   }

   /** Returns true when the selection is handled here; false lets the card open its detail page. */
   public boolean onItemSelected(View view, ItemView item) {
      return false;
   }

   private void clearCards() {
      for (ItemSingleBaseView card : mCards) card.onDestroy();
      mCards.clear();
      llList.removeAllViews();
   }

   @Override
   public void onDestroyView() {
      clearCards();
      llList = null;
      super.onDestroyView();
   }
}
