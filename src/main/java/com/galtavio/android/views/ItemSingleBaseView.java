/*
 * Base view for an item card. parse picks a subclass by ItemTypeId, the constructor resolves the
 * image URL through Communicator, and initControls binds the image, title, description and a
 * VotingBarView before loadData fills them. Tapping the image opens the detail page unless the
 * parent list fragment handles the selection. inflateSubtitle builds the detail header, laying out
 * date, rating and tags as middot-separated rows; tapping the tags returns to the root list
 * filtered by them.
 */
package com.galtavio.android.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ads.util.UtilFunctions;
import com.galtavio.android.R;
import com.galtavio.android.activities.BaseActivity;
import com.galtavio.android.dataholders.Enums;
import com.galtavio.android.dataholders.ItemView;
import com.galtavio.android.dataholders.enums.RatingType;
import com.galtavio.android.fragments.ItemDetailFragment;
import com.galtavio.android.fragments.ItemListFragment;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.DateTimeCustom;
import com.util.img.NetworkedCacheableImageView;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

import java.util.ArrayList;

public abstract class ItemSingleBaseView extends BaseView implements View.OnClickListener, IRemoteCallback {

	protected ItemView mData;
	
	private TextView txtItemTitle;
	private TextView txtItemDesc;
	private VotingBarView mVotingBar;

	private NetworkedCacheableImageView imgItemImageView;
	private TextView txtItemDetailTitle;
	private TextView txtItemDetailDesc;
	protected int mSubtitleLayoutToInflate;
	protected boolean mExpandImage = true;

	public ItemListFragment mParent;
	private TextView txtItemDetailTags;

	public ItemSingleBaseView(Context ctx, int resourceId, ItemView data, String imageOnServer, boolean openSingleView) {
		super(ctx, resourceId);
		mData = data;	
		// Computed once here; loadDataImage and unloadDataImage reuse it, and a null URL makes
		// both skip the image.
		mFullImageUrl = Communicator.getItemImage(mData, imageOnServer);
		mOpenSingleView = openSingleView;
	}

	protected boolean mOpenSingleView;
	protected String mFullImageUrl;
	
	public static ItemSingleBaseView parse(Context ctx, ItemView data, String imageOnServer, boolean openSingleView){
		
		ItemSingleBaseView isbv = null;
		if (data.ItemTypeId == 1) isbv = new ItemSingle1View(ctx, data, imageOnServer, openSingleView);
		else if (data.ItemTypeId == 2) isbv = new ItemSingle2View(ctx, data, imageOnServer, openSingleView);
		else if (data.ItemTypeId == 4) isbv = new ItemSingle4View(ctx, data, imageOnServer, openSingleView);
		// Returns null for any ItemTypeId other than 1, 2 or 4, so callers must check the result.
		return isbv;
	}

	@Override
	public void initControls() {
		imgItemImageView = (NetworkedCacheableImageView)findViewById(R.id.imgItemImageView);
		txtItemTitle = (TextView)findViewById(R.id.txtItemTitle);
		txtItemDesc = (TextView)findViewById(R.id.txtItemDesc);

		if (imgItemImageView != null) {
			// The image stretches to screen width unless a subclass has set mExpandImage false;
			// the click listener is attached only when the card should open the detail page.
			if (mExpandImage) imgItemImageView.setExpandToWidth(UtilFunctions.screenWidth);	
			if (mOpenSingleView) imgItemImageView.setOnClickListener(this);
		}		
		// loadVotingBarData dereferences this bar and getVotingBar returns null until this line
		// has run.
		mVotingBar = new VotingBarView((ViewGroup)findViewById(R.id.barVoting), mData, mOpenSingleView);
		mVotingBar.initControls();
	
		loadData();
	}

	@Override
	public void loadData() {
		loadDataImage();
		
		if (txtItemTitle != null) txtItemTitle.setText(mData.ItemName);
		if (txtItemDesc != null) txtItemDesc.setText(mData.ItemDesc);

		loadVotingBarData();
	}
	
	public void loadDataImage(){
		if (imgItemImageView != null && mFullImageUrl != null) imgItemImageView.loadImage(mFullImageUrl, true);				
	}
	
	public void unloadDataImage(){
		// Clearing the drawable releases the image; loadDataImage fetches it again from the same
		// URL.
		if (imgItemImageView != null && mFullImageUrl != null) imgItemImageView.setImageDrawable(null);				
	}
	
