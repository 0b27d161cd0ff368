/*
 * Shows the user's photo works in a pull-to-refresh grid with the user's name and avatar above it,
 * plus a bottom dialog for sharing a work to social platforms or copying its link. onCreateView
 * inflates the layout, and initViews wires every view and creates the FragmentMyPhotosLogic
 * controller, whose getPhotosData is called there and on each resume. The controller then receives
 * the share dialog. share() reads the link, title and picture to send from static fields, and the
 * user's identity comes from UserSession, which is refilled from preferences when empty. A
 * share-success broadcast is reported, and the reply returns through ShareHandler as a toast.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.logic.FragmentMyPhotosLogic;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.KeyValueStore;
import com.soldalin.mpa.views.MyImageView;

public class MyPhotosFragment extends Fragment implements View.OnClickListener{
	
	// 主页照片布局	
	private PullToRefreshGridView photoGrid;
	
	// 顶部个人信息
	private MyImageView avatarView;
	
	// 用户昵称
	private TextView nicknameText;
	
	// 选项设置按钮
	private ImageView settingsIcon;
	
	// 标题布局
	private TextView titleText;
	
	// 分享界面相关
	private ImageView cancelIcon;
	private ImageView copyIcon;
	private ImageView wechatMomentsIcon; // 微信朋友圈
	private ImageView wechatFriendsIcon; // 微信好友
	private ImageView qqFriendsIcon;
	private ImageView qqZoneIcon;
	private ImageView sinaIcon;
	
	/**
	 * Share sheet built once in initViews; its icons are looked up in shareView, not in rootView.
	 */
	private View shareView;
	private Dialog shareDialog;
	
	// gridView初始化未完成时显示的布局
	private RelativeLayout animationLayout;
	private ImageView animationIcon;
	
	// 返回按钮
	private ImageView backIcon;
	
	// 返回顶部按钮
	ImageView toTopIcon;
	
	private RelativeLayout errorLayout;
	
	private Context context;
	
	private LinearLayout gridContainer;
	
	/**
	 * Created in initViews; onActivityCreated, onResume and getPhotoController all use it, so
	 * onCreateView has to run before any of them.
	 */
	private FragmentMyPhotosLogic photoController;
	
	// 被分享作品的连接
	public static String shareUrl = "";
	// 被分享作品的标题
	public static String shareTitle = "";
	// 被分享作品的配图
	public static String shareImageUrl = "";
	
	/**
	 * Static, and passed as-is to the share report in shareSucceedReceiver.
	 */
	public static String userId = "";
	
	/**
	 * Registered on the host activity in initViews and unregistered in onDestroy; the null check
	 * in initViews stops a second registration from the same instance.
	 */
	private shareSucceedReceiver shareReceiver;
	
	private View rootView;
	
	/**
	 * Given to AlertUtils.reportShareSuccess as the target for its reply.
	 */
	public Handler handler = new ShareHandler(this);
	
	// 分享功能
	private void share(String platForm){ 
    
		// The bottom sheet is closed first so the share UI does not open on top of it.
		if(shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	    System.out.println("shareImgUrl ==" + shareImageUrl + "shareUrl ==" + shareUrl + "shareTitle" +  shareTitle);
	    OnekeyShare oks = new OnekeyShare();
	    oks.setPlatform(platForm);
	    
	    // Weibo gets the link as its title and, below, a text carrying both title and link; every
	    // other platform gets the work's title and a fixed invitation line.
	    if (platForm.equals(WechatMoments.NAME)) {
	    	 oks.setTitle(shareTitle);
	    } else if (platForm.equals(SinaWeibo.NAME)) {
	    	oks.setTitle(shareUrl);
	    } else {
	    	oks.setTitle(shareTitle);
	    }
	    oks.setTitleUrl(shareUrl);
	    if (platForm.equals(SinaWeibo.NAME)) {
	    	 oks.setText("我制作了一个漂亮的相册:" + shareTitle + "，点击打开看看吧！" + shareUrl);
	    } else {
	        oks.setText("我制作了一个漂亮的相册，点击打开看看吧！");
	    }
	    oks.setImageUrl(shareImageUrl);
	    oks.setUrl(shareUrl);
	    oks.setComment("我制作了一个漂亮的相册，点击打开看看吧！");
	    oks.setSite(getString(R.string.app_name));
	    oks.setSiteUrl(shareUrl);
	    // Uses the ShareSDK dialog style and turns off client single sign-on when a platform needs
	    // authorization.
	    oks.setDialogMode();
	    oks.disableSSOWhenAuthorize();
	    oks.show(getActivity());
	}
	
	// 布局控件初始化
	private void initViews() {
		
		avatarView = (MyImageView) rootView.findViewById(R.id.mine_miv);
		photoGrid = (PullToRefreshGridView) rootView
				.findViewById(R.id.fragment_myphotos_gv);
		nicknameText = (TextView) rootView.findViewById(R.id.mine_tv_nicname);
		gridContainer = (LinearLayout) rootView.findViewById(R.id.ll_grid);
		settingsIcon = (ImageView) rootView.findViewById(R.id.mine_mv_settings);
		animationIcon = (ImageView) rootView.findViewById(R.id.iv_animotion);
		animationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_animotion);
		errorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_error);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		
		// Moves only vertically, since the x start and end are equal. With a 10-pixel span,
		// CycleInterpolator(1000) over 1,500,000 ms gives 1500000 / 1000 = 1500 ms per swing, so
		// the layout bobs within 10 pixels of its start while the grid loads.
		TranslateAnimation animation = new TranslateAnimation(animationLayout.getWidth(), animationLayout.getWidth(), animationLayout.getHeight(), animationLayout.getHeight() + 10);
        animation.setInterpolator(new CycleInterpolator(1000f));
        animation.setDuration(1500000);
        animationLayout.startAnimation(animation);
        
		backIcon = (ImageView) rootView.findViewById(R.id.iv_back);
		toTopIcon = (ImageView) rootView.findViewById(R.id.iv_totop);
		
		// Inflated with no parent because it becomes the dialog's content, not part of rootView.
		shareView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share, null);
		shareDialog = DialogUtil.createDialog(getActivity(),shareView,Gravity.BOTTOM);
		
		copyIcon = (ImageView) shareView.findViewById(R.id.share_copy);
		wechatMomentsIcon = (ImageView) shareView.findViewById(R.id.share_wxfrendszone);
		qqFriendsIcon = (ImageView)shareView.findViewById(R.id.share_qqfrieds);
		qqZoneIcon = (ImageView)shareView.findViewById(R.id.share_qqzone);
		sinaIcon = (ImageView)shareView.findViewById(R.id.share_sina);
		cancelIcon = (ImageView)shareView.findViewById(R.id.share_cancel);
		wechatFriendsIcon = (ImageView)shareView.findViewById(R.id.share_wxfriens);
		
		toTopIcon.setOnClickListener(this);
		copyIcon.setOnClickListener(this);
		wechatMomentsIcon.setOnClickListener(this);
		qqFriendsIcon.setOnClickListener(this);
		qqZoneIcon.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);
		wechatFriendsIcon.setOnClickListener(this);
		cancelIcon.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		settingsIcon.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		
		// 设置加载更多时UpdateView的时间
		DialogUtil.setupRefreshView(photoGrid);
				
		// 初始化PhotoController
		photoController = new FragmentMyPhotosLogic(
				getActivity(), gridContainer,animationLayout);
		// Data is requested before initView wires the grid, error layout and title into the
		// controller.
		photoController.getPhotosData();
        // 设置GridView加载更多监听器和滚动监听器
		photoController.initView(photoGrid,errorLayout,titleText);
		photoGrid.setOnScrollListener(new  GridScrollListener(this));
		
		if (shareReceiver == null) {
			shareReceiver = new shareSucceedReceiver();
			IntentFilter filter = new IntentFilter(AppConstants.shareSucceedAction);
			// Top priority only matters for ordered broadcasts, where it lets this receiver run
			// first.
			filter.setPriority(Integer.MAX_VALUE);
			// From API 33 the receiver is registered as not exported, so only this app's
			// broadcasts reach it; older versions instead require the sender to hold
			// AppConstants.RECEIVER_PERMISSION.
			if (Build.VERSION.SDK_INT >= 33) {
				getActivity().registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(shareReceiver, filter, AppConstants.RECEIVER_PERMISSION, null);
			}
		}
	}
	
	/*
	 * 获取PhotoController对象
	 * @return FragmentMyPhotosLogic
	 */
	public FragmentMyPhotosLogic getPhotoController() {
		return photoController;
	}
	
	/*
	 * 获取返回顶部按钮对象
	 * @return ImageView
	 */
	public ImageView getToTopIcon() {
		return toTopIcon;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so nicknameText, avatarView and photoController already exist.
		// An empty userId means the session is not filled yet, so all three values are read from
		// preferences, each defaulting to an empty string.
		if (UserSession.userId.equals("")) {
			SharedPreferences preferences = DialogUtil
					.getPreferences();
			UserSession.nickname = preferences.getString(
					AppConfig.nicknameKey, "");
			UserSession.avatar = preferences.getString(
					AppConfig.avatarKey, "");
			UserSession.userId = preferences.getString(
					AppConfig.userIdKey, "");
			DialogUtil.applyUserId(UserSession.userId);
		}
		// An empty nickname or avatar leaves the layout's defaults in place.
		if (!UserSession.nickname.equals("")) {
			nicknameText.setText(UserSession.nickname);
		}
		if (!UserSession.avatar.equals("")) {
			photoController.loadUserIcon(avatarView);
		} 
		// ShareSDK is initialised with the host activity so later share() calls can use it.
		ShareSDK.initSDK(getActivity());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// One handler serves both the main layout and the share sheet, dispatched by view id; ids
		// with no case here, such as the avatar and settings icons, fall to default and do
		// nothing.
		switch(v.getId()) {
			case R.id.iv_back:
				// When exchange is enabled, back first opens MyIntegralActivity with the stored
				// goods-exchange url, then always restores MainActivity's content frame; the casts
				// require the host activity to be a MainActivity.
				if(AppConstants.exchangeEnabled) {
					KeyValueStore kvStore = KeyValueStore.getInstance(getActivity(), "goodsExchangeUrl");
					Intent intent = new Intent(getActivity(),MyIntegralActivity.class);
					intent.putExtra("url", kvStore.getString("goodsExchangeUrl"));
					startActivity(intent);
				} 
				((MainActivity)context).getContentFrame().setVisibility(View.VISIBLE);
				((MainActivity)context).getContentLayout().setVisibility(View.GONE);
				((MainActivity)context).initViews();
				break;
			case R.id.share_wxfriens:
				share(Wechat.NAME);
				break;
			case R.id.share_wxfrendszone:
				share(WechatMoments.NAME);
				break;
			case R.id.share_sina:
				share(SinaWeibo.NAME);
				break;
			case R.id.share_qqfrieds:
				share(QQ.NAME);
				break;
			case R.id.share_qqzone:
				share(QZone.NAME);
				break;
			case R.id.share_copy:
				// On API 12 and up the newer clipboard service is used, with an unlabeled
				// plain-text clip; older versions use the text-only clipboard. Either way the
				// share link is copied.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) { 
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE); 
					android.content.ClipData clip = android.content.ClipData.newPlainText(null, shareUrl); 
					clipboard.setPrimaryClip(clip); 
				} else { 
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE); 
					clipboard.setText(shareUrl); 
				}
				DialogUtil.showToast(getActivity(), "链接已复制到剪切板");
				break;
			case R.id.share_cancel:
				shareDialog.dismiss();
				break;
			case R.id.iv_totop:
				// Jumps straight to the first cell of the inner grid without a scroll animation.
				photoGrid.getRefreshableView().setSelection(0);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// context is set before initViews so the back-button cases can reach the host activity.
    	rootView = inflater.inflate(R.layout.fragment_myphotoslayout, null);
		context = getActivity();
		initViews();
		// 初始化photoController中图片的分享链接Dialog
		photoController.initShareDialog(shareDialog);
		return rootView;
	}
	
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same host activity the receiver was registered on.
		if(shareReceiver != null) {
			getActivity().unregisterReceiver(shareReceiver);
		}
	}
    
	@Override
	public void onResume() {
		super.onResume();
		// Photos are reloaded on every return to the screen, and the session is refilled from
		// preferences if userId is still empty.
		photoController.getPhotosData();
		if (UserSession.userId.equals("")) {
			SharedPreferences preferences = DialogUtil
					.getPreferences();
			UserSession.nickname = preferences.getString(
					AppConfig.nicknameKey, "");
			UserSession.avatar = preferences.getString(
					AppConfig.avatarKey, "");
			UserSession.userId = preferences.getString(
					AppConfig.userIdKey, "");
			DialogUtil.applyUserId(UserSession.userId);
		}
	}

	
	public class shareSucceedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs for every broadcast with the share-success action; it reports using the static
			// userId, and the reply is delivered to handler.
			AlertUtils.reportShareSuccess(
					getActivity(),handler,userId);
		}
	}

	/** The answer to a reported share: its message (the points earned) is shown. */
	static class ShareHandler extends Handler {
		private final MyPhotosFragment fragment;

		ShareHandler(MyPhotosFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Non-string payloads are ignored, and nothing is shown once the fragment is detached
			// and getActivity() returns null.
			if (msg.obj instanceof String && fragment.getActivity() != null) {
				android.widget.Toast.makeText(fragment.getActivity(), (String) msg.obj, android.widget.Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Shows the back-to-top button once the grid is scrolled past its first rows. */
	static class GridScrollListener implements android.widget.AbsListView.OnScrollListener {
		private final MyPhotosFragment fragment;

		GridScrollListener(MyPhotosFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// firstVisibleItem is the index of the top visible cell; with the check > 4 the button
			// appears once index 5 or later is at the top, so 7 shows it and 3 hides it.
			fragment.toTopIcon.setVisibility(firstVisibleItem > 4 ? View.VISIBLE : View.GONE);
		}
	}
}
