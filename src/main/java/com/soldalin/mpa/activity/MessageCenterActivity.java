/*
 * Shows a web page in a Tencent X5 WebView. onCreate takes the url and title from intent extras,
 * runs the url through WindowUtil.buildUrl, enables JavaScript, exposes JsBridge to the page as
 * "android", and keeps the WebView invisible until onPageFinished. A load error adds a
 * NetWorkErrorView whose callback removes it again. The right header button calls the page's
 * clearAllMessage() script, and back steps through the WebView history before leaving the
 * activity.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.soldalin.mpa.R;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.NetWorkErrorView;

public class MessageCenterActivity extends Activity implements View.OnClickListener {

	WebView webView;

	private WebSettings webSettings;
	private String title;
	/**
	 * Overwritten in onCreate by the "url" extra.
	 */
	private String url = "http://www.albumapp.example/Index/Api/androidPrintHelp";

	private TextView titleText;
	private TextView rightText;

	RelativeLayout errorContainer;
	boolean loaded = false;

	/**
	 * Each error adds another error view. The callback removes every view in the container and
	 * hides it.
	 */
	public void showNetworkError() {
		errorContainer.setVisibility(View.VISIBLE);
		NetWorkErrorView netErrorView = new NetWorkErrorView(this);
		View view = netErrorView.getView();
		netErrorView.setCallback(new NetWorkErrorView.ClickCallback() {
			@Override
			public void onRemoveError() {
				errorContainer.removeAllViews();
				errorContainer.setVisibility(View.GONE);
			}
		});
		errorContainer.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_right:
			webView.loadUrl("javascript:clearAllMessage();");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		url = getIntent().getStringExtra("url");
		url = WindowUtil.buildUrl(url, this);
		title = getIntent().getStringExtra("title");
		titleText = (TextView) findViewById(R.id.base_tv_title);
		titleText.setText(title);
		errorContainer = (RelativeLayout) findViewById(R.id.rl_error);

		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);

		findViewById(R.id.base_iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		webView = (WebView) findViewById(R.id.activity_my_coupon_webview);
		// Kept invisible until onPageFinished sets loaded and shows it.
		webView.setVisibility(View.INVISIBLE);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int i, String s, String s1) {

				showNetworkError();
			}

			@Override
			public void onPageFinished(WebView view, String s) {
				loaded = true;
				webView.setVisibility(View.VISIBLE);
			}
		});

		webView.addJavascriptInterface(new JsBridge(), "android");
		webView.loadUrl(url);

	}

	class JsBridge {
		public JsBridge() {

		}

		@JavascriptInterface
		public void linkServer() {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes back while the WebView has history; otherwise back goes to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
