package com.soldalin.mpa.flagment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.SelectPhotoActivity;
import com.soldalin.mpa.adapter.OrderListBaseAdapter;
import com.soldalin.mpa.model.OrderCompleteModel;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.NetworkCallbacks;
import com.soldalin.mpa.views.NetWorkErrorView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base list for one order status. Subclasses supply the request (loadPage) and the status code.
 * This class receives the responses and merges the pages into orderList.
 */
public abstract class OrderListFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, NetworkCallbacks.ResponseListener {
    LinearLayout noPayLayout;
    private RelativeLayout errorLayout;
    private TextView selectImgText;
	// 提供了一个接口 使 OrderListFragment 可以和外部进行交互
	OrderChangeListener callback;
	
	private Handler handler;
	
	Dialog loadingDialog;
	private OrderListBaseAdapter adapter;
	private String loadMode;
	private MyBroadcastReceiver receiver;
	/**
	 * Offset for the next load-more. Example: a first page of 10 and a next page of 4 make the
	 * following request start at 14.
	 */
	private int loadedCount = 0;
	private ArrayList<OrderCompleteModel.Data> orderList;
	private ListView listView;
	PullToRefreshListView pullToRefreshList;
	public String orderType;
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	public void setCallback(OrderChangeListener callback) {
		this.callback = callback;
	}

	/**
	 * Always restarts from offset 0. On success, the whole list is replaced.
	 */
	public void refresh(boolean isCallBack) {
		loadMode = "OrderListLoadMode_Refresh";
		loadPage(0, isCallBack);
	}

	private void loadMore() {
		loadMode = "OrderListLoadMode_LoadMore";
		loadPage(loadedCount, true);
	}

	@Override
	public void onStart(String url) {

	}

	@Override
	public void onFailure(Throwable e) {
		pullToRefreshList.onRefreshComplete();
		showError();
		
		Message msg = new Message();
		msg.what = 404;
		handler.sendMessage(msg);
	}