	public void loadVotingBarData() {
		mVotingBar.loadData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgItemImageView) onImageClick(v);		
	}

	/**
	 * This method can be overriden to implement custom image click behaviour
	 */
	public void onImageClick(View v) {
		goToDetailPage(v);		
	}
	
	protected void goToDetailPage(View v) {
		// The parent fragment gets the first chance; with no parent, or a false return from
		// onItemSelected, a new detail fragment is pushed.
		if ((mParent == null || mParent.onItemSelected(getViewRoot(), mData) == false)) {
			ItemDetailFragment idf = new ItemDetailFragment();			
			// The detail fragment's hasNavigation flag is set only when a parent list exists.
			idf.hasNavigation = mParent != null;
			getBaseViewActivity().addFragmentNew(idf, mData);
		}
	}
	
	
	
	@Override
	public void onResult(RemoteCallHolder rch) {
	}

	public View inflateSubtitle(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToView) {
		// Subclasses that leave mSubtitleLayoutToInflate at 0 get no subtitle view.
		if (mSubtitleLayoutToInflate == 0) return null;
		
		View view = inflater.inflate(mSubtitleLayoutToInflate, container, attachToView);

		txtItemDetailTitle = (TextView)view.findViewById(R.id.txtItemDetailTitle);
		llItemDetailData = (LinearLayout)view.findViewById(R.id.llItemDetailData);
		txtItemDetailDesc = (TextView)view.findViewById(R.id.txtItemDetailDesc);
		
		if (txtItemDetailTitle != null) txtItemDetailTitle.setText(mData.ItemName);

		if (llItemDetailData != null) { 
			ArrayList<LinkItem> list = new ArrayList<LinkItem>();
			
			LinkItem liTime = new LinkItem();
			liTime.text = DateTimeCustom.toDateString(mData.Created);
			list.add(liTime);
			
			LinkItem liRating = new LinkItem();
			liRating.text = RatingType.toString(mData.RatingTypeId);
			list.add(liRating);

			if (mData.ItemTags != null) {
				LinkItem liTags = new LinkItem();
				liTags.text = mData.ItemTags;
				liTags.link = mData.ItemTags;
				list.add(liTags);
			}

			populateLinks(llItemDetailData, list);
		}

		if (txtItemDetailTags != null) { 
			if (mData.ItemTags != null) {
				txtItemDetailTags.setText(String.format(" \u00b7 %1$s",mData.ItemTags));
			}
		}

		if (txtItemDetailDesc != null) { 
			txtItemDetailDesc.setText(mData.ItemDesc);
			// A null or empty description hides the view instead of leaving a blank line.
			if (TextUtils.isEmpty(mData.ItemDesc)) txtItemDetailDesc.setVisibility(View.GONE);
		}

		return view;
	}
	
	class LinkItem {
		public String text;
		public String link;
	}
	
	private LinearLayout llItemDetailData;

	// Lays the items out in horizontal rows separated by middots, starting a new row when the screen width is reached
	private void populateLinks(LinearLayout llRoot, ArrayList<LinkItem> collection) {
		// Reserves 10 from the screen width; a row breaks once its accumulated width reaches this
		// limit.
		int appWidth = UtilFunctions.screenWidth - 10;
		// Counts items in the current row, so a middot separator goes before every item except a
		// row's first.
		int glueAvailableCounter = 0;
		Context ctx = llRoot.getContext();
		if (collection.size() > 0) {
			LinearLayout llRow = new LinearLayout(ctx);
			llRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
			llRow.setOrientation(LinearLayout.HORIZONTAL);
	
			int widthSoFar = 0;
			for(LinkItem linkItem:collection)
			{
				// Items with null text are skipped and do not count toward separators.
				if (linkItem.text != null){
					glueAvailableCounter++;
					if (glueAvailableCounter > 1) {
						TextView txtPlaceholder = new TextView(ctx);
						txtPlaceholder.setTextAppearance(ctx, R.style.FontTimeAgo);
						txtPlaceholder.setText(" " + ctx.getString(R.string.middot) + " ");
						// measure(0, 0) passes UNSPECIFIED specs, which yields the text's natural
						// width without a parent layout.
						txtPlaceholder.measure(0, 0);
						widthSoFar += txtPlaceholder.getMeasuredWidth();
						llRow.addView(txtPlaceholder);
					}
					TextView txtLinkItem = new TextView(ctx);
		
					txtLinkItem.setTextAppearance(ctx, linkItem.link != null ? R.style.FontTags : R.style.FontTimeAgo); 
					txtLinkItem.setText(linkItem.text);

					if (linkItem.link != null) {
						txtLinkItem.setTag(linkItem);
						txtLinkItem.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ItemSingleBaseView.this.processLinkClick((TextView)v);
							}
						});						
					}
					
					txtLinkItem.measure(0, 0);
					widthSoFar += txtLinkItem.getMeasuredWidth();
					// Overflow moves the item that crossed the limit to a new row, and its
					// separator stays at the end of the old row. For example, with appWidth 710
					// and widths 300, 20, 300, 20, 200: the first three total 620 and fit, then 20
					// and 200 reach 840, so the 200 item starts a new row at width 200 with the
					// counter at 1.
					if (widthSoFar >= appWidth){
						llRoot.addView(llRow);
						llRow = new LinearLayout(ctx);
						llRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
						llRow.setOrientation(LinearLayout.HORIZONTAL);
						llRow.addView(txtLinkItem);
						widthSoFar = txtLinkItem.getMeasuredWidth();
						glueAvailableCounter = 1;
					}
					else{
						llRow.addView(txtLinkItem); 
					}
				}
		    }		
			// The last row is always added, even when an overflowing item has only just started
			// it.
			llRoot.addView(llRow);
		}
	}

	/**
	 * Returns to the root list, filtered by this item's tags
	 */
	protected void processLinkClick(TextView view) {
		BaseActivity ba = this.getBaseViewActivity();
		ba.popBackStackUntilRoot(null, "tags", mData.ItemTags,
				"orderBy", mData.ItemTags.contains("set-part") ? Enums.SortOrder.Oldest : Enums.SortOrder.Newest);		
	}

	@Override
	public void onDestroy()
	{
		// Dropping the parent reference keeps this view from holding the fragment after it is
		// destroyed.
		mParent = null;
		super.onDestroy();
	}
	
	public VotingBarView getVotingBar() {
		return mVotingBar;
	}

}
