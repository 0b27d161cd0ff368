/*
 * Shows a recharge web page in a WebView and turns the page's JavaScript calls into payment
 * orders. The URL comes from the "url" intent extra after WindowUtil.buildUrl, and the title from
 * the "title" extra. The page calls JsWriteApp.getIntegralExchange, which moves to the UI thread
 * and hands the parsed goods id and pay type to PayUtil; the payment outcome comes back as a
 * broadcast that closes the screen or shows a failure notice. A loading dialog is shown through
 * MessageHandler when loading starts and dismissed by RechargeWebViewClient when a page finishes,
 * and a load error swaps the web view for a retry view.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivity;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.NetWorkErrorView;

@SuppressLint("SetJavaScriptEnabled") public class IntegralRechargeActivity extends BaseActivity implements View.OnClickListener{

	
	WebView webView;
	RelativeLayout errorLayout;
	private ImageView backButton;
	/**
	 * Registered in initViews and unregistered in onDestroy.
	 */
	private MyBroadcastReceiver receiver;		//  广播UI消息接收器
	Dialog loadingDialog2;
	private WebSettings webSettings;
	boolean pageLoaded=false;
	String url="";
	private TextView titleView;
	private String titleText;
	Handler handler=new MessageHandler(this);
	
	/**
	 * titleText is set here and read by initBundle, so this must run before initBundle.
	 */
	@Override
	protected void initViews() {
		registerRechargeReceiver();
		loadingDialog2 = DialogUtil.createLoadingDialog((Context) this);
		url = getIntent().getStringExtra("url");
		url = WindowUtil.buildUrl(url, this);
		titleText=getIntent().getStringExtra("title");

	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		
		webView.setWebViewClient(new RechargeWebViewClient(this));
	}

	/**
	 * Expects initViews to have set titleText; the views found here are used by initData and
	 * bindListeners.
	 */
	@Override
	protected void initBundle(Bundle savedInstanceState) {
		setContentView(R.layout.activity_integral_recharge);
		webView =(WebView)findViewById(R.id.activity_my_coupon_webview);
		backButton = (ImageView)findViewById(R.id.base_iv_back);
		errorLayout=(RelativeLayout)findViewById(R.id.rl_error);
		titleView = (TextView)findViewById(R.id.base_tv_title);
		titleView.setText(titleText);
		webSettings = webView.getSettings();
		
		// JavaScript must be on for the page to reach the JsWriteApp bridge.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient());
	}

	
	
	/**
	 * The message reaches MessageHandler only after this callback returns, since the handler posts
	 * to the main looper; the bridge is added before loadUrl so the first page can already call
	 * it.
	 */
	@Override
	protected void bindListeners() {
		try {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			webView.addJavascriptInterface(new JsBridge(), "JsWriteApp");
			webView.loadUrl(url);
		} catch (Exception e) {

		}
	}
	
	// Exposed to the page's JavaScript as "JsWriteApp"
	class JsBridge {
		public JsBridge() {
		}

		IntegralRechargeActivity owner() {
			return IntegralRechargeActivity.this;
		}

		/**
		 * Called on the WebView's JavaScript thread, not the UI thread, so the work is posted with
		 * runOnUiThread; only this annotated method is visible to the page, not owner.
		 */
		@JavascriptInterface
		public void getIntegralExchange(String message) {
			runOnUiThread(new IntegralExchangeTask(this, message));
		}
		
	}
	
	//网络异常
	public void showNetworkError() {
		// Each call adds a new error view; the retry listener clears the layout's children so they
		// don't pile up.
		errorLayout.setVisibility(View.VISIBLE);
		NetWorkErrorView networkError = new NetWorkErrorView(this);
		View view=networkError.getView();
		networkError.setRetryListener(new NetErrorRetryListener(this));
		errorLayout.addView(view);
	}
	
	/**
	 * 注册广播相关
	 */
	public void registerRechargeReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("recharge_success");
		filter.addAction("recharge_fail");
		filter.addAction("internet_error");
		registerReceiver(receiver, filter);

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Dismissing a dialog that is still showing keeps its window from leaking when the
		// activity is destroyed.
		if(loadingDialog2 != null && loadingDialog2.isShowing()){
			loadingDialog2.dismiss();
		}
		if(webView != null){
			try{
				webView.destroy();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * 充值完成后侦听器，侦听充值结果，如果成功则finish当前页面，如果不成功则显示提示弹窗
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Success and a network error both close the page; a failure keeps it open and shows
			// WindowUtil's notice. Any other action is ignored.
			if (action.equals("recharge_fail")) {
				WindowUtil.showRechargeFail(IntegralRechargeActivity.this);
			} else if(action.equals("recharge_success")){
				 finish();
			}else if(action.equals("internet_error")){
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.base_iv_back:
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean RETURN_VALUE = false;	//是否消耗后退按键事件，此处默认为无消耗
		// Back first walks the web history; only when there is none does the default handling run,
		// the same rule the back image follows in onClick.
		if( keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
		    webView.goBack() ;
		    return true;
		} else {
			RETURN_VALUE = super.onKeyDown(keyCode, event);
		}
		return RETURN_VALUE;
	}

	/** 1: a load starts, so the loading dialog shows. */
	static class MessageHandler extends Handler {
		private final IntegralRechargeActivity activity;

		MessageHandler(IntegralRechargeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Showing a dialog for a finishing activity can throw, so it is skipped then.
			if (msg.what == 1 && activity.loadingDialog2 != null && !activity.isFinishing()) {
				activity.loadingDialog2.show();
			}
		}
	}

	static class RechargeWebViewClient extends android.webkit.WebViewClient {
		private final IntegralRechargeActivity activity;

		RechargeWebViewClient(IntegralRechargeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (activity.loadingDialog2 != null && activity.loadingDialog2.isShowing()) {
				activity.loadingDialog2.dismiss();
			}
			activity.pageLoaded = true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The web view stays hidden behind the error view until NetErrorRetryListener reloads
			// url.
			view.setVisibility(View.GONE);
			activity.showNetworkError();
		}
	}

	/** The page's recharge choice ({"id": goods id, "type": pay type}): the order goes to pay. */
	static class IntegralExchangeTask implements Runnable {
		private final JsBridge bridge;
		private final String message;

		IntegralExchangeTask(JsBridge bridge, String message) {
			this.bridge = bridge;
			this.message = message;
		}

		@Override
		public void run() {
			IntegralRechargeActivity activity = bridge.owner();
			try {
				org.json.JSONObject json = new org.json.JSONObject(message);
				// The id falls back to "cid" when "id" is absent, and to an empty string when both
				// are; a missing type becomes 0. For {"cid":"12","type":2} the order uses id "12"
				// and type 2. Text that isn't a JSON object ends in a toast instead of an order.
				String id = json.optString("id", json.optString("cid"));
				new com.soldalin.mpa.alipay.PayUtil(activity).requestRechargeOrder(activity, id, json.optInt("type"), activity);
			} catch (org.json.JSONException e) {
				android.widget.Toast.makeText(activity, "充值信息有误", android.widget.Toast.LENGTH_SHORT).show();
			}
		}
	}

	static class NetErrorRetryListener implements View.OnClickListener {
		private final IntegralRechargeActivity activity;

		NetErrorRetryListener(IntegralRechargeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.errorLayout.removeAllViews();
			activity.errorLayout.setVisibility(View.GONE);
			activity.webView.setVisibility(View.VISIBLE);
			activity.webView.loadUrl(activity.url);
		}
	}
}
