/*
 * Settings screen whose back icon and its rows for logout, about, feedback and update check all go
 * through one click handler. Logout and the update check are passed to a SettingLogic built in
 * onCreate, and logout first asks for confirmation. Each instance also adds itself to the shared
 * MPAApplication.activities list.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.logic.SettingLogic;

/**
 * @描述 设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener{
	private ImageView imageViewBack;
	private TableRow tableRowCheckUpdate;
	private TableRow tableRowAbout;
	private TableRow tableRowLogout;
	private TableRow setting_tr_feedback;
	private SettingLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MPAApplication.activities.add(this);
		setContentView(R.layout.activity_setting);
		// The logic object is created before initViews wires the listeners, so every click finds
		// it ready.
		logic = new SettingLogic(this);
		initViews();
	}

	/**
	 * @描述 初始化视图
	 */
	private void initViews() {
		imageViewBack = ((ImageView) findViewById(R.id.base_iv_back));
		tableRowAbout = (TableRow) findViewById(R.id.setting_tr_about);
		setting_tr_feedback = (TableRow) findViewById(R.id.setting_tr_feedback);
		tableRowCheckUpdate = (TableRow) findViewById(R.id.setting_tr_checkupdate);
		tableRowLogout = (TableRow) findViewById(R.id.setting_tr_loginout);
		imageViewBack.setOnClickListener(this);
		tableRowAbout.setOnClickListener(this);
		setting_tr_feedback.setOnClickListener(this);
		tableRowLogout.setOnClickListener(this);
		tableRowCheckUpdate.setOnClickListener(this);
	}

	/**
	 * @描述 重启应用
	 */
	private void restartApplication() {
		// The package's launch intent gets FLAG_ACTIVITY_CLEAR_TOP, so an existing launcher
		// activity in the task is brought forward with the activities above it cleared.
		final Intent intent = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 退出当前账号
		case R.id.setting_tr_loginout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("退出当前账号!");
			// Only the positive button calls loginOut; the neutral button's empty handler just
			// lets the dialog close.
			builder.setPositiveButton("立即退出",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							logic.loginOut();
						}
					});
			builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
			break;
		// 关于我们
		case R.id.setting_tr_about:
			Intent intent = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(intent);
			break;
		// 意见反馈
		case R.id.setting_tr_feedback:
			Intent it = new Intent(SettingActivity.this,
					FeedbackActivity.class);
			startActivity(it);
			break;
		// 检查更新
		case R.id.setting_tr_checkupdate:
			logic.checkVersionUpdate();
			break;
		case R.id.base_iv_back:
			// The back icon takes the same path as the system back key.
			onBackPressed();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish follows the default back handling, so either way of going back closes this
		// screen.
		finish();
	}

}
