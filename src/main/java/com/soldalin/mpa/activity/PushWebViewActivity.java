package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

public class PushWebViewActivity extends Activity {

	WebView webView;
	String type;
	private RelativeLayout makeButton, makeLayout;

    private MyBroadcastReceiver mBroadcastReceiver;

	private String url=null;


	public static void start(Context context, String url, String type) {
		Intent intent = new Intent(context, PushWebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public void initViews() {
		webView = (WebView) findViewById(R.id.wv_push);
        url = getIntent().getStringExtra("url") + "?token=" + UserSession.getToken() + "&ver=" + DialogUtil.getVersionName(this) + "&sys=" + "moliAndroid";
		type = getIntent().getStringExtra("type");
		makeLayout=(RelativeLayout)findViewById(R.id.ly_make);
		makeButton = (RelativeLayout) findViewById(R.id.btn_make);
		makeButton.setOnClickListener(new MakeClickListener(this));

		if ("1".equals(type)) {
			makeLayout.setVisibility(View.GONE);
		} else if ("2".equals(type)) {
			makeLayout.setVisibility(View.VISIBLE);
		} else if ("3".equals(type)) {
			makeLayout.setVisibility(View.GONE);
		}
	}

    public void registerCreatedReceiver() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("created");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		MPAApplication.activities.add(this);

		initViews();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl(url);

        findViewById(R.id.rl_back).setOnClickListener(new PushBackClickListener(this));
        registerCreatedReceiver();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.post(new BackKeyRunnable(this));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class JsBridge {

		public JsBridge() {}

		@JavascriptInterface
		public void getModelId(int temlateId, int orderId) {
			CreateAlbumActivty.startWithIds(PushWebViewActivity.this, CreateAlbumActivty.MODE_SELECT, temlateId, orderId);
            webView.post(new ModelSelectedRunnable(this));
		}

		@JavascriptInterface
		public void musicInit() {
			webView.post(new MusicInitRunnable(this));
		}
	}

	@Override
    protected void onPause() {
        super.onPause();

        webView.post(new PauseRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.post(new ResumeRunnable(this));
    }

    public class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
            if (action.equals("created")) {
            	PushWebViewActivity.this.finish();
            }
        }
    }
}
