/*
 * Shows the about screen, with the app version, a back button and three tappable rows, and sends
 * each row's click through onClick. The WeChat row builds a confirmation dialog whose two buttons
 * share the same Dialog: one only dismisses it, the other dismisses it and launches WeChat by
 * package name. The other two rows start web screens, passing the page address and a title as
 * "url" and "title" extras.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.util.DialogUtil;

public class AboutActivity extends Activity implements View.OnClickListener {
	private TextView versionText;
	private ImageView backButton;
	private RelativeLayout wxLayout;
	private RelativeLayout synopsisLayout;
	private RelativeLayout protocolLayout;

	@Override
	protected void onCreate(Bundle saveInstances) {
		super.onCreate(saveInstances);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		versionText = (TextView) findViewById(R.id.about_tv);
		backButton = (ImageView) findViewById(R.id.about_iv_back);
		wxLayout = (RelativeLayout)findViewById(R.id.activity_about_wx_rl);
		synopsisLayout = (RelativeLayout) findViewById(R.id.activity_about_synopsis_rl);
		protocolLayout = (RelativeLayout) findViewById(R.id.activity_about_protocol_rl);
		
		wxLayout.setOnClickListener(this);
		protocolLayout.setOnClickListener(this);
		synopsisLayout.setOnClickListener(this);
		// The label gets a "V" prefix, so a version name of 1.2 shows as "V1.2".
		versionText.setText("V" + DialogUtil.getVersionName(this));
		// The back button gets its own listener that finishes this activity; the three rows use
		// this activity's onClick.
		backButton.setOnClickListener(new BackListener(this));
	}
	
	public void showWeChatDialog(){
		View v = View.inflate(this, R.layout.dlg_confirm, null);
		Dialog dlg = DialogUtil.showDialog(this, v,Gravity.CENTER);
		// The dialog is shown first and its views are changed afterwards; this works because the
		// same inflated view object is edited in place.
		dlg.show();
		// Only the main description stays visible; the secondary description and its layout are
		// removed from the dialog.
		v.findViewById(R.id.tv_sec_des).setVisibility(View.GONE);
		v.findViewById(R.id.rl_des).setVisibility(View.GONE);
		v.findViewById(R.id.tv_des).setVisibility(View.VISIBLE);
		// The view with id btn_ok becomes the cancel button and btn_cancel becomes the open-WeChat
		// button; the texts set here decide what the user sees.
		Button cancelButton = (Button)v.findViewById(R.id.btn_ok);
		cancelButton.setText("取消");
		Button okButton  = (Button)v.findViewById(R.id.btn_cancel);
		okButton.setText("打开微信");
		
		//确定按钮监听
		okButton.setOnClickListener( new WeChatOpenListener(this, dlg));
		//取消按钮监听
		cancelButton.setOnClickListener(new CancelListener(this, dlg));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.activity_about_wx_rl:
				showWeChatDialog();
			break;
			case R.id.activity_about_synopsis_rl:
				Intent i = new Intent(this,MpaSynopsisActivity.class);
				i.putExtra("url","http://www.app-host.example/Application/Index/View/Default/Test/app_about.html");
				i.putExtra("title",getResources().getString(R.string.title_web_synopsis));
				startActivity(i);
			break;
			case R.id.activity_about_protocol_rl:
				// The protocol row passes the same "url" and "title" extras, but to
				// MyCouponActivity rather than MpaSynopsisActivity.
				Intent j = new Intent(this,MyCouponActivity.class);
				j.putExtra("url","http://www.app-host.example/Application/Index/View/Default/Test/app_agreement.html");
				j.putExtra("title",getResources().getString(R.string.title_web_protocol));
				startActivity(j);
			break;
			default:
				break;
		}
	}

	/**
	 * Kept static with an explicit Activity reference; finish closes this screen and returns to
	 * the one below it.
	 */
	static class BackListener implements View.OnClickListener {
		private final android.app.Activity activity;

		BackListener(android.app.Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Opens WeChat, or says it is not installed. */
	static class WeChatOpenListener implements View.OnClickListener {
		private final AboutActivity activity;
		private final Dialog dialog;

		WeChatOpenListener(AboutActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed first, so it closes whether or not WeChat can be launched.
			dialog.dismiss();
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher activity, so the null check covers both cases.
			android.content.Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			if (intent == null) {
				android.widget.Toast.makeText(activity, "您还没有安装微信", android.widget.Toast.LENGTH_SHORT).show();
				return;
			}
			activity.startActivity(intent);
		}
	}

	/**
	 * Closes the dialog only; nothing else on the screen changes.
	 */
	static class CancelListener implements View.OnClickListener {
		private final AboutActivity activity;
		private final Dialog dialog;

		CancelListener(AboutActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
