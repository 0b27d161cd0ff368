/*
 * Shows a full-screen splash ad before the main screen. startSplash asks for phone state, storage
 * and location permissions on API 23 and up, then loads the ad into splashContainer. If
 * permissions are refused or no ad arrives, it hands off to LaunchPresent with the cached splash.
 * Otherwise the ad's dismiss callback and the pause/resume callbacks share splashFinished, so the
 * move to MainActivity happens only while the activity is in the foreground.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Splash;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.WindowConfig;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.ui.analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public class GDTActivity extends BaseActivity implements SplashADListener {

	private ViewGroup splashContainer;
	private TextView skipView;
	private ImageView splashHolder;
	private SplashAD splashAd;
	// 为 true 时，开屏结束后即可跳转主页
	public boolean splashFinished = false;

	@Override
	protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_guangdiantong, null);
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
		skipView = (TextView) findViewById(R.id.skip_view);
		splashHolder = (ImageView) findViewById(R.id.splash_holder);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void startSplash(Bundle savedInstanceState) {
		// Runtime permission checks exist only from API 23, so older devices load the ad directly.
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
		// When everything is already granted, no dialog is shown and the ad loads at once;
		// otherwise the answer arrives in onRequestPermissionsResult under request code 1024.
		if (permissions.size() == 0) {
			loadSplashAd();
		} else {
			String[] requestPermissions = new String[permissions.size()];
			permissions.toArray(requestPermissions);
			requestPermissions(requestPermissions, 1024);
		}
	}

	/**
	 * An empty array, which the platform delivers when a request is interrupted, counts as all
	 * granted, so the ad still loads.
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
		// Any other request code, or any single denial, takes the fallback path and reports an
		// analytics event.
		if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
			loadSplashAd();
		} else {
			AnalyticsEvent.create("ad_permission_ban").report();
			showLaunchFallback();
		}
	}

	private void showLaunchFallback() {
		LaunchPresent.launch(GDTActivity.this,
				PreferenceCache.getInstance().getObject("key-splash", Splash.class));
	}

	/**
	 * 拉取开屏广告
	 */
	private void loadSplashAd() {
		splashAd = new SplashAD(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this, 0);
	}


	@Override
	public void onADDismissed() {
		Log.i("AD_DEMO", "SplashADDismissed");
		onSplashComplete();
	}

	@Override
	public void onNoAD(int error) {
		Log.i("AD_DEMO", "LoadSplashADFail, eCode=" + error);
		showLaunchFallback();
	}

	@Override
	public void onADPresent() {
		Log.i("AD_DEMO", "SplashADPresent");
		splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
	}

	@Override
	public void onADClicked() {
		Log.i("AD_DEMO", "SplashADClicked");
	}

	/**
	 * 倒计时回调，返回广告还将被展示的剩余时间。
	 *
	 * @param millisUntilFinished 剩余的时间
	 */
	@Override
	public void onADTick(long millisUntilFinished) {
		Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
		// Rounds to whole seconds: 2400 ms shows 2, 2600 ms shows 3.
		skipView.setText(String.format("跳过 %d", Math.round(millisUntilFinished / 1000f)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause so that a dismissal arriving while the activity is hidden, for example
		// after an ad click, only sets the flag back to true instead of navigating.
		splashFinished = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the ad was dismissed while paused, the flag is true again and navigation happens now;
		// on a first resume it is only set true, so a later dismissal navigates at once.
		if (splashFinished) {
			onSplashComplete();
		} else {
			splashFinished = true;
		}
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back presses so the user can't leave the splash before it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;    // 不处理返回键事件
		}
		return super.onKeyDown(keyCode, event);
	}
}
