/*
 * Shows the user's avatar, nickname and integral balance, and hosts an exchange web page in a
 * WebView whose script calls back into the app through a bridge named JsWriteApp. The base class
 * hooks split the setup: initViews registers the recharge receiver and builds pageUrl, initBundle
 * binds and scales views, configures the WebView and fetches the balance, and bindListeners
 * attaches the bridge and loads the page. initBundle uses the imageLoader that initViews assigns,
 * and bindListeners uses the pageUrl that initViews builds. Page-finished events and bridge calls
 * reach the main-thread handler as message codes, and recharge broadcasts refresh the balance or
 * show a network error dialog.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.base.BaseActivity;
import com.soldalin.mpa.model.IntegralExchangeDetailModel;
import com.soldalin.mpa.model.MyIntegralModel;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpCallBack;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.KeyValueStore;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.NetWorkErrorView;
import com.soldalin.mpa.views.SelectableRoundedImageView;
import com.soldalin.mpa.widget.NotNetWorkDialog;
import com.soldalin.mpa.widget.NotNetWorkDialog.NetworkDialogListener;
import com.soldalin.mpa.widget.RetryDialog.NetworkStateListener;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

public class MyIntegralActivity extends BaseActivity  implements OnClickListener, NetworkDialogListener,NetworkStateListener{
	private SelectableRoundedImageView headImage;
	private TextView userNameView,integralRecordView;
	TextView nowIntegralView;
	private TextView instantRechargeView;
	private TextView integralRuleView;
	private TextView integralTaskView;
	WebView exchangeWebView;
	private ImageLoader imageLoader;
	private WebSettings webSettings;
	private ImageView backButton;
	RelativeLayout errorLayout;
	Dialog loadingDialog4;
	/**
	 * Last detail the page sent through the bridge; it is replaced on every accepted exchange
	 * request.
	 */
	IntegralExchangeDetailModel exchangeDetail;
	NotNetWorkDialog netDialog;
	private MyBroadcastReceiver receiver;
	/**
	 * Set to true each time the handler processes message 1.
	 */
	boolean loaded = false;
	/**
	 * Starts empty, then becomes the "url" extra passed through WindowUtil.buildUrl; its host is
	 * the reference that isPageHost compares against.
	 */
	String pageUrl = "";
	/**
	 * Kept in a field so onRetryClick and retryExchange can resend the same exchange after a
	 * network failure.
	 */
	private String goodsId = "";
	@Override
	protected void initViews() {
		registerRechargeReceiver();
		imageLoader = ImageLoader.getInstance();
		loadingDialog4 = DialogUtil.createLoadingDialog(this);
		pageUrl = getIntent().getStringExtra("url");
		pageUrl = WindowUtil.buildUrl(pageUrl, MyIntegralActivity.this);
		// The flag is one-shot: it is cleared before the task screen is launched, so a later visit
		// does not open that screen again unless the flag is set anew.
		if(AppConstants.openIntegralTask){
			AppConstants.openIntegralTask = false;
			startActivity(new Intent(MyIntegralActivity.this,IntegralTaskActivity.class));
		}
	}
	/**
	 * Builds a centered dialog from a layout scaled against a 720x1280 design size. The settings
	 * button opens Wi-Fi settings and the other two buttons only dismiss it. The context must be
	 * an Activity because of the cast.
	 */
	public void showNetworkErrorDialog(Context context) {
		View alertView = View.inflate(context, R.layout.dialog_top_internet_error, null);
		ScreenUtil.init(this, false, 720, 1280);
		ScreenUtil.scaleView(alertView);
		final Dialog dialog = DialogUtil.createDialog((Activity) context, alertView, Gravity.CENTER);
		
		alertView.findViewById(R.id.tv_setup_internet).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent("android.settings.WIFI_SETTINGS"));
			}
		});
		alertView.findViewById(R.id.tv_recharge).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		alertView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	protected void initData() {
		instantRechargeView.setOnClickListener(this);
		integralRuleView.setOnClickListener(this);
		integralTaskView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		integralRecordView.setOnClickListener(this);
	}

	@Override
	protected void initBundle(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_myintegral);
		// Scales the whole layout from the 720x1280 design size, so sizes in the layout XML refer
		// to that size and not to the device.
		ScreenUtil.init(this, false, 720, 1280);
		ScreenUtil.scaleView(findViewById(R.id.autoLayout));
		headImage = (SelectableRoundedImageView) findViewById(R.id.my_integral_head);
		userNameView = (TextView) findViewById(R.id.tvUserNameHint);
		nowIntegralView = (TextView) findViewById(R.id.tvNowIntegralContent);
		instantRechargeView = (TextView) findViewById(R.id.tvInstantRecharge);
		integralRuleView = (TextView) findViewById(R.id.tvIntegralRule);
		integralTaskView = (TextView) findViewById(R.id.tvIntegralTask);
		exchangeWebView = (WebView) findViewById(R.id.wvIntegralExchange);
		backButton = (ImageView) findViewById(R.id.base_iv_back);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		integralRecordView = (TextView) findViewById(R.id.my_integral_record);
		// Avatar and nickname come from static UserSession fields, so this screen shows whatever
		// the session held when it was created.
		imageLoader.displayImage(UserSession.avatar, headImage);
		userNameView.setText(UserSession.nickname);
		
		webSettings = exchangeWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setBlockNetworkImage(false); 
		webSettings.setDefaultTextEncodingName("utf-8"); 
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setUseWideViewPort(true);
		exchangeWebView.setWebChromeClient(new WebChromeClient());
		// Keeps every link inside this WebView, and reports each finished page to the handler as
		// message 1.
		exchangeWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			
		});
		loadSomeData();
		
	}

	@Override
	protected void bindListeners() {
		// Posting message 1 here dismisses loadingDialog4 and sets loaded before the page has
		// finished; onPageFinished posts the same code again later.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		// The interface is added before loadUrl so the first page load already exposes JsWriteApp
		// to the page script.
		exchangeWebView.addJavascriptInterface(new JsBridge(), "JsWriteApp");
		exchangeWebView.loadUrl(pageUrl);
	}
	class JsBridge{
		
		
		
		public JsBridge(){}

		@JavascriptInterface
		public void getDetail(String detailString){//点击兑换后返回详情给客户端
			Gson gson = new Gson();
			IntegralExchangeDetailModel detail = gson.fromJson(detailString, IntegralExchangeDetailModel.class);
			Message msg = new Message();
			msg.what = 3;
			msg.obj = detail;
			handler.sendMessage(msg);
			
		}
	}
	/**
	 * Runs on the main thread. Code 1 ends loading, code 2 opens the login screen, and code 3
	 * carries an exchange detail from the page.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			int tag = msg.what;
			
			switch(tag){
			case 1:
				DialogUtil.dismissDialog(loadingDialog4);
				loaded = true;
				break;
			case 2:
				startActivity(new Intent(MyIntegralActivity.this, WXEntryLoginActivity.class));
				break;
			case 3:
				// The exchange is sent only while the WebView still shows a page on pageUrl's
				// host. If the user has navigated to another host, that page's getDetail call is
				// ignored.
				if(isPageHost(exchangeWebView.getUrl())){
					exchangeDetail = (IntegralExchangeDetailModel) msg.obj;
					goodsId = exchangeDetail.getGoodsId();
					exchangeGoods(goodsId);
				}
				break;
			default: break;
			}
		}
	};

	private boolean isPageHost(String url) {
		if (url == null || pageUrl == null) {
			return false;
		}
		String pageHost = Uri.parse(pageUrl).getHost();
		return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
	}
	
	/**
	 * Posts the token, app version, platform tag and exchangeId, with a null id sent as "". A
	 * non-empty response opens MyCouponActivity at the coupon URL stored under "couponUrl".
	 * Failures are not handled here, and loadingDialog4 is handed to HttpUtil.
	 */
	private void exchangeGoods(String gId) {
		String goodsId = "";
		goodsId = (gId==null)? "" : gId;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserSession.getToken());
		map.put("ver", DialogUtil.getVersionName(MyIntegralActivity.this));
		map.put("sys", "moliAndroid");
		map.put("exchangeId", goodsId);
		HttpUtil.post(this, "https://www.albumapp.example/Index/Api/integralExchange?", map, new HttpCallBack() {
			
			@Override
			public void onSuccess(String result, Header[] headers) {
				if(result != null && !result.equals("")){
					Intent integralCouponIntent = new Intent(MyIntegralActivity.this, MyCouponActivity.class);
					integralCouponIntent.putExtra("url", KeyValueStore.getInstance(MyIntegralActivity.this, "couponUrl").getString("couponUrl"));
					startActivity(integralCouponIntent);
				}
			}
			
			@Override
			public void onFailed(String result) {
				
			}
		}, loadingDialog4, null);
	}
	/**
	 * Shows the error area and adds a new NetWorkErrorView to it on each call. Its retry button
	 * only re-fetches the balance.
	 */
	public void showNetworkError() {
		errorLayout.setVisibility(View.VISIBLE);
		NetWorkErrorView netWorkErrorView = new NetWorkErrorView(this);
		View netErrorView = netWorkErrorView.getView();
		netWorkErrorView.setOnRetryClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadSomeData();
			}
		});
		errorLayout.addView(netErrorView);
		
	}
	/**
	 * NetworkDialogListener callback: sends the user to the system Wi-Fi settings.
	 */
	@Override
	public void openWifiSettings() {
		startActivity(new Intent("android.settings.WIFI_SETTINGS"));
	}
	@Override
	public void onCancelDialog() {
		
	}
	/**
	 * Both retry callbacks resend the exchange with the goodsId saved when the page last requested
	 * one.
	 */
	@Override
	public void onRetryClick() {
		exchangeGoods(goodsId);
	}
	@Override
	public void retryExchange() {
		exchangeGoods(goodsId);
	}
	/**
	 * Registered in initViews and unregistered in onDestroy, so the receiver lives exactly as long
	 * as this screen.
	 */
	public void registerRechargeReceiver(){
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("recharge_success");
		filter.addAction("recharge_fail");
		filter.addAction("internet_error");
		registerReceiver(receiver, filter);
		
	}
    public class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if(action.equals("recharge_fail")){
				// a failed recharge needs no handling here
			}else if(action.equals("recharge_success")){
				loadSomeData();
				broadcastRefresh();
				WindowUtil.showRechargeResult(MyIntegralActivity.this, intent.getStringExtra("recharge"));
			}else if(action.equals("internet_error")){
				showNetworkErrorDialog(MyIntegralActivity.this);
			}
		}
    	
    }
	public void broadcastRefresh(){
		Intent intent = new Intent();
		intent.setAction(AppConstants.refreshAction);
		sendBroadcast(intent);
	}
    /**
     * Posts the token, version and platform tag, and puts MyIntegralModel.getIntegral into the
     * balance text. No dialog is passed, so this refresh runs silently, and a null parse leaves
     * the text unchanged.
     */
    public void loadSomeData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserSession.getToken());
		map.put("ver", DialogUtil.getVersionName(MyIntegralActivity.this));
		map.put("sys", "moliAndroid");
		HttpUtil.post(MyIntegralActivity.this, "https://www.albumapp.example/Index/Api/getSomeData?", map, new HttpCallBack() {
			
			@Override
			public void onSuccess(String result, Header[] headers) {
				
				Gson gson = new Gson();
				
				MyIntegralModel integral = gson.fromJson(result, MyIntegralModel.class);
				if(integral != null){
					nowIntegralView.setText(integral.getIntegral());
				}
			}
			
			@Override
			public void onFailed(String result) {
				
			}
		}, null, null);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Back goes through the web history first and closes the screen only when the WebView has
		// nothing to go back to.
		case R.id.base_iv_back:
			if (exchangeWebView.canGoBack()) {
				exchangeWebView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.tvIntegralTask:
			startActivity(new Intent(this,IntegralTaskActivity.class));
			break;
		case R.id.tvInstantRecharge:
			KeyValueStore store = KeyValueStore.getInstance(MyIntegralActivity.this, "rechargeUrl");
			String rechargeUrl = store.getString("rechargeUrl");
			Intent recharge = new Intent(MyIntegralActivity.this, IntegralRechargeActivity.class);
			recharge.putExtra("url", rechargeUrl);
			recharge.putExtra("title", getResources().getString(R.string.title_web_interagl_recharge));
			startActivity(recharge);
			break;
		case R.id.tvIntegralRule:
			KeyValueStore store1 = KeyValueStore.getInstance(MyIntegralActivity.this, "integralRuleUrl");
			String ruleUrl = store1.getString("integralRuleUrl");
			
			Intent rule = new Intent(MyIntegralActivity.this, MyCouponActivity.class);
			// The stored URL gets the token as its only query parameter, for example ".../rule"
			// becomes ".../rule?token=<token>".
			rule.putExtra("url", ruleUrl+"?token="+UserSession.getToken());
			rule.putExtra("title", getResources().getString(R.string.title_web_interagl_rule));
			startActivity(rule);
			
			break;
		case R.id.my_integral_record:
			KeyValueStore integralUrlstore = KeyValueStore.getInstance(MyIntegralActivity.this, "integralUrl");
			String integralUrl = integralUrlstore.getString("integralUrl");
			Intent integral = new Intent(MyIntegralActivity.this, MyCouponActivity.class);
			integral.putExtra("url", integralUrl+"?token="+UserSession.getToken());
			integral.putExtra("title", getResources().getString(R.string.title_web_interagl_record));
			startActivity(integral);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered before the WebView is destroyed. An exception thrown by
		// destroy is printed and does not stop the teardown.
		unregisterReceiver(receiver);
		if (exchangeWebView != null) {
			try {
				exchangeWebView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key uses the same rule as the back button: web history first, then the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && exchangeWebView.canGoBack()) {
			exchangeWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		KeyValueStore myIntegralStore = KeyValueStore.getInstance(this, "myIntegral");
		// On each resume the balance text shows the cached "myIntegral" value, or "0" when none is
		// stored. A later loadSomeData response overwrites it.
		nowIntegralView.setText(myIntegralStore.getString("myIntegral") == null || myIntegralStore.getString("myIntegral").equals("") ? "0" : myIntegralStore.getString("myIntegral"));
	}
}
