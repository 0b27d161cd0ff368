/*
 * Runs the app's entry screen: a returning user with a stored token sees a splash and is sent to
 * the main screen, and a new user signs in through WeChat. The sign-in chain passes from the login
 * click or a broadcast to the access-token exchange, then the WeChat profile, the app's own
 * register call, and finally enterMain. Each step runs in an HTTP callback that calls the next
 * activity method. UserSession's static fields and the preferences from DialogUtil hold the shared
 * login state. Handler message 1000 ends the splash, and permission checks can delay entry until
 * the user grants them.
 */
package com.soldalin.mpa.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.manager.SplashAdManager;
import com.soldalin.mpa.login.WxLoginManager;
import com.soldalin.mpa.base.BaseActivityNew;
import com.soldalin.mpa.model.SplashImage;
import com.soldalin.mpa.model.WXLoginModel;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.PermissionRequester;
import com.soldalin.mpa.util.ScreenUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation only quiets lint about API 23 calls such as checkSelfPermission; the sdkVersion
 * checks still guard those calls at run time.
 */
@TargetApi(Build.VERSION_CODES.M)
/**
 * 登陆页个人信息托管处
 */
public class WXEntryLoginActivity extends BaseActivityNew implements View.OnClickListener {

	/**
	 * The shared loading dialog, replaced on each login attempt and dismissed by the failure
	 * callbacks, onStop and onDestroy.
	 */
	Dialog progressDialog;
	/**
	 * Created first in onCreate. Its message 1000 ends the splash; the skip and ad listeners
	 * remove that message before they navigate.
	 */
	LoginHandler handler;
	private RelativeLayout loginLayout;
	private RelativeLayout splashLayout;
	/**
	 * The WeChat auth code delivered by the "get_wx_user_info" broadcast.
	 */
	private String requestCode;

	/**
	 * Set when the user leaves for the settings screen from the help dialog, so onResume rechecks
	 * permissions once on return.
	 */
	boolean permissionRequested = false;
	/**
	 * Parsed in onCreate before initViews, which compares it against 23.
	 */
	private Integer sdkVersion;
	private GetWXUserInfoReceiver wxUserInfoReceiver;
	/**
	 * Set by a click on the splash ad and handed to the main screen as the "adUrl" extra.
	 */
	public String adUrl;
	/**
	 * Makes enterMain take effect only once, since the splash timer, the skip button, the ad,
	 * permission results and a successful register can each call it.
	 */
	boolean navigated = false;
	/**
	 * Requests the user's WeChat profile with the access token and open id; UserInfoCallback
	 * handles the reply.
	 */
	private void fetchWxUserInfo(WXLoginModel model) {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ model.getAccess_token() + "&openid=" + model.getOpenid();
		DialogUtil.log("....>>OpenIds:" + model.getOpenid());
		HttpUtil.get(url, new UserInfoCallback(this), null);
	}

