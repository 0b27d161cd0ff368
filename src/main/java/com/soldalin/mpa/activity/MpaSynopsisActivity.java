/*
 * Shows one web page, whose address and title come from the launching Intent's "url" and "title"
 * extras, in a com.tencent.smtt WebView with JavaScript enabled, and lets the back button and back
 * key step through its history before leaving. initViews reads the extras and builds the loading
 * dialog, initBundle inflates the layout, finds the views and configures the WebView, initData
 * attaches the click listener and the page client, and bindListeners registers the "android"
 * bridge and starts the load. During a load, MpaSynopsisWebViewClient shares the activity's failed
 * flag, progressDialog3 and errorLayout with the activity: an error hides the WebView and shows a
 * retry view, and MpaSynopsisReloadListener clears that view and loads url again.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivity;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.NetWorkErrorView;

@SuppressLint("SetJavaScriptEnabled")
public class MpaSynopsisActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	WebView webView;
	private WebSettings webSettings;
	Dialog progressDialog3;
	/**
	 * Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it so a failed
	 * load keeps the error view in place instead of revealing the WebView again.
	 */
	boolean failed = false;
	RelativeLayout errorLayout;
	String url = "";
	private String title;

	@Override
	protected void initViews() {
		progressDialog3 = DialogUtil.createLoadingDialog((Context) this);
		url = WindowUtil
				.buildUrl(getIntent().getStringExtra("url"), this);
		title = getIntent().getStringExtra("title");
	}

	@Override
	protected void initData() {
		// backButton is only assigned in initBundle, so this needs initBundle to have run first.
		backButton.setOnClickListener(this);
		// A WebView holds a single WebViewClient, so whichever of this call and the one in
		// initBundle runs last decides how page loads are handled.
		webView.setWebViewClient(new MpaSynopsisWebViewClient(this));
	}

	@Override
	protected void initBundle(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_coupon);

		webView = (WebView) findViewById(R.id.activity_my_coupon_webview);
		backButton = (ImageView) findViewById(R.id.base_iv_back);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		titleView = (TextView) findViewById(R.id.base_tv_title);
		// title is assigned in initViews, so initViews must have run before this or the title is
		// null.
		titleView.setText(title);

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);

		webSettings.setDefaultTextEncodingName("utf-8");// 设置字符编码
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUseWideViewPort(true);
		webView.setWebViewClient(new MpaSynopsisDefaultWebViewClient(this));
	}

	@Override
	protected void bindListeners() {
		try {
			// Registered before loadUrl so the first page already sees the "android" object.
			webView.addJavascriptInterface(new JsBridge(), "android");
			webView.loadUrl(url);
		} catch (Exception e) {
		}
	}

	public void showError(){
		errorLayout.setVisibility(View.VISIBLE);
		NetWorkErrorView networkhelper = new NetWorkErrorView(this);
		View errorView = networkhelper.createView();
		networkhelper.setOnReloadListener(new MpaSynopsisReloadListener(this));
		// Each call adds another error view to errorLayout; the retry listener's removeAllViews
		// keeps them from piling up.
		errorLayout.addView(errorView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_iv_back:
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();			
			}
			break;
		default:
			break;
		}
	}

	class JsBridge {
		public JsBridge() {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise the default handling
		// runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Before the page client of initData: pages open in this WebView. */
	static class MpaSynopsisDefaultWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
		private final MpaSynopsisActivity activity;

		MpaSynopsisDefaultWebViewClient(MpaSynopsisActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/** Shows the loading dialog while the page loads and the error view when it fails. */
	static class MpaSynopsisWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
		private final MpaSynopsisActivity activity;

		MpaSynopsisWebViewClient(MpaSynopsisActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			activity.failed = false;
			// The isFinishing check keeps the dialog from being shown over an activity that is
			// already closing.
			if (activity.progressDialog3 != null && !activity.isFinishing()) {
				activity.progressDialog3.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (activity.progressDialog3 != null && activity.progressDialog3.isShowing()) {
				activity.progressDialog3.dismiss();
			}
			if (!activity.failed) {
				activity.errorLayout.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			activity.failed = true;
			view.setVisibility(View.GONE);
			activity.showError();
		}
	}

	static class MpaSynopsisReloadListener implements NetWorkErrorView.OnRetryListener {
		private final MpaSynopsisActivity activity;

		MpaSynopsisReloadListener(MpaSynopsisActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRetry() {
			// Clears the error views added by showError before hiding the layout and reloading
			// url; the next onPageStarted then resets failed.
			activity.errorLayout.removeAllViews();
			activity.errorLayout.setVisibility(View.GONE);
			activity.webView.loadUrl(activity.url);
		}
	}
}
