/*
 * Shows a web page from the Intent's "url" and "title" extras in a JavaScript-enabled WebView and
 * lets the page call into the app through an object named "android", which can open photo
 * selection for printing, open an order's details or show a toast. initViews reads the extras and
 * creates the progress dialog, initBundle finds the views and configures the WebView, initData
 * attaches the back listener and the page client, and bindListeners registers the bridge and loads
 * the page. MyCouponWebViewClient and MyCouponReloadListener share the failed flag, progressDialog
 * and errorLayout to show progress, swap in an error view on failure and reload on retry;
 * onDestroy releases the WebView.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivity;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.MydialogProgress;
import com.soldalin.mpa.views.NetWorkErrorView;

@SuppressLint("SetJavaScriptEnabled")
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	WebView webView;
	private WebSettings webSettings;
	MydialogProgress progressDialog;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 2:
				break;
			}
		}
	};
	/**
	 * Raised by onReceivedError and reset by onPageStarted; onPageFinished reveals the WebView
	 * only while it is false, so a failed page leaves the error view up.
	 */
	boolean failed = false;
	RelativeLayout errorLayout;
	String url = "";
	private String title;

	@Override
	protected void initViews() {
		progressDialog = DialogUtil.createProgressDialog(this);
		url = WindowUtil.buildUrl(getIntent().getStringExtra("url"), this);
		title = getIntent().getStringExtra("title");

	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		webView.setWebViewClient(new MyCouponWebViewClient(this));
	}

	@Override
	protected void initBundle(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_coupon);

		webView = (WebView) findViewById(R.id.activity_my_coupon_webview);
		backButton = (ImageView) findViewById(R.id.base_iv_back);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		titleView = (TextView) findViewById(R.id.base_tv_title);
		titleView.setText(title);

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);

		webSettings.setDefaultTextEncodingName("utf-8");// 设置字符编码
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUseWideViewPort(true);
		// The WebChromeClient is separate from the WebViewClient set in initData, so both stay in
		// effect.
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void bindListeners() {
		try {
			Message msg2 = new Message();
			msg2.what = 1;
			handler.sendMessage(msg2);
			// Registered before loadUrl so the first page can already call the OrderJsInterface
			// methods under "android".
			webView.addJavascriptInterface(new OrderJsInterface(), "android");
			webView.loadUrl(url);
		} catch (Exception e) {
		}
	}

	public void showError() {
		errorLayout.setVisibility(View.VISIBLE);
		NetWorkErrorView networkhelper = new NetWorkErrorView(this);
		View errorView = networkhelper.createView();
		networkhelper.setOnReloadListener(new MyCouponReloadListener(this));
		// Each failure adds a further error view; the retry listener removes them all.
		errorLayout.addView(errorView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_iv_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	class OrderJsInterface {

		public OrderJsInterface() {
		}

		@JavascriptInterface
		public void toPrint() {
			SelectPhotoActivity.startSelect(MyCouponActivity.this);
		}

		@JavascriptInterface
		public void toOrder(int oid) {
			// The numeric order id is passed on as a string.
			MyOrderDetailActivity.start(MyCouponActivity.this, oid + "");
		}

		@JavascriptInterface
		public void toWeChatEditWarm(String text) {
			DialogUtil.showToast(MyCouponActivity.this, text);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			try {
				// Destroying the WebView releases its resources once the activity goes; a failure
				// here is only logged.
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history while there is any; otherwise the default handling
		// applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Shows the progress while the page loads and the error view when it fails. */
	static class MyCouponWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
		private final MyCouponActivity activity;

		MyCouponWebViewClient(MyCouponActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			activity.failed = false;
			if (activity.progressDialog != null && !activity.isFinishing()) {
				activity.progressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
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

	/** Loads the page again from the error view. */
	static class MyCouponReloadListener implements NetWorkErrorView.OnRetryListener {
		private final MyCouponActivity activity;

		MyCouponReloadListener(MyCouponActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRetry() {
			activity.errorLayout.removeAllViews();
			activity.errorLayout.setVisibility(View.GONE);
			activity.webView.loadUrl(activity.url);
		}
	}
}
