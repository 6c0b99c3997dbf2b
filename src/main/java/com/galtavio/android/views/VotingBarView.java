/*
 * Shows an item's vote count and sends votes. onClick refuses votes on one's own item, and down
 * votes below the allowed level, with a toast; otherwise it asks Communicator, passing itself as
 * the callback. onResult stores the returned count in the shared ItemView and redraws, so
 * initControls must have run first.
 */
package com.galtavio.android.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavio.android.R;
import com.galtavio.android.dataholders.ItemView;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.LevelWrapper;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

/**
 * The item's vote count with up and down buttons. The server answers a vote with the new count.
 */
public class VotingBarView extends BaseView implements View.OnClickListener, IRemoteCallback {
	private ItemView mData;
	private TextView txtVotes;

	public VotingBarView(ViewGroup bar, ItemView data, boolean openSingleView) {
		super(bar);
		mData = data;
	}

	@Override
	public void initControls() {
		txtVotes = (TextView)findViewById(R.id.txtVotes);
		findViewById(R.id.btnVoteUp).setOnClickListener(this);
		findViewById(R.id.btnVoteDown).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		txtVotes.setText("" + mData.Votes);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on btnVoteUp counts as a down vote.
		boolean up = v.getId() == R.id.btnVoteUp;
		// The own-item check comes first, so a down vote on one's own item shows this toast rather
		// than the level one.
		if (LevelWrapper.inst.selfVoteCheck(mData.AppUserId)) {
			Toast.makeText(v.getContext(), "You cannot vote on your own item", Toast.LENGTH_SHORT).show();
		} else if (!up && !LevelWrapper.inst.downvotingAllowed()) {
			Toast.makeText(v.getContext(), "Down voting is allowed from level 4", Toast.LENGTH_SHORT).show();
		} else {
			// Sends 1 for up and -1 for down; the shown count changes only when the answer
			// arrives.
			Communicator.inst.facadeItemVote(this, mData.ItemId, up ? 1 : -1);
		}
	}

	@Override
	public void onResult(RemoteCallHolder rch) {
		// The answer arrives as text: "4\n" becomes 4. A non-numeric answer throws
		// NumberFormatException here, on the main thread.
		mData.Votes = Integer.parseInt(((String)rch.parsedResult).trim());
		loadData();
	}
}
