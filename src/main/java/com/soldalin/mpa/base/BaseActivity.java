/*
 * Portrait, title-less activity base that registers each instance in MPAApplication.activities for
 * its lifetime and runs the subclass setup hooks in a fixed order.
 */
package com.soldalin.mpa.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.soldalin.mpa.app.MPAApplication;

public abstract class BaseActivity extends BaseActivityNew {

	/**
	 * 初始化界面控件
	 * */
	protected abstract void initViews();

	/**
	 * 从Bundle 中获取变量
	 * @param bundle
	 */
	protected abstract void initBundle(Bundle bundle);
	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 设置监听事件
	 */
	protected abstract void bindListeners();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come before any setContentView; subclasses set content in initViews, which runs
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MPAApplication.activities.add(this);
		// Views exist before initBundle runs. initBundle receives savedInstanceState, which is
		// null on a first launch, not the intent extras.
		initViews();
		initBundle(savedInstanceState);
		initData();
		bindListeners();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the add in onCreate so the shared list does not keep destroyed activities.
		MPAApplication.activities.remove(this);
	}


}
