/*
 * Gates user actions on the logged-in user's LevelId, read from Communicator's login data on every
 * call, with fixed thresholds: 2 to add items, 3 to save, 4 to downvote, 5 to vote on comments,
 * and 7 for type links and maturity changes. A static instance and a static override flag let
 * callers reach the checks from anywhere.
 */
package com.galtavio.android.util;

import com.galtavio.android.remoting.Communicator;

public class LevelWrapper {
	public static LevelWrapper inst = new LevelWrapper();
	public static boolean savingItemsOverride;

	public boolean itemaddAllowed() {
        return Communicator.getLoginData().LevelId >= 2;
    }

	public boolean savingItemsAllowed() {		
		return savingItemsOverride || Communicator.getLoginData().LevelId >= 3;
	}

    public boolean downvotingAllowed() {
        return Communicator.getLoginData().LevelId >= 4;
    }

	public boolean commentVotingAllowed() {
        return Communicator.DEBUG || Communicator.getLoginData().LevelId >= 5;
	}

	public boolean itemTypeLinkAllowed() {
		return Communicator.getLoginData().LevelId >= 7;
	}

	public boolean maturityChangingAllowed() {
		return Communicator.getLoginData().LevelId >= 7;
	}

	public boolean privateMessageAllowed() {
		return true;
	}

	public boolean skillNarciss() {
        return false;
    }

    public boolean selfVoteCheck(int appUserId) {
    	// True when the id is the logged-in user's own and skillNarciss is false, which it always
    	// is here.
    	return appUserId == Communicator.getLoginData().UserId && !inst.skillNarciss();
	}
    
    
}
