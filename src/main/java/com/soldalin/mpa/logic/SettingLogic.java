/*
 * Handles sign-out and the app update check for the settings screen. loginOut clears the stored
 * uid and login ids plus the UserInfo statics, finishes every tracked activity and opens the login
 * screen. checkVersionUpdate downloads a version list, keeps the first entry whose code exceeds
 * the installed one, and copies its forced-update and remind flags into fields that showUpdate and
 * update read later. mIsSys chooses between a silent system check and a user-started check that
 * shows a progress dialog and toasts when there is no update or the check fails. When the update
 * is forced, declining or cancelling the prompt finishes all tracked activities.
 */
package com.soldalin.mpa.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.WXEntryLoginActivity;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.model.VersionModel;
import com.soldalin.mpa.util.CommonFuction;
import com.soldalin.mpa.util.DownloadingSoftwareDialog;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.NetworkUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class SettingLogic{
	private Activity context;
	/**
	 * A value of 1 means declining or cancelling the prompt finishes every tracked activity.
	 */
	private int versionUpdate=0;//是否强制更新
	/**
	 * First listed entry newer than the installed version, or null when none is found; showUpdate
	 * and update read it without a null check.
	 */
	VersionModel newVersion=null;	
	/**
	 * True for the automatic check, which shows no progress dialog and no toast when already up to
	 * date or on error; false for a user-started check.
	 */
	private boolean mIsSys=true;
	/**
	 * Copied from newVersion: sys_update_remind of 1 lets the automatic check prompt, while
	 * user_update_remind of 1 prompts and 0 toasts that the app is up to date.
	 */
	private int user_update_remind;
	private int sys_update_remind;

	public SettingLogic(Activity context) {
		super();
		this.context = context;		
	}
	
	public void setIsSys(boolean mIsSys) {
		this.mIsSys = mIsSys;
	}

	/**
	 * 退出登录
	 */	
	public void loginOut() {
		// commit writes the blanked values synchronously, before the activities are finished and
		// the login screen opens.
		SharedPreferences sharedPreferences = CommonFuction.getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Globle.UID, "");
		editor.putString(Globle.UNIONID, "");//设置退出登录时，将所有和微信登录相关的字段清空
		editor.putString(Globle.OPENID, "");
		editor.commit();//提交数据
		UserInfo.NICNAME="";
		UserInfo.USERICON="";
		UserInfo.MYUID="";
		//退出当前全部Activity
		for (int i = 0; i < MPAApplication.activities.size(); i++) {
			if (!MPAApplication.activities.get(i).isFinishing()) {
				MPAApplication.activities.get(i).finish();
			}
		}
		//跳转登录界面
		Intent intent=new Intent(context,WXEntryLoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 检查最新的版本信息
	 */
	public void checkVersionUpdate() {
		// Sends no parameters; the response is read as raw text, so only the String onSuccess does
		// any work.
		RequestParams params=new RequestParams();
		Interface.GetDataFromServer getDataFromServer=new Interface.GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {
				try{
					Type type=new TypeToken<List<VersionModel>>() {}.getType();
					Gson gson=new Gson();
					List<VersionModel> versionModels = gson.fromJson(jsonInfo.toString(), type);
					// Stops at the first entry whose verCode exceeds the installed code, so list
					// order decides which version is offered. Example: installed 5 with listed
					// codes 4, 7, 6 picks 7.
					for (VersionModel versionModel:versionModels) {
						if (versionModel.getVerCode()>CommonFuction.getVersionCode(context)) {
							newVersion=versionModel;
							versionUpdate=newVersion.getFocusUpdate();
							user_update_remind = newVersion.user_update_remind;
							sys_update_remind = newVersion.sys_update_remind;
							break;
						}						
					}
					// A system check with nothing newer stays silent, while a user check tells the
					// user the app is already current.
					if (mIsSys) {
						if (newVersion==null) {
							//没有新版本不动作
							return;
						}else{
							sysCheckVersion();
						}
					}else{
						if (newVersion==null) {
							CommonFuction.showToast(context, "当前已是最新版本！");
						}else{
							userCheckVersion();
						}
					}
				} catch (Throwable e) {
					// Any parse or null error is logged, and only a user check shows the failure
					// toast.
					e.printStackTrace();
					if (!mIsSys) {
						CommonFuction.showToast(context, "检查更新失败！");
					}
				}
			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
			}

			@Override
			public void onFail(Throwable throwable) {
			}
		};
		Dialog dialog = CommonFuction.createDialog(context);
		if (mIsSys) {
			dialog = null;//系统检测就不展示dialog了
		}
		NetworkUtil.getToServerFoString(context, Globle.UrlDownload
				+ "ver_new.json", params, getDataFromServer,
				dialog, Globle.TimteOut);
	}	

	/**
	 * 系统检查更新
	 */
	public void sysCheckVersion() {
		// Only a remind flag of 1 prompts; any other value does nothing.
		if (sys_update_remind == 1) {
			showUpdate();
		} 
	}

	/**
	 * 手动检查更新
	 */
	public void userCheckVersion() {
		// 1 prompts, 0 reports that the app is up to date, and any other value does nothing.
		if (user_update_remind == 1) {
			showUpdate();
		} else if (user_update_remind == 0) {
			CommonFuction.showToast(context, "当前已是最新版本！");
		}
	}

	/**
	 * 展示更新dialog
	 */
	public void showUpdate() {
		// Builds the update prompt from newVersion: its name, its apk size and up to eight
		// description rows.
		View view=View.inflate(context, R.layout.dialog_check_version, null);
		final Dialog dialog=CommonFuction.createDeleteDialog(context, view, Gravity.CENTER);
		TextView tv_versioncode=(TextView) view.findViewById(R.id.tv_versioncode);
		tv_versioncode.setText("最新版本:"+newVersion.getVerName());
		TextView tv_versionsize=(TextView) view.findViewById(R.id.tv_versionsize);
		tv_versionsize.setText("新版本大小:"+newVersion.apksize);
		TextView des1=(TextView) view.findViewById(R.id.tv_des1);		
		TextView des2=(TextView) view.findViewById(R.id.tv_des2);		
		TextView des3=(TextView) view.findViewById(R.id.tv_des3);		
		TextView des4=(TextView) view.findViewById(R.id.tv_des4);		
		TextView des5=(TextView) view.findViewById(R.id.tv_des5);		
		TextView des6=(TextView) view.findViewById(R.id.tv_des6);		
		TextView des7=(TextView) view.findViewById(R.id.tv_des7);		
		TextView des8=(TextView) view.findViewById(R.id.tv_des8);
		RelativeLayout rl1=(RelativeLayout) view.findViewById(R.id.rl1);
		RelativeLayout rl2=(RelativeLayout) view.findViewById(R.id.rl2);
		RelativeLayout rl3=(RelativeLayout) view.findViewById(R.id.rl3);
		RelativeLayout rl4=(RelativeLayout) view.findViewById(R.id.rl4);
		RelativeLayout rl5=(RelativeLayout) view.findViewById(R.id.rl5);
		RelativeLayout rl6=(RelativeLayout) view.findViewById(R.id.rl6);
		RelativeLayout rl7=(RelativeLayout) view.findViewById(R.id.rl7);
		RelativeLayout rl8=(RelativeLayout) view.findViewById(R.id.rl8);
		TextView[] tv=new TextView[]{des1,des2,des3,des4,des5,des6,des7,des8};
		RelativeLayout[] rl=new RelativeLayout[]{rl1,rl2,rl3,rl4,rl5,rl6,rl7,rl8};
		List<VersionModel.Data> update_des = newVersion.update_des;
		// Only the first eight descriptions are shown; with 3 entries, rows 1 to 3 become visible
		// and the rest keep the visibility set in the layout.
		int size=update_des.size()>8?8:update_des.size();
		for (int i = 0; i < size; i++) {
			rl[i].setVisibility(View.VISIBLE);
			tv[i].setText(update_des.get(i).description);
		}

		TextView btn_cancel=(TextView) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the update is forced, Cancel quits instead: the current activity and every
				// tracked one are finished.
				if (versionUpdate==1) {
					CommonFuction.showToast(context, "当前版本只能更新后才能使用！");
					context.finish();
					//退出当前全部Activity
					for (int i = 0; i < MPAApplication.activities.size(); i++) {
						if (!MPAApplication.activities.get(i).isFinishing()) {
							MPAApplication.activities.get(i).finish();
						}
					}
				}
				dialog.dismiss();
			}
		});
		TextView btn_confirm=(TextView) view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download URL is the download base plus the apk name; the download dialog
				// cannot be cancelled and receives versionUpdate.
				String url=Globle.UrlDownload+newVersion.getApkname();
				DownloadingSoftwareDialog mVersionUpdateDialog = new DownloadingSoftwareDialog(context,versionUpdate);
				mVersionUpdateDialog.setDownloadUrl(url, 1);
				mVersionUpdateDialog.setCancelable(false);
				mVersionUpdateDialog.show();
				dialog.dismiss();
			}
		});
		// Outside touches do not close the prompt, and a back-press cancel takes the same
		// forced-exit path as Cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (versionUpdate==1) {
					CommonFuction.showToast(context, "当前版本只能更新后才能使用！");
					context.finish();
					//退出当前全部Activity
					for (int i = 0; i < MPAApplication.activities.size(); i++) {
						if (!MPAApplication.activities.get(i).isFinishing()) {
							MPAApplication.activities.get(i).finish();
						}
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 版本更新
	 */
	public void update() {
		// AlertDialog form of the prompt, with the same forced-exit rule on decline or cancel but
		// no description list; it also needs newVersion to be set.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("新版本检测");
		builder.setMessage("检测到新版本:"+newVersion.getVerName()+"版，请立即更新");
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (versionUpdate==1) {
					CommonFuction.showToast(context, "当前版本只能更新后才能使用！");
					context.finish();
					//退出当前全部Activity
					for (int i = 0; i < MPAApplication.activities.size(); i++) {
						if (!MPAApplication.activities.get(i).isFinishing()) {
							MPAApplication.activities.get(i).finish();
						}
					}
				}
			}
		});
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url=Globle.UrlDownload+newVersion.getApkname();
				DownloadingSoftwareDialog mVersionUpdateDialog = new DownloadingSoftwareDialog(context,versionUpdate);
				mVersionUpdateDialog.setDownloadUrl(url, 1);
				mVersionUpdateDialog.setCancelable(false);
				mVersionUpdateDialog.show();
			}
		});
		AlertDialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (versionUpdate==1) {
					CommonFuction.showToast(context, "当前版本只能更新后才能使用！");
					context.finish();
					//退出当前全部Activity
					for (int i = 0; i < MPAApplication.activities.size(); i++) {
						if (!MPAApplication.activities.get(i).isFinishing()) {
							MPAApplication.activities.get(i).finish();
						}
					}
				}
			}
		});
		dialog.show();
	}	
}
