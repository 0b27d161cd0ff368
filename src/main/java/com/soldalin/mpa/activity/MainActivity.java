/*
 * Runs the app's main screen. onCreate reads the launch extras "second", "print" and
 * "addPhotoFlag" into mode fields, puts the home fragment in content_frame (and, in second mode,
 * the local photos fragment in frame_myphoto), then shows one of three frames (print, fragment
 * group, my-photo) and either contentLayout or contentFrame. Picker results arrive in
 * onActivityResult, which uploads the chosen paths through two MianLogic processors, each behind a
 * loading dialog. Much state is shared through static flags on MPAApplication and on this class;
 * onKeyDown reads those flags to decide what the back key shows, and resetAppFlags clears them.
 * Permission outcomes and new-user events go out as broadcasts on AppConstants actions, and server
 * calls go through HttpUtil.
 */
package com.soldalin.mpa.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.tcms.WakeupAlarmManager;
import com.umeng.analytics.MobclickAgent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.app.SelectCallback;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.base.BaseFragmentActivityNew;
import com.soldalin.mpa.download.DownloadController;
import com.soldalin.mpa.logic.MianLogic;
import com.soldalin.mpa.login.WxLoginManager;
import com.soldalin.mpa.model.AdvertisementList;
import com.soldalin.mpa.model.EventDialog;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.model.InstallApkModel;
import com.soldalin.mpa.model.RegisterModel;
import com.soldalin.mpa.util.ActivityStarter;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.ConfigManager;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.KeyValueStore;
import com.soldalin.mpa.util.NetworkUtils;
import com.soldalin.mpa.util.ParamBuilder;
import com.soldalin.mpa.views.Mydialog;
import com.soldalin.mpa.widget.NewUserGiftDialog;
import com.soldalin.mpa.widget.NewUserInviteDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the SelectCallback for camera choice and the deferred permission check, and as the
 * NewUserInviteDialog.Callback for the recommend code and the gift dialog. The NewApi suppression
 * covers the API 23 permission calls made in this class.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseFragmentActivityNew implements SelectCallback, NewUserInviteDialog.Callback {

	private Dialog progressDialog;

	/**
	 * Static and read by killProcessIfNotRestarting at the end of onDestroy: if it is false, the
	 * whole process is killed. It is then reset to false, so a caller that wants the process kept
	 * must set it to true before each destroy.
	 */
	public static boolean restarting = false;

	private LinearLayout musicMakeLayout;
	private RelativeLayout bottomLayout;
	private LinearLayout titleLayout;
	private TextView deleteText;
	private TextView printText;
	private FrameLayout myPhotoFrame;
	private TextView makeText;
	private TextView secondaryText;
	private TextView confirmText;
	private LinearLayout contentLayout;
	private FrameLayout contentFrame;

	/**
	 * Parsed in onCreate from the string Build.VERSION.SDK and compared with 23 to decide whether
	 * READ_PHONE_STATE is requested.
	 */
	private Integer sdkVersion;

	/**
	 * Static, so the 2000 ms double-press window in onBackPressed carries over from one instance
	 * to the next. Its start value of 0 makes the first press always show the toast.
	 */
	private static long lastBackPressTime = 0;

	private HomeFragment homeFragment;

	private LocalPhotosFragment localPhotosFragment;

	/**
	 * Loaded from the "MPA" preference "isDbClick". Because the field starts false, a missing key
	 * gives false.
	 */
	private boolean dbClickEnabled;

	private MyPhotosFragment myPhotosFragment;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Set to true by resetActivityFlags for result codes 112, 113 and 114. Nothing in this class
	 * sets it back to false.
	 */
	public static boolean needsReset = false;
	/**
	 * Records that MPAApplication.imageLoaderReady was true when resetActivityFlags ran, so that
	 * the end of onActivityResult can set it to true again. It is cleared right after that
	 * restore.
	 */
	public static boolean pendingAppFlag = false;

	/**
	 * Copied into MPAApplication.wxEnabled in onCreate. It picks frame_myphoto over
	 * main_fragment_group and hides the music/make bar.
	 */
	private boolean secondMode;
	/**
	 * Only when this is true does addPrintFragment bring printFrame to the front.
	 */
	private boolean printMode;

	private FrameLayout fragmentGroup;
	private FrameLayout printFrame;

	/**
	 * Set from the launch extra and cleared on every onPause.
	 */
	public static boolean addPhotoFlag = false;
	public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();

	private ArrayList<String> selectedPaths;

	/**
	 * photoProcessor uploads the paths from result codes 112 and 2, and only it is init()-ed in
	 * onCreate. selectedPhotoProcessor uploads the paths from result 201. Each one has its own
	 * loading dialog field, photoDialog and selectDialog respectively.
	 */
	private MianLogic photoProcessor, selectedPhotoProcessor;
	private Mydialog photoDialog, selectDialog;

	private Intent launchIntent;

	private SharedPreferences preferences;

	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;

	NewUserInviteDialog newUserDialog;
	RegisterModel registerModel;

	public static boolean hasNewUser = false;
	/**
	 * Updated by connectivityReceiver to true only when an active network exists and reports
	 * itself available. It is true until the first broadcast arrives.
	 */
	boolean enabled = true;// 判断网络是否连接
	/**
	 * Set by markPermissionCheckPending and used up by the next onResume, which broadcasts the
	 * storage permission outcome and then clears it.
	 */
	private boolean pendingPermissionRequest = false;

	/**
	 * Passed to AlertUtils.requestConfig in onResume. It is created on the main thread and ignores
	 * every message.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private boolean initialized = false;

	/**
	 * Needs setContentView to have run first, because every findViewById here depends on the
	 * inflated activity_main layout. onCreate also needs it to run before photoProcessor.init().
	 */
	public void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		musicMakeLayout = (LinearLayout) findViewById(R.id.ll_music_make);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_buttom);
		deleteText = (TextView) findViewById(R.id.tv_delete);
		printText = (TextView) findViewById(R.id.main_tv_print);
		makeText = (TextView) findViewById(R.id.tv_make);
		confirmText = (TextView) findViewById(R.id.tv_confirm);
		secondaryText = (TextView) findViewById(R.id.tv_share);
		myPhotoFrame = (FrameLayout) findViewById(R.id.frame_myphoto);
		fragmentGroup = (FrameLayout) findViewById(R.id.main_fragment_group);
		printFrame = (FrameLayout) findViewById(R.id.frame_print);
		// This fragment is only attached, to main_fragment_group, when a result for requestCode
		// 1001 arrives.
		myPhotosFragment = new MyPhotosFragment();
		photoProcessor = new MianLogic(this, null);
		selectedPhotoProcessor = new MianLogic(this, null);

		if (secondMode) {
			musicMakeLayout.setVisibility(View.GONE);
		}

		musicMakeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Called for result codes 112, 113 and 114. For example, if imageLoaderReady is true on entry,
	 * pendingAppFlag becomes true, and the tail of onActivityResult sets imageLoaderReady to true
	 * again and clears pendingAppFlag.
	 */
	private void resetActivityFlags() {
		needsReset = true;

		if (MPAApplication.imageLoaderReady) {
			pendingAppFlag = true;
		}

		Log.i("MPAApplication.flag", "resetActitvityFlag.flag+++" + MPAApplication.imageLoaderReady);
	}

	/**
	 * Runs last in onDestroy, so unregistering and releasing have already happened before a
	 * possible kill.
	 */
	private void killProcessIfNotRestarting() {
		if (!MainActivity.restarting) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		restarting = false;
	}

	public void onReady() {
	}

	/**
	 * Stamps lastRecommendRequestTime before posting, so the interval check in onResume counts
	 * from this submission. Only a failure gives the user feedback: a toast with the exception
	 * text. The context is cast to Activity, so callers must pass an Activity.
	 */
	public void submitRecommendCode(final Context context, String recommendCode) {
		AppConstants.lastRecommendRequestTime = System.currentTimeMillis();
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", UserSession.getToken());
		param.put("ver", DialogUtil.getVersionName(context));
		param.put("sys", "appAndroid");
		param.put("code", recommendCode);

		HttpUtil.OnCallback callback = new HttpUtil.OnCallback<String>() {

			@Override
			public void onFinish() {
				MainActivity.this.runOnUiThread(new Runnable() {
					public void run() {

					}
				});
			}

			@Override
			public void onSuccess(String obj) {
			}

			@Override
			public void onFail(final Exception ex) {
				// Uses runOnUiThread so the toast is shown on the main thread whatever thread
				// HttpUtil calls back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.showToast(MainActivity.this, "填写邀请码失败" + ex.toString());
					}
				});
			}
		};

		HttpUtil.post((Activity) context, "https://www.albumapp.example/Index/Api/inputRecommendCode?", param, callback, null, null);
	}

	/**
	 * Asks only when the permission is not yet granted, using request code 10.
	 * onRequestPermissionsResult only handles code 102, so the answer to this request is not acted
	 * on in this class.
	 */
	public void requestPermission(String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 10);
		}
	}

	public void onStopCallback() {
	}

	@Override
	public void onRecommendCodeEntered(String recommendCode) {

		submitRecommendCode(this, recommendCode);
	}

	/**
	 * Posts the order id together with the session token, version and platform. All three
	 * callbacks are empty, so the response and any failure are dropped.
	 */
	public void requestOrderReturn(String orderId) {

		Map<String, String> param = new HashMap<String, String>();
		param.put("token", UserSession.getToken());
		param.put("orderid", orderId);
		param.put("ver", DialogUtil.getVersionName(this));
		param.put("sys", "appAndroid");

		HttpUtil.OnCallback callback = new HttpUtil.OnCallback<String>() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(String obj) {
			}

			@Override
			public void onFail(final Exception ex) {
			}
		};
		HttpUtil.post(this, "https://www.albumapp.example/Index/Api/getOrderReturn?", param, callback, null, null);
	}

	/**
	 * Finds the fragment by the "HOME" tag given in onCreate. FragmentTransaction.commit is
	 * asynchronous, so this can return null until that commit has run.
	 */
	public HomeFragment getHomeFragment() {
		HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HOME");

		return fragment;
	}

	/**
	 * Shows exactly one of the three frames: the fragment group normally, or the my-photo frame in
	 * second mode.
	 */
	public void addFragmentToLayout() {
		Log.i("textT", "addFragmentToLayout");
		if (!secondMode) {

			printFrame.setVisibility(View.GONE);
			fragmentGroup.setVisibility(View.VISIBLE);
			myPhotoFrame.setVisibility(View.GONE);
		} else {
			printFrame.setVisibility(View.GONE);
			fragmentGroup.setVisibility(View.GONE);
			myPhotoFrame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches frames like addFragmentToLayout. In second mode, when at least one photo is
	 * selected, it also replaces the confirm label with the make label and hides delete.
	 */
	public void addLocalPhotosFragment() {
		Log.i("textT", "addLocalPhotosFragment");
		if (!secondMode) {
			fragmentGroup.setVisibility(View.VISIBLE);
			myPhotoFrame.setVisibility(View.GONE);
			printFrame.setVisibility(View.GONE);

		} else {
			printFrame.setVisibility(View.GONE);
			fragmentGroup.setVisibility(View.GONE);
			myPhotoFrame.setVisibility(View.VISIBLE);

			if (AppConstants.selectedPhotoCount > 0) {
				confirmText.setVisibility(View.GONE);
				makeText.setVisibility(View.VISIBLE);
				deleteText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing outside print mode. In print mode it hides the other two frames, so calling it
	 * after the other frame methods leaves printFrame on top.
	 */
	public void addPrintFragment() {
		Log.i("textT", "addPrintFragment");
		if (printMode) {
			myPhotoFrame.setVisibility(View.GONE);
			fragmentGroup.setVisibility(View.GONE);
			printFrame.setVisibility(View.VISIBLE);
		}
	}

	public LinearLayout getTitleLayout() {
		return titleLayout;
	}

	public LinearLayout getMusicMakeLayout() {
		return musicMakeLayout;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public RelativeLayout getBottomLayout() {
		return bottomLayout;
	}

	@Override
	public void markPermissionCheckPending() {
		pendingPermissionRequest = true;
	}

	@Override
	public void onCameraSelected() {
		// Broadcast types sent on permissionResultAction in this class: 1 means granted, 2 means
		// storage denied (from onResume), and 3 means the camera was chosen.
		Intent intent = new Intent();
		intent.putExtra("type", 3);
		intent.setAction(AppConstants.permissionResultAction);
		sendBroadcast(intent);
	}

	public FrameLayout getContentFrame() {
		return contentFrame;
	}

	public TextView getDeleteText() {
		return deleteText;
	}

	public TextView getPrintText() {
		return printText;
	}

	/**
	 * Branches mostly on resultCode: 201 and 2 upload picked paths, 112 uploads normalised folder
	 * paths, 113 and 114 reset flags, and 1 refreshes local photos. requestCode 1001 is checked
	 * separately. The intent extras are read without null checks for 201, 112, 114 and 2, so those
	 * results must carry data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("textT", "onActivityResult");

		Log.i("activitylive", "+++++++++++onActivityResult" + resultCode);
		// The 201 path sits outside the else branch, so it never reaches the 1001 handling or the
		// imageLoaderReady restore at the end.
		if (resultCode == 201) {
			// 添加照片
			List<String> photos = data.getStringArrayListExtra("select_photos");
			if (photos.size() > 0) {
				selectDialog = DialogUtil.createLoadingDialog(this);
				selectedPhotoProcessor.upLoadPic(photos, selectDialog);
				homeFragment.refreshLocalPhotosHeader();

				showMainLayout();
			}
		} else {
			if (resultCode == 114) {
				resetActivityFlags();

				// -1 is the "no folder" default. A position of 0 or more is only logged.
				int position = data.getIntExtra("FloderPosition", -1);
				if (position >= 0) {
					Log.i("removeposition", "remove++++" + position);
				}
			}

			if (resultCode == 113) {
				resetActivityFlags();
			}
			if (resultCode == 112) {

				resetActivityFlags();
				List<String> paths = data.getStringArrayListExtra("PhotoFloderItemActivity");
				selectedPaths = new ArrayList<String>();
				selectedPaths.clear();

				for (int i = 0; i < paths.size(); i++) {
					if (!paths.get(i).startsWith("sdcard")) {
						selectedPaths.add("sdcard://" + paths.get(i));
					} else {
						selectedPaths.add(paths.get(i));
					}
				}
				if (selectedPaths.size() > 0) {
					photoDialog = DialogUtil.createLoadingDialog(this);
					photoProcessor.upLoadPic(selectedPaths, photoDialog);
					showMainLayout();
				} else {
					Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
					// Returning here on an empty selection also skips the 1001 handling, so the
					// imageLoaderReady restore is done here first.
					if (pendingAppFlag) {
						MPAApplication.imageLoaderReady = true;
					}
					pendingAppFlag = false;
					return;
				}
			}
			// Needs the fragment to exist. It reloads ConfigManager before refreshing the items,
			// then calls the fragment's onDestroy directly.
			if (resultCode == 1 && localPhotosFragment != null) {

				Log.i("MPAApplication.flag", "localPhotosFragment");
				ConfigManager.getInstance().init(this);
				localPhotosFragment.refreshItems(true);
				localPhotosFragment.onDestroy();
			}
			// Requires the "bitmap" extra. An empty list is skipped without showing a dialog.
			if (resultCode == 2 && data.hasExtra("bitmap")) {
				Log.i("MPAApplication.flag", "resultCode == 2 &&");
				List<String> paths = data.getStringArrayListExtra("bitmap");
				System.out.println("+++++++++resultCode == 2");
				if (paths.size() > 0) {
					photoDialog = DialogUtil.createLoadingDialog(this);
					photoProcessor.upLoadPic(paths, photoDialog);
				}
			}

			// Tested on requestCode, not resultCode, so it can run in the same call as the result
			// branches above. The controller may still be null right after the first replace
			// because commit is asynchronous, which is why it is checked.
			if (requestCode == 1001) {

				Log.i("MPAApplication.flag", "requestCode == 1001");
				System.out.println("+++++++++resultCode == 1001");
				fragmentManager = getSupportFragmentManager();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_fragment_group, myPhotosFragment, "frame_myphoto");
				fragmentTransaction.commit();
				if (myPhotosFragment.getPhotoController() != null)
					myPhotosFragment.getPhotoController().getPhotosData();
			}

			// Puts back the imageLoaderReady value that resetActivityFlags recorded, then clears
			// the record so it is not used again on a later result.
			if (pendingAppFlag) {
				MPAApplication.imageLoaderReady = true;
			}
			pendingAppFlag = false;
		}

	}

	/**
	 * When skipExitPrompt is not set and contentFrame is visible, the first press shows a toast
	 * and a second press within 2000 ms finishes the activity. For example, presses at t=10000 and
	 * t=11500 exit, but a second press at t=12500 only shows the toast again. super is never
	 * called, and both flags are cleared after every press, so skipExitPrompt only suppresses one
	 * prompt.
	 */
	@Override
	public void onBackPressed() {

		if (!MPAApplication.skipExitPrompt) {

			boolean visiable = contentFrame.getVisibility() == View.VISIBLE;
			if (visiable) {
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					DialogUtil.showToast(MainActivity.this, "再按一次退出应用");
					lastBackPressTime = System.currentTimeMillis();
				} else {
					this.finish();
				}
			}
		}

		MPAApplication.backKeyHandled = false;
		MPAApplication.skipExitPrompt = false;

	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		hasNewUser = getIntent().getBooleanExtra("isHaveNewUser", false);

		// Needed for the two @Subscribe methods, and paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		progressDialog = DialogUtil.createLoadingDialog(this);

		String adUrl = getIntent().getStringExtra("adUrl");

		// An ad URL in the launch intent opens WebActivity on top before this screen is laid out.
		if (!TextUtils.isEmpty(adUrl)) {
			ActivityStarter.start(this, WebActivity.class, WebActivity.createBundle(adUrl), 0, 0);
		}

		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_main);

		// Adds this instance to MPAApplication.activities. Nothing in this class removes it.
		MPAApplication.activities.add(this);

		if (sdkVersion.intValue() >= 23) {
			requestPermission(Manifest.permission.READ_PHONE_STATE);
		}
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);

		// homeFragment is always null in onCreate, so the home fragment is always added, replacing
		// anything restored into content_frame.
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment, "HOME").commit();
		}

		fragmentManager = getSupportFragmentManager();
		launchIntent = getIntent();

		secondMode = launchIntent.getBooleanExtra("second", false);
		printMode = launchIntent.getBooleanExtra("print", false);
		addPhotoFlag = launchIntent.getBooleanExtra("addPhotoFlag", false);
		// Later code reads this copy of secondMode: the try block just below and the back-key
		// handling in onKeyDown.
		MPAApplication.wxEnabled = secondMode;

		preferences = getSharedPreferences("MPA", Context.MODE_PRIVATE);
		dbClickEnabled = preferences.getBoolean("isDbClick", dbClickEnabled);

		localPhotosFragment = new LocalPhotosFragment();

		if (secondMode) {
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.frame_myphoto, localPhotosFragment, "localPhotos");
			fragmentTransaction.commit();
		}
		// Must run before photoProcessor.init and the layout calls below, which use the views
		// and processors it creates.
		initViews();
		photoProcessor.init();

		// Shows contentFrame with the frame layout applied when wxEnabled is off, and
		// contentLayout otherwise. Exceptions thrown while switching are swallowed.
		try {
			if (!MPAApplication.wxEnabled) {
				addFragmentToLayout();
				addPrintFragment();
				contentLayout.setVisibility(View.GONE);
				contentFrame.setVisibility(View.VISIBLE);
			} else {
				contentLayout.setVisibility(View.VISIBLE);
				contentFrame.setVisibility(View.GONE);
			}
		} catch (Exception ex) {

		}

		initAnalytics();
		AlertUtils.init(this);

		// Runs after addFragmentToLayout and addPrintFragment and sets the same three frames, so
		// print mode applies its frame again afterwards.
		addLocalPhotosFragment();
		// In second mode, addLocalPhotosFragment has already shown the my-photo frame, so the
		// print frame is not applied again.
		if (!secondMode) {
			addPrintFragment();
		}

		// Also listens for the "success" action, but connectivityReceiver only acts on
		// connectivity changes.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("success");
		registerReceiver(connectivityReceiver, filter);

		WakeupAlarmManager.getInstance(this).stopAwake();
	}

	@Override
	protected void onDestroy() {
		Log.i("activitylive", "+++++++++++onDestroy");
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		// Unregisters before super.onDestroy, so no event reaches a destroyed activity.
		EventBus.getDefault().unregister(this);
		DownloadController.getInstance(this).release();
		super.onDestroy();
		killProcessIfNotRestarting();
	}

	@Subscribe
	public void onEventMainThread(AdvertisementList.Ad ad) {

		showLoading();
		HttpUtil.request(this, "installSuccess", ParamBuilder.build(new String[] { "id", ad.id }), InstallApkModel.class, new HttpUtil.OnCallback<InstallApkModel>() {

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onSuccess(InstallApkModel obj) {
				DialogUtil.showToast(MainActivity.this, "安装成功");
			}

			@Override
			public void onFail(Exception ex) {
				DialogUtil.showToast(MainActivity.this, "安装失败");
			}

		});
	}

	@Subscribe
	public void onEventMainThread(EventDialog eventDialog) {

		if (eventDialog.showLoadingDialog) {
			showLoading();
		} else {
			hideLoading();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			if (AppConstants.fromGoodsExchange) {
				KeyValueStore store = KeyValueStore.get(this, "goodsExchangeUrl");
				Intent intent = new Intent(this, MyIntegralActivity.class);
				intent.putExtra("url", store.getString("goodsExchangeUrl"));
				startActivity(intent);
			}

			// Select mode is left first: the flags are reset and the normal make/delete header and
			// contentFrame come back.
			if (MPAApplication.selectMode) {
				resetAppFlags();
				confirmText.setVisibility(View.GONE);
				makeText.setVisibility(View.VISIBLE);
				deleteText.setVisibility(View.VISIBLE);
				printText.setVisibility(View.GONE);
				getContentFrame().setVisibility(View.VISIBLE);
				getContentLayout().setVisibility(View.GONE);
				onStopCallback();

				homeFragment.refreshLocalPhotosHeader();
				return false;
			} else {
				// With contentLayout visible: push plus wx finishes, push alone goes back to the
				// main layout, and without push the flags reset in debug mode or contentFrame
				// comes back otherwise.
				if (contentLayout.getVisibility() == View.VISIBLE) {
					onStopCallback();
					if (MPAApplication.pushEnabled) {
						if (MPAApplication.wxEnabled) {
							System.out.println("++++1");
							titleLayout.setVisibility(View.GONE);
							makeText.setVisibility(View.VISIBLE);
							deleteText.setVisibility(View.VISIBLE);
							printText.setVisibility(View.GONE);

							confirmText.setVisibility(View.VISIBLE);

							titleLayout.setVisibility(View.GONE);

							this.finish();
							resetAppFlags();
							return false;
						} else {
							System.out.println("++++2");
							showMainLayout();
							homeFragment.refreshLocalPhotosHeader();
							resetAppFlags();
							return false;
						}
					} else {
						System.out.println("++++3");

						if (MPAApplication.debugMode) {

							resetAppFlags();
							titleLayout.setVisibility(View.GONE);
							homeFragment.refreshLocalPhotosHeader();
							localPhotosFragment.notifyAdapterChanged();

							getBottomLayout().setVisibility(View.GONE);
							onReady();
						} else {
							contentLayout.setVisibility(View.GONE);
							contentFrame.setVisibility(View.VISIBLE);
						}
						// Only this branch passes a visible-contentLayout press on to the
						// framework.
						return super.onKeyDown(keyCode, event);
					}
				} else {

					// With contentLayout hidden, the same push/wx choice applies, but every path
					// falls through to super.onKeyDown at the end.
					if (MPAApplication.pushEnabled) {
						if (MPAApplication.wxEnabled) {
							System.out.println("++++4");
							confirmText.setVisibility(View.GONE);
							titleLayout.setVisibility(View.GONE);
							makeText.setVisibility(View.VISIBLE);
							deleteText.setVisibility(View.VISIBLE);
							printText.setVisibility(View.GONE);
							confirmText.setVisibility(View.VISIBLE);

							confirmText.setVisibility(View.GONE);
							titleLayout.setVisibility(View.GONE);
							this.finish();

							resetAppFlags();
						} else {
							System.out.println("++++5");
							showMainLayout();
							resetAppFlags();
							homeFragment.refreshLocalPhotosHeader();
						}
					} else {
						System.out.println("++++6");
						titleLayout.setVisibility(View.GONE);
						if (MPAApplication.debugMode) {

							resetAppFlags();
							homeFragment.refreshLocalPhotosHeader();

						}
						localPhotosFragment.notifyAdapterChanged();
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("textT", "onPause");
		Log.i("activitylive", "+++++++++++onPause");

		MobclickAgent.onPause(this);
		// Cleared here so that the launch extra applies only until the activity first leaves the
		// foreground.
		addPhotoFlag = false;

		startBackgroundSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if (requestCode == 102) {
			List<String> deniedList = new ArrayList<>();

			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					deniedList.add(permissions[i]);
				}
			}

			if (deniedList.size() > 0) {
				NetworkUtils.showPermissionDeniedDialog(this, this, false);
			} else {
				Intent intent = new Intent();
				intent.putExtra("type", 1);
				intent.setAction(AppConstants.permissionResultAction);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onRestart() {
		Log.i("activitylive", "+++++++++++onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("activitylive", "+++++++++++onResume");

		Log.i("textT", "onResume");

		MobclickAgent.onResume(this);

		// Reloads the session name, token and id from the user preferences when the in-memory id
		// is empty.
		if (UserSession.userId.equals("")) {
			SharedPreferences preferences = DialogUtil.getUserPreferences();
			UserSession.userName = preferences.getString(AppConfig.KEY_USER_NAME, "");
			UserSession.userToken = preferences.getString(AppConfig.KEY_USER_TOKEN, "");
			UserSession.userId = preferences.getString(AppConfig.KEY_USER_ID, "");
			DialogUtil.setUserId(UserSession.userId);
		}

		String requestIntervalTime = KeyValueStore.get(this, "requestIntervalTime").getString("requestIntervalTime");
		long requestSpInterval;

		// The stored interval is in milliseconds, and a missing or empty value counts as 0. For
		// example, with "60000" and a submission 30 s ago, the config request is skipped. A
		// lastRecommendRequestTime of 0 always passes.
		if (requestIntervalTime == null || requestIntervalTime.equals("")) {
			requestSpInterval = Long.parseLong("0");
		} else {
			requestSpInterval = Long.parseLong(requestIntervalTime);
		}

		if (AppConstants.lastRecommendRequestTime == 0 || (System.currentTimeMillis() - AppConstants.lastRecommendRequestTime) > requestSpInterval) {
			if (!hasNewUser) {
				AlertUtils.requestConfig(this, handler);
			}
		}

		// The new-user data must be in the "data" extra of the launch intent. The newUserDialog
		// null check shows the invite dialog and sends newUserAction only once per instance,
		// although onResume runs many times.
		if (hasNewUser) {
			Intent newUserIntent = getIntent();
			registerModel = (RegisterModel) newUserIntent.getSerializableExtra("data");

			if (registerModel.getNewUserDialog() != null) {
				if (newUserDialog == null) {
					newUserDialog = new NewUserInviteDialog(this, registerModel.getNewUserDialog());
					newUserDialog.setCallback(this);

					newUserDialog.show();
					Intent intent = new Intent();

					intent.setAction(AppConstants.newUserAction);
					sendBroadcast(intent);

				}

			}
		}

		// Reports the outcome of a deferred check as type 2 (denied) or type 1 (granted). Either
		// way pendingPermissionRequest is cleared below, so each check is reported once.
		if (pendingPermissionRequest) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// 授权相册失败
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setAction(AppConstants.permissionResultAction);
				sendBroadcast(intent);
			} else {
				// 授权相册成功
				Intent intent = new Intent();
				intent.putExtra("type", 1);
				intent.setAction(AppConstants.permissionResultAction);
				sendBroadcast(intent);
			}
		}

		pendingPermissionRequest = false;

	}

	@Override
	protected void onStart() {
		Log.i("activitylive", "+++++++++++onStart");
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/** Set by the photo grid when the depot (folders) page was last shown. */
	public boolean photo_or_depot;

	/** The bottom bar with the make and delete buttons. */
	public LinearLayout getBottomBar() {
		// getBottomBar, getEditBar and getSelectBar all return musicMakeLayout. Only getTabBar
		// returns bottomLayout.
		return musicMakeLayout;
	}

	public View getTabBar() {
		return bottomLayout;
	}

	public View getEditBar() {
		return musicMakeLayout;
	}

	public View getSelectBar() {
		return musicMakeLayout;
	}

	/** Lays the bars out again after their visibility changed. */
	public void refreshBars() {
		titleLayout.requestLayout();
		bottomLayout.requestLayout();
	}

	/** Leaves the local photos' edit mode: the header shows "make" again and the edit bar hides. */
	public void cancelEdit() {
		confirmText.setVisibility(View.GONE);
		makeText.setVisibility(View.VISIBLE);
		musicMakeLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		// Runs after the visibility changes so the bars are laid out with their new state.
		refreshBars();
	}

	public void showMyPhotosFragment() {
		// Depends on getHomeFragment, which can be null until the commit from onCreate has run.
		getHomeFragment().showMyPhotosPage();
	}

	/** The sliding side menu of this version is gone: nothing to unlock or open. */
	public void slidingPermit() {
	}

	public void sliding() {
	}

	public TextView getMakeText() {
		return makeText;
	}

	public TextView getSecondaryText() {
		return secondaryText;
	}

	public TextView getConfirmText() {
		return confirmText;
	}

	/**
	 * Shows the fragment group with the make bar and clears debugMode, which changes the branch
	 * onKeyDown takes on the next back press.
	 */
	public void showMainLayout() {
		printFrame.setVisibility(View.GONE);
		fragmentGroup.setVisibility(View.VISIBLE);
		myPhotoFrame.setVisibility(View.GONE);
		musicMakeLayout.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.GONE);
		MPAApplication.debugMode = false;
	}

	public void showLocalPhotos() {
		printFrame.setVisibility(View.GONE);
		fragmentGroup.setVisibility(View.GONE);
		myPhotoFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides contentLayout and shows contentFrame, the same swap as the non-debug back path in
	 * onKeyDown.
	 */
	public void showContentLayout() {
		contentLayout.setVisibility(View.GONE);
		contentFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears all five global flags. imageLoaderReady is cleared too, and only onActivityResult's
	 * pendingAppFlag path sets it back to true.
	 */
	public void resetAppFlags() {
		MPAApplication.selectMode = false;
		MPAApplication.wxEnabled = false;
		MPAApplication.pushEnabled = false;
		MPAApplication.debugMode = false;

		MPAApplication.imageLoaderReady = false;
	}

	public void initAnalytics() {
		// Only registers this activity with WxLoginManager.
		WxLoginManager.register(this, true);
	}

	public void startBackgroundSync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	@Override
	public void showNewUserGiftDialog() {
		// Uses the registerModel that onResume loaded on the new-user path, so the gift dialog is
		// built from the same data as the invite dialog.
		if (registerModel.getNewUserDialog() != null) {
			new NewUserGiftDialog(this, registerModel.getNewUserDialog()).show();
		}

	}

	/**
	 * 网络监控广播
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only connectivity changes update enabled. "success" broadcasts arrive through the
			// same filter and are ignored.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = connectivityManager.getActiveNetworkInfo();
				enabled = networkInfo != null && networkInfo.isAvailable();
			}
		}
	};
}