	/**
	 * loadMode picks replace or append. handler receives what 200 with the model on success, or
	 * 404 on any failure. setHandler must therefore be called before the first response.
	 */
	@Override
	public void onSuccess(JSONObject data) {
		loadingDialog.dismiss();
		errorLayout.removeAllViews();
		try {
			String status = data.getString("status");
			if (status.equals("ok")) {
				Gson gson = new Gson();
				OrderCompleteModel model = gson.fromJson(data.toString(), OrderCompleteModel.class);
				if(loadMode == "OrderListLoadMode_Refresh"){
					orderList.clear();
					orderList.addAll(model.data);
					loadedCount = model.data.size();
				} else if(loadMode == "OrderListLoadMode_LoadMore"){
					orderList.addAll(model.data);
					loadedCount += model.data.size();
					if(model.data.size() == 0){
						DialogUtil.showToast(getActivity(), "没有更多了！");
					}
				}
				
				// The empty placeholder depends on the running total, not on the last page, so an
				// empty load-more keeps the rows.
				if(loadedCount == 0){
					noPayLayout.setVisibility(View.VISIBLE);
				} else {
					noPayLayout.setVisibility(View.GONE);
				}

				adapter.setSupportPay(model.supportPay);
				adapter.notifyDataSetInvalidated();
				
				Message msg = new Message();
				msg.obj = model;
				msg.what = 200;
				handler.sendMessage(msg);
			} else {
				DialogUtil.showToast(getActivity(), "网络异常请稍候再试！" + data.getString("reason"));
				showError();
				
				Message msg = new Message();
				msg.what = 404;
				handler.sendMessage(msg);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			DialogUtil.showToast(getActivity(), "网络异常请稍候再试！");
			showError();
			
			Message msg = new Message();
			msg.what = 404;
			handler.sendMessage(msg);
		}
		// Always stops the pull indicator, whatever the outcome above.
		pullToRefreshList.onRefreshComplete();
	}

	public abstract void loadPage(int startPosition, boolean isCallBack );
	
	public abstract String getOrderStatus();
	
	    /**
	     * Called from onActivityCreated so getActivity() is available. It is paired with
	     * unregisterReceiver in onDestroy.
	     */
	    public void registerReceiver2() {
	    		if (receiver != null) {
	    			getActivity().unregisterReceiver(receiver);
	    		}
	    		receiver = new MyBroadcastReceiver();

	        //创建IntentFilter
	        IntentFilter myintent = new IntentFilter();

	        //设置我们需要接收的广播
	        myintent.addAction("success");
	        myintent.addAction("fail");
	        myintent.addAction("refresh");

	        //注册广播过滤器
	        getActivity().registerReceiver(receiver, myintent);
	    }
	    
	    /**
	     * 自己的广播接收者
	     */
	    public class MyBroadcastReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	    			String action = intent.getAction();
	    			if(action.equals("fail")){
	    				// The failure toast appears only while the loading dialog is up.
	    				if(loadingDialog.isShowing()){
		    				loadingDialog.dismiss();
		    				Toast.makeText(getActivity(), "支付尚未成功，请重新提交", Toast.LENGTH_SHORT).show();
	    				}
	    			}else if(action.equals("success")){
	    				if(loadingDialog.isShowing()){
		    				loadingDialog.dismiss();
	    				}
	    				OrderListFragment.this.refresh(true);
	    			}else if(action.equals("refresh")){
	    				OrderListFragment.this.refresh(true);
	    			}
	        }
	    }
	public void showError() {
		loadingDialog.dismiss();
		// The error page replaces content only when nothing is loaded or a refresh failed. A
		// failed load-more keeps the existing rows. The next success clears errorLayout.
		if(orderList.size() <= 0 || loadMode == "OrderListLoadMode_Refresh"){
		//错误页面显示
			NetWorkErrorView netWorkErrorView=new NetWorkErrorView(this.getActivity()); 
			View errorview =netWorkErrorView.getView(); 
			errorview.setBackgroundColor(-460554);
			// 点击调用刷新
			netWorkErrorView.setOnRetryClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh(true); 	
				}
			});
			errorLayout.addView(errorview);
			pullToRefreshList.onRefreshComplete();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Everything is rebuilt on each onCreateView, so loadedCount returns to 0 and a refresh
		// follows.
		View view = inflater.inflate(R.layout.fragment_order_list, container, false);
		errorLayout = (RelativeLayout) view.findViewById(R.id.rl_error);
		orderList = new ArrayList<OrderCompleteModel.Data>();
		loadedCount = 0;

		pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.order_list_plv_content);
		// Pulling down refreshes and pulling up loads more.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshList.setOnRefreshListener(this);
		pullToRefreshList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		pullToRefreshList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新…");
		pullToRefreshList.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
		pullToRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		
		loadingDialog = DialogUtil.createLoadingDialog(getActivity());
		
		adapter = new OrderListBaseAdapter(getActivity(), orderList, loadingDialog, getOrderStatus(), uiHandler);

		listView = pullToRefreshList.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastIndex=0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_IDLE){
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(loadedCount>0){
				  int currentIndex=firstVisibleItem+visibleItemCount;
			       if(currentIndex>totalItemCount-5 && currentIndex>lastIndex){
			        lastIndex=currentIndex;
			      } 
				}
			}
		});
		noPayLayout = (LinearLayout) view.findViewById(R.id.ll_no_pay);
		selectImgText = (TextView) view.findViewById(R.id.tv_select_img);
		selectImgText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 打开相册选择图片
				startActivity(new Intent(getActivity(), SelectPhotoActivity.class));
			}
		});
		// The first load starts as soon as the view exists.
		refresh(true);

		return view;
	}

	// adapter 通知订单有变化时重新加载列表
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refresh(true);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerReceiver2();
	}

	public interface OrderChangeListener {
		void onChanged();
		void onReset();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

}
