/*
 * Wraps the Alibaba IM kit in one process-wide instance. ImConnect logs in quietly, openService
 * opens the customer-service chat and logs in on demand, and ImLogout ends the session. The kit,
 * login flag, cached credentials, loading dialog and isResponse are shared between these methods
 * and the asynchronous login callbacks. In openService, a missing kit, a login error or the 5 s
 * dialog timeout each fall back to ConsultActivity. register asks for camera and microphone
 * permission on API 23 and above.
 */
package com.soldalin.mpa.Im;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.soldalin.mpa.activity.ConsultActivity;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.StringUtil;

public class AliImEvent {
	/**
	 * Holds whichever context was passed on the first getInstance or init call.
	 */
	private static AliImEvent mAliImEvent;
	YWIMKit mIMKit;
	/**
	 * Set only from the login and logout callbacks, so it is still false while a login is in
	 * flight.
	 */
	boolean isLogin = false;
	Context mContext;
	private String mUserId = null;
	private String mPassWord = null;
	Dialog dialog;
	/**
	 * Marks that a login outcome or the timeout has been handled; showDialog resets it, and the
	 * success callback opens the chat only while it is false.
	 */
	boolean isResponse = false;

	public AliImEvent(Context context) {
		mContext = context;
	}

	/**
	 * Later calls ignore their context and return the instance built on the first call; activities
	 * are started from it with FLAG_ACTIVITY_NEW_TASK, so it need not be an Activity.
	 */
	public static AliImEvent getInstance(Context context) {
		if (mAliImEvent == null) {
			synchronized (AliImEvent.class) {
				if (mAliImEvent == null) {
					mAliImEvent = new AliImEvent(context);
				}
			}
		}
		return mAliImEvent;
	}

	public static void init(Context context) {
		if (mAliImEvent == null) {
			synchronized (AliImEvent.class) {
				if (mAliImEvent == null) {
					mAliImEvent = new AliImEvent(context);
				}
			}
		}
	}

	/**
	 * Does nothing once logged in; the result arrives later through the callback, which only
	 * updates isLogin.
	 */
	public void ImConnect(String userid, String password) {
		if (!isLogin) {
			mIMKit = YWAPI.getIMKitInstance(userid, "YOUR_IM_APP_KEY");
			if (mIMKit == null) {
				return;
			}
			mUserId = userid;
			mPassWord = password;
			// If either argument is null, both fall back to the session user id and a password
			// built from it with DialogUtil.encode, the same pair openService uses.
			if (mUserId == null || mPassWord == null) {
				mUserId = UserSession.userId;
				mPassWord = DialogUtil.encode(UserSession.userId + "-moli-jdui-"
						+ UserSession.userId);
			}
			mIMKit.getLoginService().login(
					YWLoginParam.createLoginParam(mUserId, mPassWord),
					new IWxCallback() {
						@Override
						public void onSuccess(Object... arg0) {

							isLogin = true;
						}

						@Override
						public void onProgress(int arg0) {
							System.out.println(arg0);
						}

						@Override
						public void onError(int arg0, String arg1) {
							isLogin = false;
						}
					});
		}
	}

	/**
	 * isLogin is cleared only when logout succeeds; on error it keeps its value.
	 */
	public void ImLogout() {
		if (mIMKit != null) {
			mIMKit.getLoginService().logout(new IWxCallback() {
				@Override
				public void onSuccess(Object... arg0) {
					System.out
							.println("退出登录=========================================");
					isLogin = false;
				}

				@Override
				public void onProgress(int arg0) {
					System.out.println("onprogress");
				}

				@Override
				public void onError(int arg0, String arg1) {
					System.out.println("退出error========================================");
				}
			});
		}
	}

	public YWIMKit getYWIMKit() {
		if (mIMKit != null) {
			return mIMKit;
		}
		return null;
	}

