/*
 * Loads the signed-in user's photo cards from the server page by page into a pull-to-refresh grid,
 * and keeps the title count, empty-state background and error panel in step with the list. The
 * constructor builds the list and its adapter. initView must run before getPhotosData, because the
 * response callbacks use the grid, error panel and title that it stores. Pulling down resets mPage
 * to 1 and replaces the list, pulling up raises mPage and appends, and isLoad tells the callback
 * which of the two is running. A failed or rejected append rolls mPage back so the same page is
 * asked for again.
 */
package com.soldalin.mpa.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.MineCardSetGVAdapter;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.model.MyPhotosModel;
import com.soldalin.mpa.util.CommonFuction;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.NetworkUtil;
import com.soldalin.mpa.views.MyImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentMyPhotosLogic{
	protected static final int MINDISTANCE = 0;
	private PullToRefreshGridView pullToRefreshGridView;
	/**
	 * Page number sent to the server; starts at 1, is reset to 1 on pull-down and raised by one on
	 * pull-up.
	 */
	private int mPage=1;
	private Activity context;
	/**
	 * Rows shown by the grid; the adapter receives this list at construction and the code below
	 * only mutates it in place.
	 */
	private List<MyPhotosModel> myPhotosModels;
	private MineCardSetGVAdapter adapter;
	private RelativeLayout rl_error;
	/**
	 * True while a pull-up append is in flight; both the success and failure callbacks set it back
	 * to false.
	 */
	private boolean isLoad=false;//用来判断是否加载更多
	/**
	 * Total shown in the title; read from the response count on a fresh load and lowered by one
	 * each time the adapter reports a removal.
	 */
	private int mCount;
	private LinearLayout ll_grid;
	private RelativeLayout rl_animotion;
	private TextView tv_title;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;
	private SimpleBitmapDisplayer displayer;
	private Dialog dialogshare;

	/**
	 * Hides the empty-state view at first and wires the adapter's count callback; tv_title is only
	 * assigned in initView, so that callback relies on initView having run.
	 */
	public FragmentMyPhotosLogic(Activity context,LinearLayout ll_grid,
			RelativeLayout rl_animotion) {
		super();
		this.context = context;
		myPhotosModels = new ArrayList<MyPhotosModel>();
		this.ll_grid=ll_grid;
		this.rl_animotion=rl_animotion;
		rl_animotion.setVisibility(View.GONE);
		adapter=new MineCardSetGVAdapter(context, myPhotosModels, ll_grid,rl_animotion);
		adapter.setListener(new MineCardSetGVAdapter.setCountListener() {

			@Override
			public void setCount() {
				// Example: with the title showing 5, a reported removal makes mCount 4 and
				// rewrites the title with 4.
				mCount--;
				tv_title.setText("我的相册("+String.valueOf(mCount)+")");
			}
		});
		imageLoader = ImageLoader.getInstance();// 初始化

		// 展示图片的设置项
		displayer = new SimpleBitmapDisplayer();// 简单展示图片，将图片显示到ImageView中
		// One placeholder drawable covers loading, an empty URI and failure, and loaded images
		// fade in over 200 ms.
		displayImageOptions = new DisplayImageOptions.Builder()// 创建一个图片显示配置对象（把下面的配置全部设置给这个对象）
				.cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.showImageOnLoading(R.drawable.plugin_camera_no_pictures)// 默认图片
				.showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)// 空图片
				.displayer(new FadeInBitmapDisplayer(200))
				.showImageOnFail(R.drawable.plugin_camera_no_pictures)// 加载失败图片
				.cacheOnDisk(true).build();// 加载图片的时候会在磁盘中加载缓存
	}
	
	/**
	 * Shows the grid background image and the empty-state view when the list is empty, otherwise a
	 * fixed background color with the empty-state view hidden; called after each successful list
	 * update.
	 */
	public void changGround() {
		if (myPhotosModels.size()==0) {
			ll_grid.setBackgroundResource(R.drawable.grid_ground);
			rl_animotion.setVisibility(View.VISIBLE);
		}else {
			ll_grid.setBackgroundColor(Color.parseColor("#DCE7ED"));
			rl_animotion.setVisibility(View.GONE);
		}
	}

	/**
	 * Displays UserInfo.USERICON, which getPhotosData may fill from preferences, using the shared
	 * display options.
	 */
	public void loadUserIcon(MyImageView myImageView) {
		imageLoader.displayImage(UserInfo.USERICON, myImageView,displayImageOptions);
	}

	/**
	 * 控件的初始化
	 * @param pullToRefreshGridView
	 * @param rl_error
	 * @param tv_title 
	 */
	public void initView(PullToRefreshGridView pullToRefreshGridView,RelativeLayout rl_error, TextView tv_title) {
		this.pullToRefreshGridView = pullToRefreshGridView;
		this.pullToRefreshGridView.setAdapter(adapter);
		this.rl_error = rl_error;
		this.tv_title = tv_title;
		// BOTH enables pull-down and pull-up; each gesture sets mPage and isLoad before calling
		// getPhotosData, which reads them.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mPage = 1;
				isLoad = false;
				getPhotosData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isLoad = true;
				// Example: after pages 1 and 2 are shown, pulling up requests page 3; if that
				// fails, mPage drops back to 2.
				mPage++;
				getPhotosData();
			}
		});
	}


	/**
	 * 获取数据
	 */
	public void getPhotosData() {
        // Sends token, is_app and page to the getMyCards endpoint, first reading uid, nickname and
        // icon back from shared preferences when UserInfo.MYUID is empty.
        CommonFuction.getUrls(context);		
		if (UserInfo.MYUID.equals("")) {
			SharedPreferences sharedPreferences = CommonFuction
					.getSharedPreferences();
			UserInfo.NICNAME = sharedPreferences.getString(
					Globle.UNICKNAME, "");
			UserInfo.USERICON = sharedPreferences.getString(Globle.UICON, "");
			UserInfo.MYUID = sharedPreferences.getString(Globle.UID, "");
			CommonFuction.getUserToke(UserInfo.MYUID);
		}
		CommonFuction.getUserToke(UserInfo.MYUID);
		RequestParams params = new RequestParams();
		params.add("token", UserInfo.getToken());
		params.add("is_app", "true");
		params.add("page", "" + mPage);
		Interface.GetDataFromServer getDataFromServer = new Interface.GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {
			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				// Any reply clears the error panel and ends the pull animation before the body is
				// examined.
				rl_error.setVisibility(View.GONE);
				if (pullToRefreshGridView.isRefreshing()){
		    		pullToRefreshGridView.onRefreshComplete();
		    	}
				try{
					if (jsonInfo.getString("state").equals("ok")) {
						List<MyPhotosModel> data_new = null;
						Type type = new TypeToken<List<MyPhotosModel>>() {}.getType();
						Gson gson = new Gson();
						// The count is only read on a fresh load, and a negative count leaves the
						// title as it was.
						if (!isLoad) {
							mCount=jsonInfo.getInt("count");
							if (mCount>=0) {
								tv_title.setText("我的相册("+String.valueOf(mCount)+")");
							}
						}
						// A data field holding the text null or an empty array means there are no
						// more items; only an append shows the end-of-list toast, and data_new
						// stays null so nothing is added.
						if (jsonInfo.getString("data") == null
								|| jsonInfo.getString("data").equals("null")|| jsonInfo.getString("data").equals("[]")) {
							if (isLoad) {
								Toast.makeText(context, "已经到底了~", Toast.LENGTH_SHORT).show();
							} 
						}else{
							String jsonString = jsonInfo.getString("data");
							data_new = gson.fromJson(jsonString, type);
						}
						// Both branches clear the list on a fresh load and append on a pull-up;
						// the browse branch also resets the application-wide isBrowse flag.
						if (MPAApplication.isBrowse) {
							if (!isLoad){
								myPhotosModels.clear();
							}
							if (data_new != null) {
								myPhotosModels.addAll(data_new);
							}
							adapter.notifyDataSetChanged();
							MPAApplication.isBrowse=false;
						}else{
							if (!isLoad){
								myPhotosModels.clear();
							}
							if (data_new != null) {
								myPhotosModels.addAll(data_new);
							}
							adapter.notifyDataSetChanged();
						}
						changGround();
					} else {
						// On a non-ok state an append rolls mPage back so the next pull-up asks
						// for the same page, and the server's reason is shown.
						if (isLoad) {
							mPage--;
						}
						CommonFuction.showToast(
								context,
								jsonInfo.getString("reason"));
					}
				}catch (Throwable e) {
					// A missing field or bad JSON is only logged, and isLoad is still reset below.
					e.printStackTrace();
				}
				isLoad=false;
			}

			@Override
			public void onFail(Throwable throwable) {
				if (isLoad) {
					mPage--;
				}
				isLoad=false;
				CommonFuction.showToast(context, "加载失败，请检查您的网络连接！");
				// When a pull gesture was running, the failure only ends its animation; otherwise
				// the error panel appears with a reload button that calls getPhotosData again with
				// the current mPage.
				if (pullToRefreshGridView.isRefreshing()){
					rl_error.setVisibility(View.GONE);
					pullToRefreshGridView.onRefreshComplete();
				}else{
					rl_animotion.setVisibility(View.GONE);
					rl_error.setVisibility(View.VISIBLE);
					rl_error.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getPhotosData();
						}
					});
				}
			}
		};
		Log.i("FragmentMyPhotosLogic", "++++++++++++++++");
		NetworkUtil.getToServer(context, Globle.DynamicUrl
				+ "/index/api/getMyCards?", params, getDataFromServer, null,
				Globle.TimteOut, null);
	}

	/**
	 * Passes the share dialog to the adapter and also keeps it here.
	 */
	public void initShareDialog(Dialog dialogshare) {
		this.dialogshare=dialogshare;
		adapter.setShareDialog(dialogshare);
	}
}
