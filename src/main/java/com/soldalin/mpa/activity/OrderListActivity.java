/*
 * Shows the user's orders in three tabs (paid, unpaid and all) by swapping one of four inflated
 * views into the ll_payed container. initData sends three page-1 requests through
 * OrderNetworkUtil.getOrderList with status codes 1, 0 and 2. Each callback parses the JSON with
 * Gson into an OrderCompleteModel, and that model's data list feeds the tab's adapter. Pulling up
 * on a list advances that tab's page counter and adds the next page; a row total that is not a
 * multiple of ten is read as the last page. Tapping a row opens OrderDetailActivity with the row's
 * cid, and onResume reloads the unpaid tab when MPAApplication.isDetailToPrint is set.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.OrderListAdapter;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.model.OrderCompleteModel;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.OrderNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the tab buttons, the radio buttons, the back controls and the
 * placeholder's photo link; onClick first matches views by reference and then switches on their
 * id.
 */
public class OrderListActivity extends Activity implements View.OnClickListener {

	private TextView tv_back_home,tv_select_photo,tv_order_state;
	private RelativeLayout rl_title1;
	private RadioButton rb_no_pay,rb_payed;
	private LinearLayout ll_payed;
	private com.handmark.pulltorefresh.library.PullToRefreshListView lv_payorder_detail;
	private ListView payListView;
	private PullToRefreshListView lv_unpayorder_detail;
	private ListView unpayListView;
	private PullToRefreshListView lv_allorder_detail;
	private ListView allListView;
	/**
	 * Next page for the paid tab. It is raised before a load-more request and lowered again if
	 * that request fails.
	 */
	private int payPage = 1;
	/**
	 * Page counter for the unpaid tab; onResume resets it to 1 after reloading the first page.
	 */
	private int page = 1;
	/**
	 * Hold the parsed responses per tab; the code only ever reads element 0.
	 */
	private ArrayList<OrderCompleteModel> payList;
	private ArrayList<OrderCompleteModel> unpayList;
	private ArrayList<OrderCompleteModel> allList;
	/**
	 * Order rows per tab, shown by the adapters. They are changed with clear/addAll and then
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<OrderCompleteModel.Data> payDataList;
	private ArrayList<OrderCompleteModel.Data> unpayDataList;
	private ArrayList<OrderCompleteModel.Data> allDataList;
	private OrderListAdapter orderPayListAdapter;
	private OrderListAdapter orderUnpayListAdapter;
	private OrderListAdapter orderAllListAdapter;
	private View order_all_detail;
	private View order_pay_detail;
	private View order_unpay_detail;
	/**
	 * Placeholder shown when a tab has no orders. All tabs share it, so tv_order_state is
	 * rewritten every time it is attached.
	 */
	private View order_pay_nothing;
	private Button mBtnPayedOrder;
	private Button mBtnNoPayOrder;
	private Button mBtnAllOrder;
	/**
	 * Page counter for the all-orders tab, raised on each pull-up.
	 */
	private int allPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// Registers the activity so the back handler in onClick can finish it together with the
		// other registered activities.
		MPAApplication.activities.add(this);
		// The lists must exist before initView, which builds the paid adapter over payDataList,
		// and before initData's callbacks fill them.
		payList = new ArrayList<OrderCompleteModel>();
		unpayList = new ArrayList<OrderCompleteModel>();
		allList = new ArrayList<OrderCompleteModel>();
		payDataList = new ArrayList<OrderCompleteModel.Data>();
		unpayDataList = new ArrayList<OrderCompleteModel.Data>();
		allDataList = new ArrayList<OrderCompleteModel.Data>();
		initView();
		initData();
		initListener();
	}
	
	private void initView(){
		// The four content views are inflated without a parent and become visible only when one of
		// them is added to ll_payed.
		order_pay_nothing = View.inflate(OrderListActivity.this, R.layout.order_pay_nothing, null);
		tv_select_photo = (TextView) order_pay_nothing.findViewById(R.id.tv_select_photo);
		tv_order_state = (TextView) order_pay_nothing.findViewById(R.id.tv_order_state);
		order_pay_detail = View.inflate(OrderListActivity.this, R.layout.order_pay_detail, null);
		order_unpay_detail = View.inflate(OrderListActivity.this, R.layout.order_unpay_detail, null);
		order_all_detail = View.inflate(OrderListActivity.this, R.layout.order_all_detail, null);
		lv_payorder_detail = (PullToRefreshListView) order_pay_detail.findViewById(R.id.lv_order_detail);
		lv_unpayorder_detail = (PullToRefreshListView) order_unpay_detail.findViewById(R.id.lv_order_detail);
		lv_allorder_detail = (PullToRefreshListView) order_all_detail.findViewById(R.id.lv_order_detail);
		payListView = lv_payorder_detail.getRefreshableView();
		unpayListView = lv_unpayorder_detail.getRefreshableView();
		allListView = lv_allorder_detail.getRefreshableView();
		// Only pull-up gestures start a refresh on these lists.
		lv_payorder_detail.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lv_unpayorder_detail.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lv_allorder_detail.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lv_unpayorder_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header refresh reloads page 1. Otherwise the counter is raised before the
				// request, so getUnpayDataMore asks for the next page (for example 1 becomes 2).
				if(refreshView.isHeaderShown()){
					getUnPayUpdata();
				}else{
					page ++;
					getUnpayDataMore(false);
				}
			}
			
		});
		lv_payorder_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The paid list has no header-refresh branch; only load-more is handled.
				if(!refreshView.isHeaderShown()){
					payPage ++;
					getPayDataMore(false);
				}
			}
			
		});
		lv_allorder_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.isHeaderShown()){
					getAllUpdata();
				}else{
					allPage ++;
					getAllDataMore(false);
				}
			}
			
		});
		
		ll_payed = (LinearLayout) findViewById(R.id.ll_payed);
		tv_back_home = (TextView) findViewById(R.id.tv_back_home);
		rl_title1 = (RelativeLayout) findViewById(R.id.rl_title1);
		rb_no_pay = (RadioButton) findViewById(R.id.rb_no_pay);
		rb_payed = (RadioButton) findViewById(R.id.rb_payed);
		// The paid adapter is created here, before any data arrives. The unpaid and all adapters
		// are created only inside initData's callbacks.
		orderPayListAdapter = new OrderListAdapter(payDataList,OrderListActivity.this,true);
		payListView.setAdapter(orderPayListAdapter);
		mBtnPayedOrder = (Button) findViewById(R.id.orderlist_btn_payed_order);
		mBtnNoPayOrder = (Button) findViewById(R.id.orderlist_btn_nopay_order);
		mBtnAllOrder = (Button) findViewById(R.id.orderlist_btn_all_order);
		
		mBtnPayedOrder.setOnClickListener(this);
		mBtnNoPayOrder.setOnClickListener(this);
		mBtnAllOrder.setOnClickListener(this);
		
		
	}
	
	/**
	 * Replaces the all-orders rows with a fresh page 1 (status code 2) and ends the refresh
	 * indicator. Failures are ignored.
	 */
	protected void getAllUpdata() {
		Interface.SucessFromServer successAll = new Interface.SucessFromServer() {
			
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				Gson gson = new Gson();
				OrderCompleteModel allModel = gson.fromJson(jsonInfo.toString(), OrderCompleteModel.class);
				allList.clear();
				allList.add(allModel);
				allDataList.clear();
				// Clearing allList first keeps the new response at index 0, the only element that
				// is read.
				allDataList.addAll(allList.get(0).data);
				orderAllListAdapter.notifyDataSetChanged();
				onRefreshAllComplete();
			}
			
			@Override
			public void onSuccess(String jsonInfo) {
				
			}
			
			@Override
			public void onFail(Throwable throwable) {
				
			}
		};
		OrderNetworkUtil.getOrderList(this, 2, 1,successAll);
		
	}

	/**
	 * Same reload for the unpaid tab with status code 0. It needs orderUnpayListAdapter, which
	 * exists only after initData's unpaid response has arrived.
	 */
	protected void getUnPayUpdata() {
		Interface.SucessFromServer successUnPay = new Interface.SucessFromServer() {
			
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				Gson gson = new Gson();
				OrderCompleteModel unpayModel = gson.fromJson(jsonInfo.toString(), OrderCompleteModel.class);
				unpayList.clear();
				unpayList.add(unpayModel);
				unpayDataList.clear();
				unpayDataList.addAll(unpayList.get(0).data);
				orderUnpayListAdapter.notifyDataSetChanged();
				onRefreshUnpayComplete();
			}
			
			@Override
			public void onSuccess(String jsonInfo) {
				
			}
			
			@Override
			public void onFail(Throwable throwable) {
				
			}
		};
		OrderNetworkUtil.getOrderList(OrderListActivity.this, 0, 1, successUnPay);
	}

	/**
	 * Fetches the unpaid page held in page and merges it into unpayDataList. When isUpLoad is true
	 * the rows are put in front; otherwise they are appended. The refresh listener always passes
	 * false.
	 */
	public void getUnpayDataMore(final boolean isUpLoad) {
		Interface.SucessFromServer successUnPay = new Interface.SucessFromServer() {

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				// Clearing first keeps the new response at index 0, which is the only element read
				// below.
				unpayList.clear();
				Gson gson = new Gson();
				OrderCompleteModel unpayModel = gson.fromJson(
						jsonInfo.toString(), OrderCompleteModel.class);
				unpayList.add(unpayModel);
				if (isUpLoad) {
					// addAll(0, ...) inserts the whole batch before the existing rows and keeps
					// the batch's own order.
					unpayDataList.addAll(0, unpayList.get(0).data);
				} else {
					unpayDataList.addAll(unpayList.get(0).data);
				}

				orderUnpayListAdapter.notifyDataSetChanged();
				// unpayNoData may already have ended the refresh. Completing it again on the next
				// line covers the case where it did not.
				unpayNoData();
				onRefreshUnpayComplete();

			}

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onFail(Throwable throwable) {
				// Undoes the increment made before the request, so the next pull-up asks for the
				// same page again. For example, a failed page 3 sets page back to 2, and the next
				// pull-up requests 3 again.
				page --;
				onRefreshUnpayComplete();
			}
		};
		OrderNetworkUtil.getOrderList(OrderListActivity.this, 0, page,
				successUnPay);
	}

	/**
	 * All-orders counterpart of getUnpayDataMore, using status code 2 and allPage.
	 */
	private void getAllDataMore(final boolean isUpLoad){
		Interface.SucessFromServer successAll = new Interface.SucessFromServer() {
			
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				allList.clear();
				Gson gson = new Gson();
				OrderCompleteModel allModel = gson.fromJson(jsonInfo.toString(), OrderCompleteModel.class);
				allList.add(allModel);
				if (isUpLoad) {
					allDataList.addAll(0, allList.get(0).data);
				} else {
					allDataList.addAll(allList.get(0).data);
				}
				orderAllListAdapter.notifyDataSetChanged();
				allNoData();
				onRefreshAllComplete();
				
			}
			
			@Override
			public void onSuccess(String jsonInfo) {
				
			}
			
			@Override
			public void onFail(Throwable throwable) {
				
			}
		};
		OrderNetworkUtil.getOrderList(OrderListActivity.this, 2, allPage, successAll);
	}
	
	/**
	 * Paid-tab counterpart, using status code 1 and payPage. On failure it rolls payPage back and
	 * ends the refresh.
	 */
	public void getPayDataMore(final boolean isUpLoad){
		Interface.SucessFromServer successUnPay = new Interface.SucessFromServer() {
			
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				payList.clear();
				Gson gson = new Gson();
				OrderCompleteModel unpayModel = gson.fromJson(jsonInfo.toString(), OrderCompleteModel.class);
				payList.add(unpayModel);
				if(isUpLoad){
					payDataList.addAll(0, payList.get(0).data);
				}else{
					payDataList.addAll(payList.get(0).data);
				}
				orderPayListAdapter.notifyDataSetChanged();
				payNoData();
				onRefreshPayComplete();

				
			}
			
			@Override
			public void onSuccess(String jsonInfo) {
				
			}
			
			@Override
			public void onFail(Throwable throwable) {
				payPage --;
				onRefreshPayComplete();
			}
		};
		OrderNetworkUtil.getOrderList(OrderListActivity.this, 1, payPage, successUnPay);
	}
	
	
	/**
	 * Ends the pull-to-refresh indicator on the unpaid list. Both the success path and the failure
	 * path call it, so the footer leaves its loading state.
	 */
	public void onRefreshUnpayComplete() {
		lv_unpayorder_detail.onRefreshComplete();
	}
	
	public void onRefreshPayComplete(){
		lv_payorder_detail.onRefreshComplete();
	}
	
	private void onRefreshAllComplete(){
		lv_allorder_detail.onRefreshComplete();
	}
	
	/**
	 * Starts three page-1 requests, one per status code. Each request has its own callback, which
	 * touches only that tab's lists.
	 */
	private void initData(){
		Interface.SucessFromServer successPay = new Interface.SucessFromServer() {
			
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				Gson gson = new Gson();
				OrderCompleteModel payModel = gson.fromJson(jsonInfo.toString(), OrderCompleteModel.class);
				// payList is not cleared here, so index 0 holds this first response as long as
				// initData runs once per activity.
				payList.add(payModel);
				payDataList.clear();
				payDataList.addAll(payList.get(0).data);
				// Only this paid callback fills ll_payed at startup, so the paid result decides
				// whether the placeholder or the paid list is shown first.
				ll_payed.removeAllViews();
				
				if(payDataList.size()==0){
					
					ll_payed.addView(order_pay_nothing);
				}else{
					payDataList.clear();
					payDataList.addAll(payList.get(0).data);
					ll_payed.addView(order_pay_detail);
					// orderPayListAdapter was already created in initView, so normally only the
					// notify branch runs.
					if(orderPayListAdapter==null){
						orderPayListAdapter = new OrderListAdapter(payDataList,OrderListActivity.this,true);
						payListView.setAdapter(orderPayListAdapter);
					}else{
						orderPayListAdapter.notifyDataSetChanged();
					}
					
				}
				
			}
			
			@Override
			public void onSuccess(String jsonInfo) {
				
			}
			
			@Override
			public void onFail(Throwable throwable) {
				// On failure the placeholder is shown, and tv_order_state keeps whatever text it
				// already holds.
				ll_payed.removeAllViews();
				ll_payed.addView(order_pay_nothing);
			}
		};
		OrderNetworkUtil.getOrderList(OrderListActivity.this, 1, 1, successPay);
		
		Interface.SucessFromServer successUnPay = new Interface.SucessFromServer() {
			
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				Gson gson = new Gson();
				OrderCompleteModel unpayModel = gson.fromJson(jsonInfo.toString(), OrderCompleteModel.class);
				unpayList.add(unpayModel);
				unpayDataList.clear();
				unpayDataList.addAll(unpayList.get(0).data);
				
				// orderUnpayListAdapter stays null until this response arrives; onClick checks for
				// null before notifying it.
				orderUnpayListAdapter = new OrderListAdapter(unpayDataList,OrderListActivity.this,false);
				unpayListView.setAdapter(orderUnpayListAdapter);
				
			}
			
			@Override
			public void onSuccess(String jsonInfo) {
				
			}
			
			@Override
			public void onFail(Throwable throwable) {
				
			}
		};
		OrderNetworkUtil.getOrderList(OrderListActivity.this, 0, 1, successUnPay);
		Interface.SucessFromServer successAll = new Interface.SucessFromServer() {
			
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				Gson gson = new Gson();
				OrderCompleteModel allModel = gson.fromJson(jsonInfo.toString(), OrderCompleteModel.class);
				allList.add(allModel);
				allDataList.clear();
				allDataList.addAll(allList.get(0).data);
				// Likewise, orderAllListAdapter is null until this response arrives.
				orderAllListAdapter = new OrderListAdapter(allDataList,OrderListActivity.this,false);
				allListView.setAdapter(orderAllListAdapter);
				
			}
			
			@Override
			public void onSuccess(String jsonInfo) {
				
			}
			
			@Override
			public void onFail(Throwable throwable) {
				
			}
		};
		OrderNetworkUtil.getOrderList(OrderListActivity.this, 2, 1, successAll);
		
		
	}

	public void unpayNoData(){
		// A row count that is not a multiple of ten is taken to mean the last page came back
		// short. For example, 10 + 4 rows gives 14 % 10 = 4, so a toast says there are no more
		// orders; 20 rows gives 0 and no toast.
		int dataPage = unpayDataList.size()%10;
		if(dataPage != 0){
			Toast.makeText(this,"没有更多订单了",Toast.LENGTH_SHORT).show();
			orderUnpayListAdapter.notifyDataSetChanged();
			lv_unpayorder_detail.onRefreshComplete();
		}
	}
	
	public void payNoData(){
		// Same ten-row check for the paid tab.
		int dataPage = payDataList.size()%10;
		if(dataPage != 0){
			Toast.makeText(this,"没有更多订单了",Toast.LENGTH_SHORT).show();
			orderPayListAdapter.notifyDataSetChanged();
			lv_payorder_detail.onRefreshComplete();
		}
	}
	
	private void allNoData(){
		// Same ten-row check for the all-orders tab.
		int dataPage = allDataList.size()%10;
		if(dataPage != 0){
			Toast.makeText(this,"没有更多订单了",Toast.LENGTH_SHORT).show();
			orderAllListAdapter.notifyDataSetChanged();
			lv_allorder_detail.onRefreshComplete();
		}
	}
	
	private void initListener(){
		tv_back_home.setOnClickListener(this);
		tv_select_photo.setOnClickListener(this);
		rb_no_pay.setOnClickListener(this);
		rb_payed.setOnClickListener(this);
		rl_title1.setOnClickListener(this);
		// position - 1 maps the clicked row to its data index, because the first data row is
		// reported as position 1. The detail screen gets isPay=true, the cid and, when the order
		// has pictures, the type of its first picture.
		payListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
				intent.putExtra("isPay",true);
				if(payDataList.get(position-1).pics.size()!=0){
					intent.putExtra("type",payDataList.get(position-1).pics.get(0).type);
				}
				intent.putExtra("cid", payDataList.get(position-1).cid);
				startActivity(intent);
			}
			
		});
		// Unpaid rows send isPay=false together with the same cid and picture-type extras.
		unpayListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
				intent.putExtra("isPay",false);
				if(unpayDataList.get(position-1).pics.size()!=0){
					intent.putExtra("type",unpayDataList.get(position-1).pics.get(0).type);
				}
				intent.putExtra("cid", unpayDataList.get(position-1).cid);
				startActivity(intent);
			}
			
		});
		// All-orders rows send isAll instead of isPay.
		allListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
				intent.putExtra("isAll",true);
				if(allDataList.get(position-1).pics.size()!=0){
					intent.putExtra("type",allDataList.get(position-1).pics.get(0).type);
				}
				intent.putExtra("cid", allDataList.get(position-1).cid);
				startActivity(intent);
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		// The tab buttons are matched by reference. Their ids are not among the switch cases
		// below, so only this chain handles them.
		if(v == mBtnAllOrder){
			// Each tab switch empties ll_payed first, so only one content view is attached at a
			// time. An empty list shows the shared placeholder with tab-specific text.
			ll_payed.removeAllViews();
			if(allDataList.size()==0){

				ll_payed.addView(order_pay_nothing);
				tv_order_state.setText("您的订单空空如也");
			}else{
				ll_payed.addView(order_all_detail);
				// The all adapter can still be null if initData's all-orders response has not
				// arrived.
				if(orderAllListAdapter!=null){
					orderAllListAdapter.notifyDataSetChanged();
				}
			}
		}else if(v == mBtnPayedOrder){
			ll_payed.removeAllViews();
			if(payDataList.size()==0){

				ll_payed.addView(order_pay_nothing);
				tv_order_state.setText("您的订单空空如也");
			}else{
				ll_payed.addView(order_pay_detail);
				if(orderPayListAdapter==null){
					orderPayListAdapter = new OrderListAdapter(payDataList,OrderListActivity.this,true);
					payListView.setAdapter(orderPayListAdapter);
				}else{
					orderPayListAdapter.notifyDataSetChanged();
				}
			}
		}else if(v == mBtnNoPayOrder){
			ll_payed.removeAllViews();
			if(unpayDataList.size()==0){

				ll_payed.addView(order_pay_nothing);
				tv_order_state.setText("没有待处理的订单");
			}else{
				ll_payed.addView(order_unpay_detail);
				if(orderUnpayListAdapter!=null){
					orderUnpayListAdapter.notifyDataSetChanged();
				}
			}
		}
		switch(v.getId()){
		case R.id.rl_title1:
		case R.id.tv_back_home:
			// Finishes every registered activity whose toString does not contain MainActivity,
			// which relies on the default Object.toString starting with the class name. It then
			// finishes this activity.
			List<Activity> activities = MPAApplication.activities;
			for (int i = 0; i < activities.size(); i++) {
				if (!activities.get(i).toString().contains("MainActivity")) {
					activities.get(i).finish();
					
				}
			}
			finish();
			break;
		case R.id.rb_no_pay:
			// Shows the unpaid content the same way the unpaid tab button does, then restyles the
			// radio pair.
			ll_payed.removeAllViews();
			if(unpayDataList.size()==0){

				ll_payed.addView(order_pay_nothing);
				tv_order_state.setText("没有待处理的订单");
			}else{
				ll_payed.addView(order_unpay_detail);
				if(orderUnpayListAdapter!=null){
					orderUnpayListAdapter.notifyDataSetChanged();
				}
			}
			// Gives the selected left radio button a filled background with white text and
			// switches the other one to the outlined style.
			rb_no_pay.setBackgroundResource(R.drawable.shape_blue_left_radius10);
			rb_payed.setBackgroundResource(R.drawable.rb_right_kuang);
			rb_payed.setTextColor(Color.parseColor("#5f5fd7"));
			rb_no_pay.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case R.id.rb_payed:
			// Shows the paid content the same way the paid tab button does.
			ll_payed.removeAllViews();
			if(payDataList.size()==0){

				ll_payed.addView(order_pay_nothing);
				tv_order_state.setText("您的订单空空如也");
			}else{
				ll_payed.addView(order_pay_detail);
				if(orderPayListAdapter==null){
					orderPayListAdapter = new OrderListAdapter(payDataList,OrderListActivity.this,true);
					payListView.setAdapter(orderPayListAdapter);
				}else{
					orderPayListAdapter.notifyDataSetChanged();
				}

			}
			// Mirror of the styling above, with the right-hand button selected.
			rb_no_pay.setBackgroundResource(R.drawable.rb_left_kuang);
			rb_payed.setBackgroundResource(R.drawable.shape_blue_right_radius10);
			rb_payed.setTextColor(Color.parseColor("#FFFFFF"));
			rb_no_pay.setTextColor(Color.parseColor("#5f5fd7"));
			break;
		// Reachable only while the placeholder is attached, because tv_select_photo lives in
		// order_pay_nothing.
		case R.id.tv_select_photo://选择照片
			Intent intent = new Intent(OrderListActivity.this,PrintFirstActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the request, so each setting triggers one reload. The
		// response replaces the unpaid rows with page 1 and resets page, so the next pull-up asks
		// for page 2.
		if(MPAApplication.isDetailToPrint){
			MPAApplication.isDetailToPrint = false;
			Interface.SucessFromServer successUnPay = new Interface.SucessFromServer() {
				
				@Override
				public void onSuccess(JSONObject jsonInfo) {
					System.out.println("onResume%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
					Gson gson = new Gson();
					OrderCompleteModel unpayModel = gson.fromJson(jsonInfo.toString(), OrderCompleteModel.class);
					unpayList.clear();
					unpayList.add(unpayModel);
					unpayDataList.clear();
					unpayDataList.addAll(unpayList.get(0).data);
					page = 1;
					orderUnpayListAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onSuccess(String jsonInfo) {
					
				}
				
				@Override
				public void onFail(Throwable throwable) {
					
				}
			};
			OrderNetworkUtil.getOrderList(OrderListActivity.this, 0, 1, successUnPay);
		}
		
	}

}
