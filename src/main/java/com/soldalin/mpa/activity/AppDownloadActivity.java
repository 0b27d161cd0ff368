/*
 * Shows an app advertisement's web page and downloads the advertised app. createArguments builds
 * the page address with appid, token, ver and sys parameters and stores the ad in the bundle, and
 * onBundleReceived reads it back. initView exposes DownloadJsBridge to the page as "android"; its
 * downloadAPP posts a DownloadAd on EventBus, which this activity receives while registered
 * between onCreate and onDestroy, and then runs tryDownload on the UI thread. tryDownload sends
 * the user to the download service's settings when that service is disabled; otherwise it hands
 * the ad to UpdateHelper with this activity as the DownloadCallback, which may call back
 * onWifiWarning or onIntegralDownload.
 */
package com.soldalin.mpa.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.download.DownloadCallback;
import com.soldalin.mpa.download.UpdateHelper;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.model.AdvertisementList;
import com.soldalin.mpa.model.AdvertisementList.Ad;
import com.soldalin.mpa.model.DownloadAd;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.ParamBuilder;
import com.soldalin.mpa.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 广告图标的应用下载浏览器
 */
public class AppDownloadActivity extends WebActivity implements
		DownloadCallback {

	/**
	 * 应用广告
	 */
	private AdvertisementList.Ad ad;

	/**
	 * 创建参数
	 * 
	 * @param ad
	 *            广告
	 */
	public static Bundle createArguments(Ad ad) {
		// A fixed download page is used when the ad gives no info address.
		String url = ad.app.infoUrl;
		if (TextUtils.isEmpty(url)) {
			url = "https://www.app-host.example/Index/Api/downloadADPage";
		}
		// Each parameter is appended only if absent, and the separator is chosen per step: with ad
		// id 7, an address without "?" gets "?appid=7", and the following parameters start with
		// "&".
		if (!url.contains("appid=")) {
			url += urlSeparator(url) + "appid=" + ad.id;
		}
		if (!url.contains("token=")) {
			url += urlSeparator(url) + "token=" + UserSession.getToken();
		}
		if (!url
				.contains("ver=")) {
			url += urlSeparator(url) + "ver="
					+ DialogUtil.getVersionName(MPAApplication.appContext);
		}
		// This checks for "sys" anywhere in the address, not "sys=", so any address containing
		// that text skips the parameter.
		if (!url.contains("sys")) {
			url += urlSeparator(url) + "sys=" + "moliAndroid";
		}
		Bundle arguments = createBundle(url, ad.app.appName);
		arguments.putSerializable("ad", ad);
		return arguments;
	}

	/**
	 * url分隔符
	 * 
	 * @param url
	 *            原始url
	 * @return 返回'?'或者'&'
	 */
	private static String urlSeparator(String url) {
		// Returns "&" once the address already has a query part, otherwise "?".
		return url.contains("?") ? "&" : "?";
	}

	/**
	 * 检测下载是否可用
	 */
	private boolean isDownloadEnabled() {
		try {
			// getApplicationEnabledSetting throws when the package does not exist; the catch then
			// returns false, so a device without the download provider counts as disabled. The
			// default state counts as enabled.
			int enabled = getPackageManager()
					.getApplicationEnabledSetting(
							"com.android.providers.downloads");
			return enabled != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					&& enabled != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					&& enabled != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 提示用户打开下载服务
	 */
	private void openDownloadSettings() {
		ToastUtil.show("请启用下载服务哈");
		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Opens the system app-details page of the download provider so the user can enable it.
		intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
		startActivity(intent);
	}


	@Override
	public void onBundleReceived(Bundle arguments) {
		super.onBundleReceived(arguments);
		ad = (Ad) arguments.getSerializable("ad");
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		// The bridge keeps the ad held when initView runs; the page calls it as
		// window.android.downloadAPP().
		webGroup.getWebView().addJavascriptInterface(new DownloadJsBridge(ad),
				"android");
	}

	/**
	 * 尝试下载
	 * 
	 * @param ad
	 *            广告
	 */
	private void tryDownload(final Ad ad, final boolean newTask,
			final boolean locked) {
		if (!isDownloadEnabled()) {
			openDownloadSettings();
		} else {
			// The activity is passed as the DownloadCallback that receives onWifiWarning and
			// onIntegralDownload.
			UpdateHelper.download(this, newTask, locked, ad, ad.app.appName,
					"", AppDownloadActivity.this);
		}
	}

	/**
	 * 确认下载对话框
	 * 
	 * @param msg
	 *            消息内容
	 */
	public void showDownloadDialog(Ad ad, String msg, boolean newTask,
			boolean locked) {
		View view = View.inflate(this, R.layout.dialog_check_app_download, null);
		// A custom message replaces the dialog title only when it is non-empty; otherwise the
		// layout's own title stays.
		if (!TextUtils.isEmpty(msg)) {
			((TextView) view.findViewById(R.id.title)).setText(msg);
		}
		Dialog dlg = DialogUtil.showDialog(this, view, Gravity.CENTER);
		view.findViewById(R.id.btn_ok).setOnClickListener(
				new ConfirmDownloadListener(this, dlg, ad, newTask, locked));
		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new CancelDownloadListener(this, dlg));
		dlg.show();
	}

	@Override
	public void onWifiWarning(boolean newTask, Ad ad) {
		// Confirming the warning calls tryDownload again with locked set to true.
		showDownloadDialog(ad, "请在WIFI环境下下载，土豪请随意", newTask, true);
	}

	@Override
	public void onIntegralDownload(boolean newTask, Ad ad) {
		// An installed app only gets a toast; otherwise the "appForIntegral" request is sent with
		// the ad id, with a loading indicator shown until a callback hides it.
		if (UpdateHelper.isInstalled(this, ad.app.packageName)) {
			ToastUtil.show("您已安装该应用");
		} else {
			showLoading();
			HttpUtil.request(this, "appForIntegral",
					ParamBuilder.build(new String[] { "id", ad.id }),
					new IntegralSuccessCallback(this), new IntegralErrorCallback(this, ad, newTask));
		}
	}

	public static class DownloadJsBridge {

		public DownloadJsBridge(AdvertisementList.Ad ad) {
			this.ad = ad;
		}

		private AdvertisementList.Ad ad;

		@JavascriptInterface
		public void downloadAPP() {
			EventBus.getDefault().post(new DownloadAd(ad));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and unregistered before super.onDestroy, so events are
		// received for the whole life of the screen.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * With EventBus's default thread mode the event arrives on the thread that posted it, which is
	 * the JavaScript bridge thread; runOnUiThread moves the work to the UI thread.
	 */
	@Subscribe
	public void onEventMainThread(DownloadAd event) {
		runOnUiThread(new DownloadRunnable(this, event));
	}

	/** The page's download button: the ad's app is downloaded. */
	static class DownloadRunnable implements Runnable {
		private final AppDownloadActivity activity;
		private final DownloadAd event;

		DownloadRunnable(AppDownloadActivity activity, DownloadAd event) {
			this.activity = activity;
			this.event = event;
		}

		@Override
		public void run() {
			// A download started from the page always uses newTask true and locked false.
			activity.tryDownload(event.ad, true, false);
		}
	}

	/** Download anyway (not on WiFi). */
	static class ConfirmDownloadListener implements View.OnClickListener {
		private final AppDownloadActivity activity;
		private final Dialog dialog;
		private final Ad ad;
		private final boolean newTask;
		private final boolean locked;

		ConfirmDownloadListener(AppDownloadActivity activity, Dialog dialog, Ad ad, boolean newTask, boolean locked) {
			this.activity = activity;
			this.dialog = dialog;
			this.ad = ad;
			this.newTask = newTask;
			this.locked = locked;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.tryDownload(ad, newTask, locked);
		}
	}

	static class CancelDownloadListener implements View.OnClickListener {
		private final AppDownloadActivity activity;
		private final Dialog dialog;

		CancelDownloadListener(AppDownloadActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Closes the dialog without downloading.
			dialog.dismiss();
		}
	}

	/** The points task of the app is registered: its points come once it is installed. */
	static class IntegralSuccessCallback implements com.android.volley.Response.Listener<String> {
		private final AppDownloadActivity activity;

		IntegralSuccessCallback(AppDownloadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			activity.hideLoading();
			try {
				org.json.JSONObject json = new org.json.JSONObject(response);
				// Shows the "reason" field, or "message" when there is no reason, and nothing when
				// both are empty.
				String reason = json.optString("reason", json.optString("message"));
				if (!TextUtils.isEmpty(reason)) {
					ToastUtil.show(reason);
				}
			} catch (org.json.JSONException e) {
				ToastUtil.show("网络请求失败，请稍候再试！");
			}
		}
	}

	static class IntegralErrorCallback implements com.android.volley.Response.ErrorListener {
		private final AppDownloadActivity activity;
		private final Ad ad;
		private final boolean newTask;

		IntegralErrorCallback(AppDownloadActivity activity, Ad ad, boolean newTask) {
			this.activity = activity;
			this.ad = ad;
			this.newTask = newTask;
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			// The loading indicator is hidden on failure too, before the error toast.
			activity.hideLoading();
			ToastUtil.show("网络请求失败，请稍候再试！");
		}
	}
}
