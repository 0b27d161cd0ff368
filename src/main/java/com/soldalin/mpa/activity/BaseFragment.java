package com.soldalin.mpa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the older home and menu fragments: the subclass builds its view, then fills it.
 */
public abstract class BaseFragment extends Fragment {

	/** The hosting activity (a MainActivity for the home fragment). */
	protected Activity context;
	protected View rootView;
	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View v = onCreateView();
		initData();
		return v;
	}

	public abstract View onCreateView();

	public abstract void initData();
}
