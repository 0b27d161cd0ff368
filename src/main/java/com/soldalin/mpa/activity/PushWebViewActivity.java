/*
 * Shows a pushed web page in a WebView with JavaScript enabled, after appending the session token,
 * app version and a platform tag to the given url. A bridge named "android" lets the page open the
 * album maker with a template id and an order id, or ask whether the app handles its music. The
 * app drives that music by evaluating page functions named in JSConstant: pause on pause, back and
 * template pick, play on resume. The "type" extra decides whether the make button area shows, and
 * a "created" broadcast closes the screen.
 */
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


	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities, such as a push handler, start
	 * this screen.
	 */
	public static void start(Context context, String url, String type) {
		Intent intent = new Intent(context, PushWebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public void initViews() {
		webView = (WebView) findViewById(R.id.wv_push);
        // Picks the separator by whether the url already has a query: "page?id=1" becomes
        // "page?id=1&token=…", while "page" becomes "page?token=…".
        url = getIntent().getStringExtra("url") + (String.valueOf(getIntent().getStringExtra("url")).contains("?") ? "&" : "?") + "token=" + UserSession.getToken() + "&ver=" + DialogUtil.getVersionName(this) + "&sys=" + "moliAndroid";
		type = getIntent().getStringExtra("type");
		makeLayout=(RelativeLayout)findViewById(R.id.ly_make);
		makeButton = (RelativeLayout) findViewById(R.id.btn_make);
		makeButton.setOnClickListener(new MakeClickListener(this));

		// Only type "2" shows the make area; "1" and "3" hide it, and any other value keeps the
		// layout's default visibility.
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
		// Added here and removed in onDestroy, so the app-wide list holds this activity only while
		// it exists.
		MPAApplication.activities.add(this);

		initViews();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new WebChromeClient());
		// The bridge is added before loadUrl so that the first page load already exposes the
		// "android" object to the page.
		webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl(url);

        findViewById(R.id.rl_back).setOnClickListener(new PushBackClickListener(this));
        registerCreatedReceiver();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        MPAApplication.activities.remove(this);
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back posts a music-pause call and then finishes the activity; the posted call runs
		// afterwards on the UI thread.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.post(new BackKeyRunnable(this));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class JsBridge {

		public JsBridge() {}

		/**
		 * Gives the static runnables below access to the outer activity's WebView.
		 */
		WebView webView() {
			return webView;
		}

		@JavascriptInterface
		public void getModelId(int temlateId, int orderId) {
			// Opens the album maker in MODE_SELECT with the page's template id and order id, then
			// pauses the page's music.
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

        // onPause and onResume pause and replay the page's music. The first onResume after
        // onCreate also posts a play call while the page is still loading.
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
            // A "created" broadcast closes this page.
            if (action.equals("created")) {
            	PushWebViewActivity.this.finish();
            }
        }
    }

	/** "Make one too": the album maker opens. */
	static class MakeClickListener implements View.OnClickListener {
		private final PushWebViewActivity activity;

		MakeClickListener(PushWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			CreateAlbumActivty.start(activity);
		}
	}

	static class PushBackClickListener implements View.OnClickListener {
		private final PushWebViewActivity activity;

		PushBackClickListener(PushWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Runs on the UI thread, so it calls the page directly without posting, and pauses the
			// music before finishing.
			activity.webView.loadUrl("javascript:" + com.soldalin.mpa.app.JSConstant.NATIVE_JS_MUSIC_PAUSE + "();");
			activity.finish();
		}
	}

	/** Leaving: the page's music stops. */
	static class BackKeyRunnable implements Runnable {
		private final PushWebViewActivity activity;

		BackKeyRunnable(PushWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.webView.loadUrl("javascript:" + com.soldalin.mpa.app.JSConstant.NATIVE_JS_MUSIC_PAUSE + "();");
		}
	}

	/** A template was chosen (the album maker opens): the page's music stops. */
	static class ModelSelectedRunnable implements Runnable {
		private final JsBridge bridge;

		ModelSelectedRunnable(JsBridge bridge) {
			this.bridge = bridge;
		}

		@Override
		public void run() {
			bridge.webView().loadUrl("javascript:" + com.soldalin.mpa.app.JSConstant.NATIVE_JS_MUSIC_PAUSE + "();");
		}
	}

	/** The page asks whether the app handles its music: it does. */
	static class MusicInitRunnable implements Runnable {
		private final JsBridge bridge;

		MusicInitRunnable(JsBridge bridge) {
			this.bridge = bridge;
		}

		@Override
		public void run() {
			bridge.webView().loadUrl("javascript:" + com.soldalin.mpa.app.JSConstant.NATIVE_JS_MUSIC_MUSIC_INIT + "();");
		}
	}

	static class PauseRunnable implements Runnable {
		private final PushWebViewActivity activity;

		PauseRunnable(PushWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.webView.loadUrl("javascript:" + com.soldalin.mpa.app.JSConstant.NATIVE_JS_MUSIC_PAUSE + "();");
		}
	}

	static class ResumeRunnable implements Runnable {
		private final PushWebViewActivity activity;

		ResumeRunnable(PushWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.webView.loadUrl("javascript:" + com.soldalin.mpa.app.JSConstant.NATIVE_JS_MUSIC_PLAY + "();");
		}
	}
}
