/*
 * Hosts a web page inside a titled activity. Callers build the launch Bundle with createBundle,
 * and onBundleReceived reads url, title and showTitleBar back into fields. createContentView
 * supplies an empty full-size RelativeLayout, and initView attaches a WebGroup to it with url.
 * onBundleReceived must therefore run before initView and initToolbarConfig. Back steps through
 * web history, and onDestroy releases the WebGroup.
 */
package com.soldalin.mpa.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldalin.mpa.app.TitlebarAction;
import com.soldalin.mpa.app.ToolbarConfig;
import com.soldalin.mpa.group.WebGroup;

public class WebActivity extends BaseTitlebarActivity {

	private String url;
	private String title;
	protected WebGroup webGroup;
	private boolean showTitleBar;

	/**
	 * Chains to the three-argument form with no title and the title bar shown.
	 */
	public static Bundle createBundle(String url) {
		return createBundle(url, null);
	}

	public static Bundle createBundle(String url, String title) {
		return createBundle(url, title, true);
	}

	/**
	 * The keys must match those read in onBundleReceived. An empty or null title is left out, so
	 * reading it gives null, which initToolbarConfig turns into "".
	 */
	public static Bundle createBundle(String url, String title,
			boolean showTitleBar) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("showTitleBar", showTitleBar);
		if (!TextUtils.isEmpty(title)) {
			bundle.putString("title", title);
		}
		return bundle;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, View container) {
		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return rl;
	}

	@Override
	public void onBundleReceived(Bundle bundleExtras) {
		url = bundleExtras.getString("url");
		title = bundleExtras.getString("title");
		showTitleBar = bundleExtras.getBoolean("showTitleBar");
	}

	@Override
	protected void initView(View rootView) {
		// The empty body creates an anonymous subclass of WebGroup with no overrides.
		webGroup = new WebGroup(this) {
		};
		webGroup.attach((ViewGroup) rootView, url);
	}

	@Override
	protected void initToolbarConfig(ToolbarConfig titlebarConfig) {
		// When showTitleBar is false, the toolbar config is not touched and appConfig stays null.
		if (showTitleBar) {
			appConfig = TitlebarAction.create();
			titlebarConfig.setTitle(TextUtils.isEmpty(title) ? "" : title);
			titlebarConfig.setShowBack(true);
			titlebarConfig.setAction(appConfig);
		}
	}

	TitlebarAction appConfig;

	@Override
	public void onBackPressed() {
		// Back first walks the page history, and leaves the activity only when there is no earlier
		// page.
		if (webGroup.getWebView().canGoBack()) {
			webGroup.getWebView().goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		webGroup.release();
		webGroup = null;
		super.onDestroy();
	}

}
