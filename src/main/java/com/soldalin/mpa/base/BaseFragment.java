/*
 * Fragment base that builds its root view once and reuses it whenever the fragment's view is
 * recreated. Setup hooks run only on that first build.
 */
package com.soldalin.mpa.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	public View rootView;

	/**
	 * Inflating with a null root drops the XML root's layout params, and getActivity() must be
	 * non-null.
	 */
	public View inflateView(int resource) {
		return getActivity().getLayoutInflater().inflate(resource, null);
	}

	/**
	 * 创建当前的viewContent
	 * */
	abstract protected View createRootView();

	/**
	 * 初始化界面控件
	 * */
	protected abstract void initViews(Bundle savedInstanceState);

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 设置监听事件
	 */
	protected abstract void bindListeners();

	/**
	 * 加载数据
	 */
	protected abstract void loadData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first build runs initData before initViews, the reverse of BaseActivity, then binds
		// listeners and loads data.
		if (this.rootView == null) {
			this.rootView = createRootView();

			initData();

			initViews(savedInstanceState);

			bindListeners();

			loadData();
		} else {
			// A view can have only one parent, so the reused root is detached from its old
			// container before being returned.
			if (this.rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) this.rootView.getParent();
				parent.removeView(this.rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
