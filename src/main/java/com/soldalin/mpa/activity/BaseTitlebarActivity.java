/*
 * Base class that builds a vertical screen with an optional toolbar above content supplied by a
 * subclass. onCreate inflates activity_base, asks the subclass to fill a ToolbarConfig, and lets
 * TitlebarHelper build a title view that goes into the toolbar; if there is none, the toolbar is
 * hidden. It then calls createContentView and initView, in that order. The helper is released in
 * onDestroy.
 */
package com.soldalin.mpa.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.TitlebarHelper;
import com.soldalin.mpa.app.ToolbarConfig;
import com.soldalin.mpa.base.BaseActivityNew;

public abstract class BaseTitlebarActivity extends BaseActivityNew {

	/**
	 * 标题辅助
	 */
	private TitlebarHelper titlebarHelper;

	/**
	 * 初始化配置
	 * @param config 配置
	 */
	protected abstract void initToolbarConfig(ToolbarConfig config);

	/**
	 * 创建界面
	 * 
	 * @param inflater
	 *            解析器
	 * @param parent
	 *            父视图
	 */
	protected abstract View createContentView(LayoutInflater inflater,
			View parent);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null root, so the layout params are set explicitly below.
		LinearLayout screen = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_base, null);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(screen);
		ToolbarConfig config = new ToolbarConfig();
		initToolbarConfig(config);
		titlebarHelper = new TitlebarHelper();
		titlebarHelper.init(this, config);
		View titlebarView = titlebarHelper.getView();
		// A null title view from the helper means the config asked for no title bar, so the
		// toolbar is hidden.
		if (titlebarView != null) {
			Toolbar toolbar = (Toolbar)screen.findViewById(R.id.toolbar);
			toolbar.addView(titlebarHelper.getView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		else {
			screen.findViewById(R.id.toolbar).setVisibility(View.GONE);
		}

		// 创建显示界面
		View contentView = createContentView(LayoutInflater.from(this), screen);
		// A null content view is not added, but initView is still called, with null.
		if (contentView != null){
			screen.addView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// 初始化显示界面
		initView(contentView);
	}

	/**
	 * 初始化界面
	 * 
	 * @param rootView
	 *            获取的视图
	 */
	protected abstract void initView(View rootView);

	@Override
	protected void onDestroy() {
		// The helper is released before super.onDestroy and then cleared, so a repeated call does
		// not release it twice.
		if (titlebarHelper != null) {
			titlebarHelper.release();
			titlebarHelper = null;
		}
		super.onDestroy();
	}

}
