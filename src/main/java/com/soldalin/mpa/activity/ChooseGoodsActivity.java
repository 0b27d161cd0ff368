package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldalin.mpa.repository.UserSession;

/**
 * The goods page of an order ("url", the order "oid" and the chosen "goodsList" JSON are sent to
 * it). The page hands back its choice through android.chooseGoods(goodsListJson): this screen
 * returns it as "goodsList" with result code 2.
 */
public class ChooseGoodsActivity extends Activity {

	public static final int RESULT_CHOSEN = 2;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new GoodsBridge(), "android");
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if (url == null) {
			finish();
			return;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("token", UserSession.getToken());
		if (intent.getStringExtra("oid") != null) {
			builder.appendQueryParameter("oid", intent.getStringExtra("oid"));
		}
		if (intent.getStringExtra("goodsList") != null) {
			builder.appendQueryParameter("goodsList", intent.getStringExtra("goodsList"));
		}
		webView.loadUrl(builder.build().toString());
	}

	class GoodsBridge {
		@JavascriptInterface
		public void chooseGoods(final String goodsListJson) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent data = new Intent();
					data.putExtra("goodsList", goodsListJson);
					setResult(RESULT_CHOSEN, data);
					finish();
				}
			});
		}
	}
}