	/**
	 * Collects the name of every installed package, logging each one, and checks whether the given
	 * name is among them.
	 */
	private boolean isPackageInstalled(Context context, String packageName) {
		PackageManager packagemanager = context.getPackageManager();
		List<PackageInfo> list = packagemanager.getInstalledPackages(0);
		List<String> packages = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String packName = list.get(i).packageName;
				DialogUtil.log("::::::::|" + packName);
				packages.add(packName);
			}
		}
		return packages.contains(packageName);
	}

	/**
	 * Exchanges the WeChat auth code for an access token; AccessTokenCallback continues the chain.
	 */
	private void requestAccessToken(String code) {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
				+ code + "&grant_type=authorization_code";

		HttpUtil.get(url, new AccessTokenCallback(this), null);
	}

	/**
	 * Binds the views and registers the login broadcast receiver. It loads or resets the stored
	 * session, then either starts the splash for a logged-in user or asks a new user for
	 * permissions.
	 */
	private void initViews() {
		loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
		loginLayout.setOnClickListener(this);

		splashLayout = (RelativeLayout) findViewById(R.id.wxentity_rl);
		View mJumpTv = findViewById(R.id.tvJump);
		mJumpTv.setVisibility(View.GONE);
		mJumpTv.setOnClickListener(new JumpClickListener(this));

		SharedPreferences pref = DialogUtil.getPreferences();
		String appVersion = pref.getString(AppConfig.PREF_APP_VERSION, "");
		String currentVersion = DialogUtil.getVersionName(this);
		// When the stored version differs from the running one, for example on a first launch or
		// an app update, the token, open id and extra are wiped from preferences and memory, so
		// the user must log in again.
		if (!currentVersion.equals(appVersion)) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(AppConfig.PREF_APP_VERSION, currentVersion);
			editor.putString(AppConfig.PREF_TOKEN, "");
			editor.putString(AppConfig.PREF_OPEN_ID, "");
			editor.putString(AppConfig.PREF_EXTRA, "");
			editor.commit();
			UserSession.nickname = "";
			UserSession.avatar = "";
			UserSession.token = "";
		}
		// An empty in-memory token, as in a fresh process, is refilled from preferences.
		if (UserSession.token.equals("")) {
			UserSession.nickname = pref.getString(AppConfig.PREF_NICKNAME, "");
			UserSession.avatar = pref.getString(AppConfig.PREF_AVATAR, "");
			UserSession.token = pref.getString(AppConfig.PREF_TOKEN, "");
			UserSession.extra = pref.getString(AppConfig.PREF_EXTRA, "");
			DialogUtil.setToken(UserSession.token);
		}
		// With a token present, the screen registers with the chat and push endpoints and shows
		// the cached splash image. It then loads the next splash for later and schedules message
		// 1000.
		if (!UserSession.token.equals("")) {
			DialogUtil.setToken(UserSession.token);
			DialogUtil.prepare(this);
			registerTaobaoIM(UserSession.getToken());
			registerJPush(UserSession.getToken());
			SplashImage image = SplashAdManager.getSplashImage();
			showSplash(splashLayout, mJumpTv, image);
			new SplashAdManager().load(this);
			fadeInSplash();
			// The splash lasts 3000 ms without an image, otherwise the image's own show time, for
			// example 5000 ms if the image says so.
			handler.sendEmptyMessageDelayed(1000,
					image == null ? 3000 : image.getShowTime());
		} else {
			// Without a token, permissions are asked with request code 100.
			// onRequestPermissionsResult enters the main screen only when a token exists, so the
			// user stays here to log in.
			if (sdkVersion >= 23) {
				PermissionRequester.with(this)
						.requestCode(100)
						.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_PHONE_STATE).request();
			}
		}
		// Registered on both branches and unregistered in onDestroy. From API 33 it is not
		// exported; before that, senders need AppConstants.RECEIVER_PERMISSION.
		wxUserInfoReceiver = new GetWXUserInfoReceiver();
		IntentFilter intentFilter = new IntentFilter("get_wx_user_info");
		intentFilter.setPriority(Integer.MAX_VALUE);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(wxUserInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxUserInfoReceiver, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
		}
	}

	/**
	 * Fades the splash in from half to full opacity over one second.
	 */
	private void fadeInSplash() {
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1f);
		anim.start();
		anim.setDuration(1000);
		splashLayout.setAnimation(anim);
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must either quit or go to settings. The settings
	 * path raises permissionRequested so onResume rechecks.
	 */
	public void showPermissionHelpDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(R.string.help);
		alertDialog.setMessage(R.string.string_help_text);

		alertDialog.setNegativeButton(R.string.quit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		alertDialog.setPositiveButton(R.string.settings,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						permissionRequested = true;
						openAppSettings();
					}
				});

		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Falls back to the bundled logo and background when there is no image or its file is missing,
	 * and keeps the skip button hidden. Otherwise the ad bitmap fills the background and skip is
	 * shown. Tapping the background opens the ad only when it has a non-empty URL.
	 */
	public void showSplash(View rootView, View jumpButton, SplashImage image) {
		loginLayout.setVisibility(View.GONE);
		if (image == null || image.filePath == null
				|| !new File(image.filePath).exists()) {
			findViewById(R.id.iv_logo).setBackgroundResource(
					R.drawable.lauch_logo);
			findViewById(R.id.top_view).setVisibility(View.VISIBLE);
			rootView.setBackgroundResource(R.drawable.lauch_bg);
			jumpButton.setVisibility(View.GONE);
		} else {
			findViewById(R.id.iv_logo).setVisibility(View.GONE);
			findViewById(R.id.top_view).setVisibility(View.GONE);
			rootView.setBackgroundDrawable(new BitmapDrawable(getResources(),
					image.filePath));
			jumpButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(image.getAdUrl())) {
				rootView.setOnClickListener(new AdClickListener(this, image));
			}
		}
	}

	/**
	 * Sends the session token to the server's chat registration endpoint; IMRegisterCallback only
	 * logs the reply.
	 */
	public void registerTaobaoIM(String token) {
		String url = AppConfig.BASE_URL
				+ "/Index/Api/registerTaobaoOpenIM?token=" + token;
		HttpUtil.get(url, new IMRegisterCallback(this), null);
	}

	public void openAppSettings() {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:"+getPackageName()));
		startActivity(intent);
	}

	/**
	 * Sends this device's push registration id together with the token to the server.
	 */
	public void registerJPush(String token) {
		String jgId = JPushInterface.getRegistrationID(this);
		System.out.println("jgId = " + jgId);

		String url = AppConfig.BASE_URL + "/Index/Api/registerJPush?id="
				+ jgId + "&token=" + token;
		HttpUtil.get(url, new JPushRegisterCallback(this), null);
	}

	/**
	 * Posts the profile fields that UserInfoCallback stored in UserSession. The version name goes
	 * under both "version" and "ver". RegisterCallback takes the reply.
	 */
	public void registerUser() {
		DialogUtil.prepare(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("unionId", UserSession.unionId);
		params.put("nickname", UserSession.nickname);
		params.put("avatar", UserSession.avatar);
		params.put("version", DialogUtil.getVersionName(this));
		params.put("ver", DialogUtil.getVersionName(this));
		params.put("sys", "moliAndroid");

		RegisterCallback callback = new RegisterCallback(this);
		String url = AppConfig.BASE_URL + "/index/api/register";
		HttpUtil.post(this, url, params, callback, null);
	}


	/**
	 * Starts the main screen, passing adUrl only when it is set. It then opens any pending push
	 * target on top and closes this screen.
	 */
	public void enterMain(){
		if(!navigated){
			navigated = true;
			Intent intent = new Intent(this, MainActivity.class);
			if(!TextUtils.isEmpty(adUrl)) {
				intent.putExtra("adUrl", adUrl);
			}
			startActivity(intent);
			handlePushPayload();
			finish();
		}
	}

	/**
	 * Opens the screen named by the last stored push payload: types 1 to 3 open a web page when a
	 * url is stored, 5 opens delivery tracking and 6 opens an order detail. Writing null for
	 * "type" removes the key, so the payload is acted on only once.
	 */
	public void handlePushPayload(){
		SharedPreferences pref = getSharedPreferences("JGPUSH", Context.MODE_PRIVATE);
		String type = pref.getString("type", null);
		if("1".equals(type)
				|| "2".equals(type)
				|| "3".equals(type)){
			String url = pref.getString("url", null);
			if(url != null){
				PushWebViewActivity.start(this, url, type);
			}

		}else if("5".equals(type)){
			//物流
			String outerOrderId = pref.getString("strOuterOrderId", null);
			String courierId = pref.getString("courierId", null);
			String like = pref.getString("strUrl", null);
			String realUrl = pref.getString("strUrlType", null);
			String orderId = pref.getString("orderId", null);
			DeliveryActivity.start(this, outerOrderId, courierId, like, realUrl, orderId);
		}else if("6".equals(type)){
			//订单
			String orderId = pref.getString("orderId", null);
			String isPay = pref.getString("isPay", null);

			MyOrderDetailActivity.start(this, orderId);
		}

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("type", null);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// 判断手机是否安装了微信
		if (!isPackageInstalled(this, "com.tencent.mm")) {
			DialogUtil.showToast(WXEntryLoginActivity.this, "您暂未安装微信，请先安装微信！");
			return;
		}
		progressDialog = DialogUtil.showLoading(this);
		if (!progressDialog.isShowing())
			progressDialog.show();
		// WxLoginManager reports to LoginCallback, whose success hands the auth code to
		// requestAccessToken.
		WxLoginManager.login(this, true, new LoginCallback(this));
	}

	/**
	 * A second entry into the chain. A broadcast whose getSucceed is true carries an auth code,
	 * which goes through the same token exchange as a direct login.
	 */
	public class GetWXUserInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isSucceed = intent.getBooleanExtra("getSucceed", false);
			requestCode = intent.getStringExtra("requestCode");
			if (isSucceed) {
				progressDialog = DialogUtil.showLoading(WXEntryLoginActivity.this);
				if (!progressDialog.isShowing())
					progressDialog.show();
				requestAccessToken(requestCode);
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the early return below because onDestroy dereferences handler.
		handler = new LoginHandler(this);

		// A launch that only brings an existing task forward closes this screen at once, without
		// showing anything.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		ScreenUtil.setup(this, false, 720, 1280);
		setContentView(R.layout.activity_wxentry);

		MPAApplication.activities.add(this);
		// Must run before initViews, which reads sdkVersion.
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}

		initViews();

	}

	@Override
	protected void onDestroy() {
		// Queued messages are dropped so a pending splash message cannot navigate after
		// destruction. The dialog is closed and the receiver is unregistered.
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		handler = null;

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (wxUserInfoReceiver != null) {
			unregisterReceiver(wxUserInfoReceiver);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	/**
	 * Handles request codes 100 and 108 alike. Any denial shows the help dialog; if all are
	 * granted, only a logged-in user moves on.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		List<String> permissionList = new ArrayList<String>();
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(permissions[i]);
			}
		}
		if (permissionList.size() > 0) {
			showPermissionHelpDialog();
		} else {
			if (!UserSession.token.equals("")) {
				enterMain();
			}
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
		// Runs only after a visit to settings. The permissions are checked again: a logged-in user
		// moves on when both are granted, otherwise they are requested again with code 108.
		if (sdkVersion >= 23 && permissionRequested) {
			int permissionResult = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int permissionPhone = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (permissionResult == PackageManager.PERMISSION_GRANTED
					&& permissionPhone == PackageManager.PERMISSION_GRANTED) {
				if (!UserSession.token.equals("")) {
					enterMain();
				}
			} else {
				PermissionRequester
						.with(this)
						.requestCode(108)
						.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_PHONE_STATE).request();
			}
			// Cleared so the recheck happens once per visit to settings.
			permissionRequested = false;
		}
	}

	/**
	 * Reaches the activity through a weak reference to call enterMain.
	 */
	public class LoginHandler extends Handler {
		WeakReference<WXEntryLoginActivity> activityRef;

		public LoginHandler(WXEntryLoginActivity activity) {
			activityRef = new WeakReference<WXEntryLoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 1000 ends the splash. On API 23 and above it checks both permissions: if
			// granted it enters the main screen, otherwise it requests them with code 108 and
			// onRequestPermissionsResult decides.
			if (msg.what == 1000) {
				try {
					sdkVersion = Integer.valueOf(Build.VERSION.SDK);
				} catch (NumberFormatException e) {

				}
				if (sdkVersion >= 23) {
					int permissionResult = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					int permissionPhone = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
					if (permissionResult == PackageManager.PERMISSION_GRANTED
							&& permissionPhone == PackageManager.PERMISSION_GRANTED) {
						activityRef.get().enterMain();
					} else {
						PermissionRequester
								.with(WXEntryLoginActivity.this)
								.requestCode(108)
								.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_PHONE_STATE).request();
					}
				} else {
					activityRef.get().enterMain();
				}
			}
		}
	}

	/**
	 * Closes the loading dialog when the screen leaves view, for example while WeChat is in front.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/** Skip: straight on to the main screen. */
	static class JumpClickListener implements View.OnClickListener {
		private final WXEntryLoginActivity activity;

		JumpClickListener(WXEntryLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Dropping the pending splash message keeps it from later running a permission check
			// after the user has moved on.
			activity.handler.removeMessages(1000);
			activity.enterMain();
		}
	}

	/** The splash ad: the main screen opens it. */
	static class AdClickListener implements View.OnClickListener {
		private final WXEntryLoginActivity activity;
		private final SplashImage image;

		AdClickListener(WXEntryLoginActivity activity, SplashImage image) {
			this.activity = activity;
			this.image = image;
		}

		@Override
		public void onClick(View v) {
			// Set before enterMain, which reads it into the intent.
			activity.adUrl = image.getAdUrl();
			activity.handler.removeMessages(1000);
			activity.enterMain();
		}
	}

	/** WeChat's answer to the login: an auth code goes on to the access token. */
	static class LoginCallback implements WxLoginManager.Callback {
		private final WXEntryLoginActivity activity;

		LoginCallback(WXEntryLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String code) {
			activity.requestAccessToken(code);
		}

		@Override
		public void onFail(String message) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			DialogUtil.showToast(activity, TextUtils.isEmpty(message) ? "微信登录失败" : message);
		}
	}

	/**
	 * Base for the HTTP callbacks. Any failure closes the loading dialog and shows a network error
	 * toast; onFinish does nothing.
	 */
	static abstract class TextCallback implements HttpUtil.OnCallback<String> {
		final WXEntryLoginActivity activity;

		TextCallback(WXEntryLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onFail(Exception ex) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			DialogUtil.showToast(activity, "网络连接失败，请稍后再试！");
		}
	}

	/** WeChat's access token and open id: on to the user's WeChat profile. */
	static class AccessTokenCallback extends TextCallback {
		AccessTokenCallback(WXEntryLoginActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(String json) {
			// A reply that fails to parse into a model, or lacks an access token, is treated as a
			// failure through onFail(null).
			WXLoginModel model = new com.google.gson.Gson().fromJson(json, WXLoginModel.class);
			if (model == null || TextUtils.isEmpty(model.getAccess_token())) {
				onFail(null);
				return;
			}
			SharedPreferences.Editor editor = DialogUtil.getPreferences().edit();
			// The open id is saved at once, before the profile request.
			editor.putString(AppConfig.PREF_OPEN_ID, model.getOpenid()).commit();
			activity.fetchWxUserInfo(model);
		}
	}

	/** The WeChat profile (nickname, avatar, union id): the user is registered with it. */
	static class UserInfoCallback extends TextCallback {
		UserInfoCallback(WXEntryLoginActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(String json) {
			try {
				org.json.JSONObject info = new org.json.JSONObject(json);
				// optString yields an empty string for a missing key, so absent fields are stored
				// as empty.
				UserSession.nickname = info.optString("nickname");
				UserSession.avatar = info.optString("headimgurl");
				UserSession.unionId = info.optString("unionid");
				SharedPreferences.Editor editor = DialogUtil.getPreferences().edit();
				editor.putString(AppConfig.PREF_NICKNAME, UserSession.nickname);
				editor.putString(AppConfig.PREF_AVATAR, UserSession.avatar);
				editor.commit();
				activity.registerUser();
			} catch (org.json.JSONException e) {
				onFail(e);
			}
		}
	}

	/** The app's account for the WeChat user: its token is kept and the main screen opens. */
	static class RegisterCallback extends TextCallback {
		RegisterCallback(WXEntryLoginActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(String json) {
			try {
				org.json.JSONObject reply = new org.json.JSONObject(json);
				org.json.JSONObject data = reply.optJSONObject("data");
				// Success needs status "ok" and a data object. Otherwise the dialog is closed and
				// the server's reason is shown, or a default login-failed text.
				if (!"ok".equals(reply.optString("status")) || data == null) {
					if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					DialogUtil.showToast(activity, reply.optString("reason", "登录失败"));
					return;
				}
				// The token is kept in memory and preferences, and set on DialogUtil, before the
				// chat and push registrations that send it and before enterMain.
				UserSession.token = data.optString("token");
				UserSession.extra = data.optString("extra");
				SharedPreferences.Editor editor = DialogUtil.getPreferences().edit();
				editor.putString(AppConfig.PREF_TOKEN, UserSession.token);
				editor.putString(AppConfig.PREF_EXTRA, UserSession.extra);
				editor.commit();
				DialogUtil.setToken(UserSession.token);
				activity.registerTaobaoIM(UserSession.token);
				activity.registerJPush(UserSession.token);
				activity.enterMain();
			} catch (org.json.JSONException e) {
				onFail(e);
			}
		}
	}

	/** The chat account is registered; nothing to show. */
	static class IMRegisterCallback extends TextCallback {
		IMRegisterCallback(WXEntryLoginActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(String json) {
			DialogUtil.log("registerTaobaoOpenIM: " + json);
		}

		/**
		 * Left empty so a failed background registration shows no toast and leaves the dialog
		 * alone.
		 */
		@Override
		public void onFail(Exception ex) {
		}
	}

	/** The push id is registered; nothing to show. */
	static class JPushRegisterCallback extends TextCallback {
		JPushRegisterCallback(WXEntryLoginActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(String json) {
			DialogUtil.log("registerJPush: " + json);
		}

		/**
		 * Left empty for the same reason: a failed push registration stays silent.
		 */
		@Override
		public void onFail(Exception ex) {
		}
	}
}
