/*
 * Builds the side-menu view with the signed-in user's nickname and avatar and four entries:
 * version check, feedback, about and sign-out. The base fragment must call onCreateView before
 * initData, because initData uses the views and the image loader set up there. User data comes
 * from the static UserInfo fields, which are reloaded from shared preferences when MYUID is empty.
 * Version check and sign-out go through SettingLogic; feedback and about open their activities.
 */
package com.soldalin.mpa.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.logic.SettingLogic;
import com.soldalin.mpa.util.CommonFuction;
import com.soldalin.mpa.views.RoundImageView;

public class MenuFragment extends BaseFragment implements OnClickListener {
	private LinearLayout ll_check, ll_feedback, ll_about_photo, ll_back;
	private TextView mine_tv_nicname;
	private RoundImageView mine_miv;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;
	private SettingLogic logic;

	@Override
	public void initData() {
		// An empty MYUID is taken to mean the user data is not yet in memory, so nickname, icon
		// and uid are read from preferences, each defaulting to an empty string; if the
		// preferences hold no uid either, MYUID stays empty and this reload runs again next time.
		if (UserInfo.MYUID.equals("")) {
			SharedPreferences preferences = CommonFuction.getSharedPreferences();
			UserInfo.NICNAME = preferences.getString(Globle.UNICKNAME, "");
			UserInfo.USERICON = preferences.getString(Globle.UICON, "");
			UserInfo.MYUID = preferences.getString(Globle.UID, "");
			CommonFuction.getUserToke(UserInfo.MYUID);
		}
		// An empty nickname or icon leaves the layout's default text or image in place.
		if (!UserInfo.NICNAME.equals("")) {
			mine_tv_nicname.setText(UserInfo.NICNAME);
		}
		if (!UserInfo.USERICON.equals("")) {
			imageLoader.displayImage(UserInfo.USERICON, mine_miv, displayImageOptions);
		}
		ll_check.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
		ll_about_photo.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public View onCreateView() {
		// Built from the base fragment's context, which must already be set before onCreateView
		// runs.
		logic = new SettingLogic(context);
		imageLoader = ImageLoader.getInstance();
		// 200 ms fade-in and one placeholder drawable for loading, an empty URI and failure,
		// cached in memory and on disk.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.plugin_camera_no_pictures)
				.showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)
				.displayer(new FadeInBitmapDisplayer(200))
				.showImageOnFail(R.drawable.plugin_camera_no_pictures)
				.cacheOnDisk(true).build();

		// Inflated with no parent and kept in the inherited view field, which is also the return
		// value.
		view = View.inflate(context, R.layout.menu_list_item, null);

		mine_miv = (RoundImageView) view.findViewById(R.id.mine_miv);
		mine_tv_nicname = (TextView) view.findViewById(R.id.mine_tv_nicname);
		ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
		ll_feedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
		ll_about_photo = (LinearLayout) view.findViewById(R.id.ll_about_photo);
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);

		return view;
	}

	@Override
	public void onClick(View v) {
		// Each case handles one menu row: the version check is delegated to SettingLogic, feedback
		// and about start their activities, and sign-out asks first.
		switch (v.getId()) {
		case R.id.ll_check:
			logic.checkVersionUpdate();
			break;
		case R.id.ll_feedback:
			Intent it0 = new Intent(context, FeedbackActivity.class);
			startActivity(it0);
			break;
		case R.id.ll_about_photo:
			Intent it2 = new Intent(context, AboutActivity.class);
			startActivity(it2);
			break;
		case R.id.ll_back:
			// Sign-out needs confirmation: only the positive button calls logic.loginOut, and the
			// neutral button's empty handler just lets the dialog close.
			AlertDialog.Builder build = new AlertDialog.Builder(context);
			build.setMessage("退出当前账号!");
			build.setPositiveButton("立即退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					logic.loginOut();
				}
			});
			build.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
				}
			});
			AlertDialog dialog = build.create();
			dialog.show();
			break;
		}
	}

}