	/**
	 * cotext only owns the loading dialog; the chat and fallback screens start from the stored
	 * mContext.
	 */
	public void openService(final Context cotext) {
		if (isLogin) {
			EServiceContact contactId = new EServiceContact("魔力快印", 0);
			Intent chattingActivityIntent = mIMKit
					.getChattingActivityIntent(contactId);
			chattingActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(chattingActivityIntent);
		} else {

			if (mIMKit == null) {
				mIMKit = YWAPI.getIMKitInstance(UserSession.userId, "YOUR_IM_APP_KEY");
			}
			// When the kit still cannot be made, this starts another background connect and sends
			// the user straight to ConsultActivity instead of waiting.
			if (mIMKit == null) {
				Toast.makeText(mContext, "登录失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				getInstance(mContext).ImConnect(UserSession.userId,
						DialogUtil.encode(UserSession.userId + "-moli-jdui-"
								+ UserSession.userId));

				Intent intent1 = new Intent(mContext, ConsultActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent1);
			} else {
				if (!(dialog != null && dialog.isShowing())) {
					showDialog(cotext);
				}
				IYWLoginService mLoginService = mIMKit.getLoginService();
				if (StringUtil.isEmpty(mUserId) || StringUtil.isEmpty(mPassWord)) {
					mUserId = UserSession.userId;
					mPassWord = DialogUtil.encode(UserSession.userId + "-moli-jdui-"
							+ UserSession.userId);
				}
				mLoginService.login(
						YWLoginParam.createLoginParam(mUserId, mPassWord),
						new IWxCallback() {
							@Override
							public void onSuccess(Object... arg0) {
								isLogin = true;
								// The chat opens only if the 5 s timeout in showDialog has not
								// fired yet. If it has already dismissed the dialog, a late success
								// just records the login.
								if (!isResponse) {
									isResponse = true;
									dialog.dismiss();
									EServiceContact contactId = new EServiceContact(
											"魔力快印", 0);
									Intent chattingActivityIntent = mIMKit
											.getChattingActivityIntent(contactId);
									chattingActivityIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(chattingActivityIntent);
								}

							}

							@Override
							public void onProgress(int arg0) {
								System.out.println(arg0);
							}

							// Setting isResponse keeps a pending 1 s task from showing the dialog
							// again.
							@Override
							public void onError(int errCode, String description) {
								isLogin = false;
								isResponse = true;
								dialog.dismiss();
								Toast.makeText(mContext, "无法联系在线客服，请联系微信客服",
										Toast.LENGTH_SHORT).show();
								Intent intent1 = new Intent(mContext,
										ConsultActivity.class);
								intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent1);
							}
						});

			}
		}
	}

	/**
	 * Requests one permission with request code 10, only when it is not yet granted.
	 */
	@SuppressLint("NewApi")
	@TargetApi(23)
	public static void registerPermission(String permission_code, Activity ac) {
		if (ac.checkSelfPermission(permission_code) != PackageManager.PERMISSION_GRANTED) {
			ac.requestPermissions(new String[] { permission_code }, 10);
		}
	}

	/**
	 * Build.VERSION.SDK is the API level as a string; parsing it keeps checkSelfPermission to API
	 * 23 and above.
	 */
	public void register(Activity ac) {
		Integer currentapiVersion = null;
		try {
			currentapiVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}

		if (currentapiVersion >= 23) {
			registerPermission(Manifest.permission.CAMERA, ac);
			registerPermission(Manifest.permission.RECORD_AUDIO, ac);
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so call this on the main thread. The 1 s
	 * task shows the dialog only if no response has come, so fast logins never flash it, and the 5
	 * s task treats a still-visible dialog as a timeout. Example: a success at 3 s means the
	 * dialog shows at 1 s and is dismissed at 3 s, and the 5 s task finds it hidden and does
	 * nothing.
	 */
	public void showDialog(final Context context) {
		dialog = DialogUtil.createLoadingDialog(context);
		isResponse = false;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!(dialog.isShowing() || isResponse)) {
					dialog.show();
				}
			}
		}, 1000);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (dialog.isShowing()) {
					isResponse = true;
					dialog.dismiss();
					Toast.makeText(mContext, "无法联系在线客服，请联系微信客服",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mContext, ConsultActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		}, 5000);
	}
}
