/*
 * Renders one user notice as a row. The notice template's {Nick}, {ItemName}, {NickFrom},
 * {Experience} and {TapHere} placeholders become link-coloured HTML font spans, and CRLF breaks
 * become <br />, before Html.fromHtml parses the text. Tapping the row either navigates by the
 * notice's action parameter or opens the item's detail page with comments focused. initControls
 * must run before loadData, because loadData and formatString both read the root layout.
 */
package com.galtavio.android.views;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavio.android.R;
import com.galtavio.android.dataholders.AppUserNoticeView;
import com.galtavio.android.dataholders.BaseDataHolder;
import com.galtavio.android.dataholders.Enums;
import com.galtavio.android.fragments.ItemDetailFragment;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.DateTimeCustom;

import java.text.MessageFormat;

public class AppUserNoticeSingle extends BaseView implements android.view.View.OnClickListener {
	
	private AppUserNoticeView mData;
	private TextView txtAppUserNoticeName;
	private TextView txtAppUserNoticeTime;
	private LinearLayout llNoticeSingleRoot;
	
	public AppUserNoticeSingle(Context ctx, BaseDataHolder data) {
		super(ctx, R.layout.view_appusernoticesingle);
		this.mData = (AppUserNoticeView)data;
	}
	
	@Override
	public void initControls() {
		txtAppUserNoticeName = (TextView)findViewById(R.id.txtAppUserNoticeName);
		txtAppUserNoticeTime = (TextView)findViewById(R.id.txtAppUserNoticeTime);
		llNoticeSingleRoot = (LinearLayout)findViewById(R.id.llNoticeSingleRoot);
		
		llNoticeSingleRoot.setOnClickListener(this);
		
		loadData();
	}

	@Override
	public void loadData() {
		// Only active notices (IsActive of 1) get the unread background; others keep the layout
		// default.
		if (mData.IsActive == 1) {
			llNoticeSingleRoot.setBackgroundColor(llNoticeSingleRoot.getResources().getColor(R.color.notice_bg_unread));
		}
		
		String text = mData.AppUserNoticeName
			.replace("{Nick}", formatString(mData.Nick))
			.replace("{ItemName}", formatString(mData.ItemName))
			.replace("{NickFrom}", formatString(mData.NickFrom))
			.replace("{Experience}", formatString(""+Communicator.getLoginData().Experience))
			.replace("{TapHere}", formatString("(Tap Here)"))
			.replace("\r\n", "<br />")
			;
		txtAppUserNoticeName.setText(Html.fromHtml(text));
		txtAppUserNoticeTime.setText(DateTimeCustom.toDateString(mData.Created));
	}

	private CharSequence formatString(String value) {
		// substring(3) drops the '#' and the two alpha digits of the colour string, so '#ff3366cc'
		// becomes '#3366cc', the six-digit form a font colour takes.
		String hex = "#"+llNoticeSingleRoot.getResources().getString(R.color.link_foreground).substring(3);
		return value == null ? "" : MessageFormat.format("<font color=\"{0}\">{1}</font>", hex, value);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == llNoticeSingleRoot.getId()) {
			if (mData.ActionTypeParam != null && mData.ActionTypeParam.startsWith("awall://")) {
				Uri uri = Uri.parse(mData.ActionTypeParam);
				this.getBaseViewActivity().navigateToPage(uri);
			}
			else if (mData.ActionTypeId == Enums.ActionType.Comment) {
				this.getBaseViewActivity().addFragmentNew(new ItemDetailFragment(), null, 
						"itemId", mData.ItemId,
						"focusComments", true);
			}
			else if (mData.ActionTypeId >= Enums.ActionType.Up && mData.ActionTypeId <= Enums.ActionType.Fav) {
				this.getBaseViewActivity().addFragmentNew(new ItemDetailFragment(), null, 
						"itemId", mData.ItemId,
						"focusComments", true);
			}
		}
	}
	
}
