/*
 * A card variant built from view_itemsingle4; all other behaviour comes from ItemSingleBaseView.
 */
package com.galtavio.android.views;

import android.content.Context;

import com.galtavio.android.R;
import com.galtavio.android.dataholders.ItemView;

/** Image, title and text. */
public class ItemSingle4View extends ItemSingleBaseView {

	public ItemSingle4View(Context ctx, ItemView data, String imageOnServer, boolean openSingleView) {
		super(ctx, R.layout.view_itemsingle4, data, imageOnServer, openSingleView);
		// Set after super() returns, so the base constructor still sees the field's earlier value.
		mSubtitleLayoutToInflate = R.layout.view_itemdetail_subtitle;
	}
}
