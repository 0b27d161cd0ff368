package com.soldalin.mpa.flagment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.AboutActivity;
import com.soldalin.mpa.activity.AddressListActivity;
import com.soldalin.mpa.activity.FeedbackActivity;
import com.soldalin.mpa.activity.HomeFragment;
import com.soldalin.mpa.activity.WXEntryLoginActivity;
import com.soldalin.mpa.activity.MessageCenterActivity;
import com.soldalin.mpa.activity.MyAlbumActivity;
import com.soldalin.mpa.activity.MyCouponActivity;
import com.soldalin.mpa.activity.MyIntegralActivity;
import com.soldalin.mpa.activity.MyOrderListActivity;
import com.soldalin.mpa.activity.RecommendedDownload;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.login.WxLoginManager;
import com.soldalin.mpa.base.BaseFragmentActivityNew;
import com.soldalin.mpa.logic.AdLogic;
import com.soldalin.mpa.model.SomeDataModel;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.KeyValueStore;
import com.soldalin.mpa.util.NetworkCallbacks;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.widget.CircleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account page. The inflated view is cached in rootView, so widgets, listeners and the UI receiver
 * are set up only on the first onCreateView of an instance.
 */
public class MyFragment extends Fragment
		 implements View.OnClickListener {
	private HomeFragment homeFragment;
	private View rootView; // 缓存Fragment view 
	private RelativeLayout btnLocalAlbum;
	private RelativeLayout btnFeedback;
	private RelativeLayout btnCheckUpdate;
	private RelativeLayout btnLogoff;
	private RelativeLayout btnAbout;
	private RelativeLayout btnLocation;
	RelativeLayout btnMyCoupon;
	private LinearLayout btnMyOrder;
	private RelativeLayout btnRecommendedDownload;
	private ScrollView scrollView;
	AdLogic adLogic;
	private ImageLoader imageLoader;
	private UpUiReceiver upUiReceiver;
	Dialog loadingDialog;
	TextView tvSign;
	TextView tvIntegralSum;
	private RelativeLayout btnMessage;
	private CircleView circleView;//消息提醒;
	private LinearLayout btnMyIntegral;
	private LinearLayout btnMyPhoto;
	
	public MyFragment(){
	}
	/**
	 * When the no-argument constructor is used, homeFragment stays null and the local-album and
	 * my-photo clicks do nothing.
	 */
	public MyFragment(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}
	
	/**
	 * 签到
	 */
	private void requestSign() {
		// The loading dialog is dismissed in both onSuccess and onFailure, so every outcome of the
		// request closes it.
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken());
		params.put("ver", DialogUtil.getVersionName(getActivity()));
		params.put("sys", "moliAndroid");
		NetworkCallbacks.ResponseListener listener = new NetworkCallbacks.ResponseListener() {

			@Override
			public void onSuccess(JSONObject data) {
				loadingDialog.dismiss();
				try {
					// A reply without "status" or "reason" throws JSONException and is reported as
					// a network error.
					String json = data.getString("status");
					String reason = data.getString("reason");
					// On "ok" the data is reloaded so tvSign switches to the signed state and the
					// points total updates. Any other status only shows the server's reason.
					if (json.equals("ok")) {
						Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
						loadSomeData();
					} else {
						Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onStart(String url) {

			}

			@Override
			public void onFailure(Throwable e) {
				loadingDialog.dismiss();
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
		};
		HttpUtil.post(getActivity(), "https://api.app-service.example/Index/Api/userSign?", params,
				listener, null, null);
	}
	
	/**
	 * 获取一些数据：签到积分
	 */
	public void loadSomeData(){
        // Fetches the points total and today's sign state. A failed request is ignored, and the
        // previous text stays.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getToken());
        params.put("ver", DialogUtil.getVersionName(getActivity()));
        params.put("sys", "moliAndroid");
        NetworkCallbacks.ResponseListener listener = new NetworkCallbacks.ResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                Gson gson = new Gson();
                SomeDataModel model = gson.fromJson(data.toString(), SomeDataModel.class);
                // Any missing piece (no data, no userSign, or islogin other than 1) resets tvSign
                // to the clickable unsigned state. Only islogin == 1 disables it.
                if(model.data != null){
	                	// Concatenating with "" hands setText a String, so a numeric total is
	                	// never read as a resource id.
	                	tvIntegralSum.setText(""+ model.data.visitWeekMember.onlineMember.integralSum);
	                if(model.data.userSign != null){
	                    if(model.data.userSign.islogin == 1){
	                    		tvSign.setEnabled(false);
	                    		tvSign.setSelected(true);
	                    		tvSign.setText("今日已签到");
	                    }else{
	                    		tvSign.setEnabled(true);
	            			tvSign.setSelected(false);
	            			tvSign.setText("签到");
	                    }
	                }else{
	                		tvSign.setEnabled(true);
	            		tvSign.setSelected(false);
	            		tvSign.setText("签到");
	                }
                }else{
                		tvSign.setEnabled(true);
            		tvSign.setSelected(false);
            		tvSign.setText("签到");
                }
            }

            @Override
            public void onStart(String url) {

            }

            @Override
            public void onFailure(Throwable e) {
            }

        };
        HttpUtil.post(getActivity(), "https://api.app-service.example/Index/Api/getSomeData?", params, listener, null, null);
    
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		if (v == btnLocalAlbum) {
			if (homeFragment != null)
				homeFragment.showLocalPhotosPage();

		}else if(v == btnLocation){
			AddressListActivity.startWithType(getActivity(), AddressListActivity.defaultType);
		} else if (v == btnFeedback) {
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
		} else if (v == btnCheckUpdate) {
			WxLoginManager.checkUpdate((BaseFragmentActivityNew) getActivity(), false);
		} else if (v == btnLogoff) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("退出当前账号!");
			builder.setPositiveButton("立即退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The session is cleared before WXEntryLoginActivity starts. The host activity is
					// finished so Back cannot return to this account page.
					Intent intent = new Intent(getActivity(), WXEntryLoginActivity.class);
					UserSession.logout();
					startActivity(intent);
					getActivity().finish();
				}
			});
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}else if(v == btnMyOrder){
			MyOrderListActivity.start(getActivity());      		
		} else if (v == btnAbout) {
			startActivity(new Intent(getActivity(), AboutActivity.class));
		} else if (v == btnMyCoupon) {
			// Each web page reads its URL from a KeyValueStore named after the key it reads.
			// Coupon and points pages pass the URL unchanged. The recommend and message pages
			// append the session token as a query.
			KeyValueStore kvs = KeyValueStore.getInstance(getActivity(), "couponUrl");
			Intent intent = new Intent(getActivity(), MyCouponActivity.class);
			intent.putExtra("url", kvs.getString("couponUrl"));
			intent.putExtra("title", getResources().getString(R.string.title_web_my_coupon));
			startActivity(intent);
		}else if (v == btnMyPhoto) {
			if (homeFragment != null) {
				MyAlbumActivity.start(getActivity());
			}
		}else if (v == btnMyIntegral) {
			KeyValueStore kvs = KeyValueStore.getInstance(getActivity(), "goodsExchangeUrl");
			Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
			intent.putExtra("url", kvs.getString("goodsExchangeUrl"));
			startActivity(intent);
		}else if (v == btnRecommendedDownload) {
			KeyValueStore kvs = KeyValueStore.getInstance(getActivity(), "recommendUrl");
			Intent intent = new Intent(getActivity(), RecommendedDownload.class);
			intent.putExtra("url", kvs.getString("recommendUrl") + "?token="+UserSession.getToken());
			intent.putExtra("title", getResources().getString(R.string.title_web_recommended_download));
			startActivity(intent);
		}else if (v == tvSign) {
			requestSign();
		}else if(v == btnMessage){
			
			// The red dot is hidden as soon as the message page is opened, before any new state
			// arrives.
			circleView.setVisibility(View.GONE);
			KeyValueStore kvs = KeyValueStore.getInstance(getActivity(), "messageUrl");
			Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
			intent.putExtra("url", kvs.getString("messageUrl") + "?token="+UserSession.getToken());
			intent.putExtra("title", getResources().getString(R.string.title_web_my_message));
			startActivity(intent);
		}

		// Runs after every click. Unless a message check is already running, it broadcasts
		// ACTION_UPDATE_UI, which this fragment's own UpUiReceiver also receives and uses to
		// reload points and the dot. It then requests fresh message state into handler.
		if(!AppConstants.messageCheckRunning){
			Intent intent = new Intent();
			intent.setAction(AppConstants.ACTION_UPDATE_UI);
			getActivity().sendBroadcast(intent);
			AlertUtils.requestMessageState(getActivity(), handler);
		}
	}

	int count = 0;
	String label = null;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only ADMINMESSAGECOUNT is handled, and msg.obj must be a JSONObject. A missing
			// "is_read" throws JSONException and leaves the dot as it was.
			if(msg.what == AppConstants.ADMINMESSAGECOUNT){
				final JSONObject jsonObjectAdminMessage = (JSONObject) msg.obj;
				try {
					final String isMessageRed = jsonObjectAdminMessage.getString("is_read");
					label = isMessageRed;
					if(isMessageRed == null){
						circleView.setVisibility(View.GONE);
					}else if(isMessageRed.equals("0")){
						KeyValueStore kvsRead = KeyValueStore.getInstance(getActivity(), "isMessageRed");
						kvsRead.put("isMessageRed", isMessageRed);
						circleView.setVisibility(View.GONE);
					}else{
						// A non-"0" value is stored under "isMessageRed" so UpUiReceiver can
						// restore the dot later without a new request.
						KeyValueStore kvs = KeyValueStore.getInstance(getActivity(), "isMessageRed");
						kvs.put("isMessageRed", isMessageRed);
						circleView.setVisibility(View.VISIBLE);
						count ++;
						if(count >2){
							KeyValueStore kvsMessageRed = KeyValueStore.getInstance(getActivity(), "isMessageRed");
							String messageRed = kvsMessageRed.getString("isMessageRed");
							if(!TextUtils.isEmpty(messageRed) && isMessageRed.equals(messageRed)){
								count = 0;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 把当前Fragment的view 缓存下来
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my, container, false);
			circleView = (CircleView) rootView.findViewById(R.id.iv_circle);
			//初始化控件
			btnLocalAlbum = (RelativeLayout) rootView
					.findViewById(R.id.my_btn_local_album);
			btnFeedback = (RelativeLayout) rootView
					.findViewById(R.id.my_btn_feedback);
			btnCheckUpdate = (RelativeLayout) rootView
					.findViewById(R.id.my_btn_check_update);
			btnLogoff = (RelativeLayout) rootView
					.findViewById(R.id.my_btn_logoff);
			btnMyOrder = (LinearLayout) rootView
					.findViewById(R.id.index_my_btn_myorder);
			btnAbout = (RelativeLayout) rootView
					.findViewById(R.id.my_btn_about);
			btnLocation = (RelativeLayout) rootView
					.findViewById(R.id.my_btn_location);
			btnMyCoupon = (RelativeLayout) rootView
					.findViewById(R.id.my_btn_local_my_coupon);
			btnMyPhoto = (LinearLayout) rootView
					.findViewById(R.id.llMyPhoto);
			btnMyIntegral = (LinearLayout) rootView
					.findViewById(R.id.llMyIntegral);
			btnRecommendedDownload = (RelativeLayout) rootView
					.findViewById(R.id.my_recommended_download);
			tvIntegralSum = (TextView) rootView.findViewById(R.id.tvMyIntegralSum);
			scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
			btnMessage = (RelativeLayout) rootView.findViewById(R.id.ivMessage);
			tvSign = (TextView) rootView.findViewById(R.id.tvSign);


			ScreenUtil.init(getActivity(), false, 720, 1280);
			ScreenUtil.adjustView(scrollView);
			btnLocation.setOnClickListener(this);
			
			btnMessage.setOnClickListener(this);
			btnRecommendedDownload.setOnClickListener(this);
			
			btnMyPhoto.setOnClickListener(this);
			btnMyIntegral.setOnClickListener(this);
			btnLocalAlbum.setOnClickListener(this);
			btnFeedback.setOnClickListener(this);
			btnCheckUpdate.setOnClickListener(this);
			btnLogoff.setOnClickListener(this);
			btnMyOrder.setOnClickListener(this);
			btnAbout.setOnClickListener(this);
			btnMyCoupon.setOnClickListener(this);
			tvSign.setOnClickListener(this);
			
			imageLoader = ImageLoader.getInstance();
			TextView name = (TextView) rootView.findViewById(R.id.tv_name);
			name.setText(UserSession.nickname);
			ImageView head = (ImageView) rootView.findViewById(R.id.iv_head);
			imageLoader.displayImage(UserSession.avatar, head);
			adLogic = new AdLogic(getActivity());
			adLogic.load(false);
			loadingDialog = DialogUtil.createLoadingDialog(getActivity());
			
			upUiReceiver = new UpUiReceiver();
			IntentFilter intentFilter = new IntentFilter(AppConstants.ACTION_UPDATE_UI);
			intentFilter.setPriority(Integer.MAX_VALUE);
			// Registered once per instance because this branch runs once. This matches the single
			// unregister in onDestroy.
			getActivity().registerReceiver(upUiReceiver, intentFilter);
			AlertUtils.requestMessageState(getActivity(), handler);
		} else {
			// 需要从旧的父布局移除缓存的view
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(upUiReceiver);
	}

	/**
	 * Reloads points and sign state, then restores the red dot from the stored "isMessageRed"
	 * value. Empty or "0" hides it, and anything else shows it.
	 */
	public class UpUiReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(tvIntegralSum != null){
				loadSomeData();
				KeyValueStore kvsMessageRed = KeyValueStore.getInstance(getActivity(), "isMessageRed");
				String messageRed = kvsMessageRed.getString("isMessageRed");
				if(TextUtils.isEmpty(messageRed) || messageRed.equals("") || messageRed.equals("0")){
					circleView.setVisibility(View.GONE);
				}else{
					circleView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
