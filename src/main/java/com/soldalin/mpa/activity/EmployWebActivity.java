/*
 * Loads a fixed web page in a WebView with JavaScript and network images enabled, and watches
 * where the page navigates. When the page navigates to any URL containing "/dapian", it finds each
 * tracked MainActivity in MPAApplication.activities, changes that screen's layout and text
 * visibility, sets three global flags, and closes itself instead of loading the URL. onCreate
 * binds the views, then configures and loads the page, then attaches the back button listener.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;

/**
 * 调取h5页面进行投保关爱特别款
 * 
 * 
 */
public class EmployWebActivity extends Activity {

	private WebView wv_employ;

	private ImageView iv_back;
	private String webEmployString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employ_web);

		// The address is fixed here; nothing is read from the launching intent.
		webEmployString = "http://service.example/Index/PretendBe";

		initView();
		initData();
		initListener();
	}

	private void initListener() {
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		wv_employ.getSettings().setBlockNetworkImage(false);
		wv_employ.getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl so that navigation from the first page already goes
		// through the "/dapian" check.
		wv_employ.setWebViewClient(new MyWebViewClient());
		wv_employ.loadUrl(webEmployString);
	}

	private void initView() {
		wv_employ = (WebView) findViewById(R.id.wv_employ);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	private class MyWebViewClient extends WebViewClient {

		// setWebViewClient(new MyWebViewClient())时调用此方法
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the "/dapian" URL. Activities are
			// matched by whether toString contains "MainActivity", so any tracked activity whose
			// class name contains that text is cast and changed, and finish() runs once per match.
			if (url != null && url.contains("/dapian")) {
				// 因为这个activity不是从MainActivity进来的，所以需要回退到mainactivity界面，对界面进行一些布局的更改
				for (int i = 0; i < MPAApplication.activities.size(); i++) {
					if (MPAApplication.activities.get(i).toString().contains("MainActivity")) {
						System.out.println(MPAApplication.activities.get(i));
						((MainActivity) MPAApplication.activities.get(i)).getBottomLayout().setVisibility(View.VISIBLE);
						((MainActivity) MPAApplication.activities.get(i)).getContentFrame().setVisibility(View.GONE);
						((MainActivity) MPAApplication.activities.get(i)).getContentLayout().setVisibility(View.VISIBLE);
						((MainActivity) MPAApplication.activities.get(i)).slidingPermit(); //解除滑动锁定
						MPAApplication.isEmployToLocal = true; //表明是来自官方投保页面的跳转
						MPAApplication.isSecond = true;
						((MainActivity) MPAApplication.activities.get(i)).getMakeText().setVisibility(View.GONE);
						((MainActivity) MPAApplication.activities.get(i)).getDeleteText().setVisibility(View.GONE);
						((MainActivity) MPAApplication.activities.get(i)).getConfirmText().setVisibility(View.VISIBLE);
						MPAApplication.isShowAlarm = true;
						finish();
					}
				}
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			WebSettings webSettings = view.getSettings();
			// Turns JavaScript on again after each page, although initData has already enabled it.
			webSettings.setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

	}

}
