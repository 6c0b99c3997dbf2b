/*
 * Holds one root view, inflated or handed in, through which subclasses look up controls in
 * initControls and fill them in loadData.
 */
package com.galtavio.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galtavio.android.activities.BaseActivity;

/**
 * A piece of screen around one root view. The creator calls initControls() once it is built.
 */
public abstract class BaseView {
	private View mViewRoot;

	public BaseView(Context ctx, int layoutId) {
		// With a null parent, the layout root's own LayoutParams are not applied until the view is
		// added to a parent.
		this(LayoutInflater.from(ctx).inflate(layoutId, null));
	}

	public BaseView(View viewRoot) {
		mViewRoot = viewRoot;
	}

	public abstract void initControls();

	public abstract void loadData();

	public View findViewById(int id) {
		return mViewRoot.findViewById(id);
	}

	public View getViewRoot() {
		return mViewRoot;
	}

	public BaseActivity getBaseViewActivity() {
		// The root must have been inflated with a BaseActivity as its context; otherwise this cast
		// throws ClassCastException.
		return (BaseActivity)mViewRoot.getContext();
	}

	public void onDestroy() {
		// After this, findViewById throws NullPointerException, so call this last.
		mViewRoot = null;
	}
}
