/*
 * Shows a full-screen splash ad through SplashAd before opening MainActivity. The ad manager is
 * initialized with the app id in onCreate, permissions are requested on API 23 and up, and the ad
 * is created in splashContainer with this activity as its listener. A refusal of permissions or a
 * failed ad goes to LaunchPresent with the cached splash. splashFinished ties onAdDismissed to
 * onPause and onResume, so MainActivity opens only while the activity is in the foreground.
 */
package com.soldalin.mpa.ui.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.mobad.MobAdManager;
import com.oppo.mobad.ad.SplashAd;
import com.oppo.mobad.listener.ISplashAdListener;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Splash;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.WindowConfig;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.ui.analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public class OppoActivity extends BaseActivity implements ISplashAdListener {
	
	private ViewGroup splashContainer;
	private SplashAd splashAd = null;
	// 为 true 时，开屏结束后即可跳转主页
	public boolean splashFinished = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the manager is set up before anything the base class's
		// onCreate triggers.
		MobAdManager.getInstance(getApplicationContext()).init("YOUR_OPPO_APP_ID");// 初始化
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_oppo, null);
	}

	@Override
	public void configureWindow(WindowConfig config) {
		super.configureWindow(config);
		config.setLayoutMode(WindowConfig.LayoutMode.FULLSCREEN);
		config.setBackground(R.color.white);
	}

	@Override
	protected void bindViews(Bundle savedInstanceState, View contentView) {
		splashContainer = (ViewGroup) findViewById(R.id.splash_container);
	}

	@Override
	protected void startSplash(Bundle savedInstanceState) {
		// Older devices skip runtime permission checks and load the ad directly.
		if (Build.VERSION.SDK_INT >= 23) {
			requestRequiredPermissions();
		} else {
			loadSplashAd();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestRequiredPermissions() {
		List<String> permissions = new ArrayList<>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
		// If nothing needs asking, the ad loads now; otherwise the answer returns through
		// onRequestPermissionsResult with request code 1024.
		if (permissions.size() == 0) {
			loadSplashAd();
		} else {
			String[] requestPermissions = new String[permissions.size()];
			permissions.toArray(requestPermissions);
			requestPermissions(requestPermissions, 1024);
		}
	}

	/**
	 * Returns true for an empty array, which the platform passes when a permission request is
	 * interrupted, so that case still loads the ad.
	 */
	private boolean allPermissionsGranted(int[] grantResults) {
		boolean flag = true;
		for (int i : grantResults) {
			if (i == PackageManager.PERMISSION_DENIED) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A different request code or a single denied permission leads to the analytics event and
		// the fallback launch.
		if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
			loadSplashAd();
		} else {
			AnalyticsEvent.create("ad_permission_ban").report();
			showLaunchFallback();
		}
	}

	private void showLaunchFallback() {
		LaunchPresent.launch(OppoActivity.this,
				PreferenceCache.getInstance().getObject("key-splash", Splash.class));
	}

	private void loadSplashAd() {
		// Passes this activity as the listener, so ad results come back through the
		// ISplashAdListener callbacks below.
		splashAd = new SplashAd(this, splashContainer, "YOUR_OPPO_POS_ID", this);
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	public void onAdDismissed() {
		Log.i("OppoActivity", "onAdDismissed");
		onSplashComplete();
	}

	@Override
	public void onAdShow() {
		Log.i("OppoActivity", "onAdShow");
	}

	@Override
	public void onAdFailed(String msg) {
		Log.i("OppoActivity", "onAdFailed, errMsg=" + msg);
		showLaunchFallback();
	}

	@Override
	public void onAdReady() {
		Log.i("OppoActivity", "onAdReady");
	}

	@Override
	public void onAdClick() {
		Log.i("OppoActivity", "onAdClick");
	}
	
	/**
	 * Only logged; the codes drive no control flow here.
	 */
	@Override
	public void onVerify(int code, String msg) {
		Log.i("OppoActivity", "onVerify:code=" + code + ",msg=" + msg);
	}

	private void onSplashComplete() {
		if (splashFinished) {
			goToMain();
		} else {
			splashFinished = true;
		}
	}

	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.activity_stay);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that a dismissal while the activity is in the background, as after an ad
		// click, only sets the flag back to true instead of opening the main screen.
		splashFinished = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True after a pause means a dismissal happened while paused, so navigation runs now;
		// otherwise the flag is set so the next dismissal navigates immediately.
		if (splashFinished) {
			onSplashComplete();
		} else {
			splashFinished = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed so the splash can't be left early.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
