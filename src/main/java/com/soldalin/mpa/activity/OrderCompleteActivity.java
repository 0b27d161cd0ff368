/*
 * Shows the result of paying for the order identified by MPAApplication.cid: a success or failure
 * icon, the order number, the price, and a button that either opens the order list or retries
 * payment. onCreate adds this activity to MPAApplication.activities and reads the two DataModel
 * lists and the success flag from the intent. It then registers the WeChat API, binds the views,
 * requests the order and sets the listeners. The server callback fills the texts and replaces
 * tv_watch_order's listener, so until the response arrives the activity-level onClick handles that
 * button. The home button and the title bar close every tracked activity except the main one.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.model.DataModel;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.OrderNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderCompleteActivity extends FragmentActivity implements OnClickListener {

	private TextView tv_back_home;
	private ImageView iv_pay_success, base_iv_back;
	private TextView tv_watch_order, tv_message1, tv_message2, tv_message3, tv_price1, tv_price2, tv_success, base_tv_title1;
	private RelativeLayout rl_title1;
	private boolean isSuccess;
	private ArrayList<DataModel> dataList, unpayList;
	/**
	 * Created during field initialization with this activity as context, before onCreate runs; it
	 * is passed to payOrder when payment is retried.
	 */
	private IWXAPI api = WXAPIFactory.createWXAPI(this, null); //这是用于关联打开微信

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_complete);
		// Added to the shared list so that the home button here, and other screens that scan the
		// list, can close it.
		MPAApplication.activities.add(this);

		Intent intent = getIntent();
		// Unchecked casts; either list is null if its extra was absent, and both are only
		// forwarded to OrderListActivity.
		dataList = (ArrayList<DataModel>) intent.getSerializableExtra("imagePrintList");
		unpayList = (ArrayList<DataModel>) intent.getSerializableExtra("unpayList");
		// Defaults to false, so a missing extra shows the failure state.
		isSuccess = intent.getBooleanExtra("success", false);

		api.registerApp("YOUR_WECHAT_APP_ID");

		initView();
		initData();
		initListener();
	}

	private void initView() {
		tv_back_home = (TextView) findViewById(R.id.tv_back_home);
		iv_pay_success = (ImageView) findViewById(R.id.iv_pay_success);
		tv_watch_order = (TextView) findViewById(R.id.tv_watch_order);

		tv_message2 = (TextView) findViewById(R.id.tv_message2);
		tv_message1 = (TextView) findViewById(R.id.tv_message1);
		tv_message3 = (TextView) findViewById(R.id.tv_message3);

		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);

		tv_success = (TextView) findViewById(R.id.tv_success);
		rl_title1 = (RelativeLayout) findViewById(R.id.rl_title1);
	}

	private void initData() {
		// Of the two onSuccess overloads, only the JSONObject one acts; the String one does
		// nothing.
		Interface.SucessFromServer sucessFrom = new Interface.SucessFromServer() {

			@Override
			public void onSuccess(JSONObject jsonInfo) {

				Gson gson = new Gson();
				// The order number and price are shown as they come from the parsed data object.
				OrderDetailModel orderDetailModel = gson.fromJson(jsonInfo.toString(), OrderDetailModel.class);

				tv_message1.setText("您的订单");
				tv_back_home.setText("继续打印");

				// The success flag chooses the icon, the title and the button label; the order
				// number and price are shown in both states.
				if (isSuccess) {
					iv_pay_success.setBackgroundResource(R.drawable.pay_complete);
					tv_success.setText("付款成功");
					tv_message2.setText(orderDetailModel.data.orderno);
					tv_message3.setText("已付款成功!");
					tv_price1.setText("支付金额为￥");
					tv_price2.setText(orderDetailModel.data.price);
					tv_watch_order.setText("查看订单");
				} else {
					iv_pay_success.setBackgroundResource(R.drawable.pay_fail);
					tv_success.setText("支付失败");
					tv_message2.setText(orderDetailModel.data.orderno);
					tv_message3.setText("还未完成付款!");
					tv_price1.setText("应支付金额为￥");
					tv_price2.setText(orderDetailModel.data.price);
					tv_watch_order.setText("继续付款");
				}

				// Replaces the listener set in initListener; unlike the activity-level branch,
				// this one also sends both lists and iscomplete=true to OrderListActivity.
				tv_watch_order.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The branch follows the button's own label: "继续付款" is set only in the
						// failure state, so a failed payment is retried and a successful one opens
						// the orders. The button is disabled before payOrder, which receives it.
						if (tv_watch_order.getText().toString().trim().equals("继续付款")) {
							tv_watch_order.setEnabled(false);
							OrderNetworkUtil.payOrder(OrderCompleteActivity.this, MPAApplication.cid, tv_watch_order, api);
						} else {
							Intent intent = new Intent(OrderCompleteActivity.this, OrderListActivity.class);
							intent.putExtra("imagePrintList", dataList);
							intent.putExtra("unpayList", unpayList);
							intent.putExtra("iscomplete", true);
							startActivity(intent);
						}
					}
				});
			}

			@Override
			public void onSuccess(String jsonInfo) {
			}

			@Override
			public void onFail(Throwable throwable) {
				// On failure only a toast appears; the views keep their layout defaults and the
				// button keeps the activity-level listener.
				Toast.makeText(OrderCompleteActivity.this, "获取订单信息失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		};
		// Requests the order for MPAApplication.cid; the texts are filled only when sucessFrom
		// receives the JSONObject result.
		OrderNetworkUtil.getOneOrderList(this, MPAApplication.cid, sucessFrom);
	}

	private void initListener() {
		rl_title1.setOnClickListener(this);
		tv_back_home.setOnClickListener(this);
		tv_watch_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title1:
		case R.id.tv_back_home:
			MPAApplication.isAgain = false;

			// Closes every tracked activity whose toString lacks "MainActivity", this one
			// included; this loop does not remove them from the list.
			List<Activity> activities = MPAApplication.activities;
			for (int i = 0; i < activities.size(); i++) {
				if (!activities.get(i).toString().contains("MainActivity")) {
					activities.get(i).finish();
				}
			}
			break;
		case R.id.tv_watch_order:
			if (tv_watch_order.getText().toString().trim().equals("继续付款")) {
				tv_watch_order.setEnabled(false);
				OrderNetworkUtil.payOrder(this, MPAApplication.cid, tv_watch_order, api);
			} else {
				// Opens the order list without the extras that the server callback's listener
				// adds.
				Intent intent = new Intent(this, OrderListActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
}
