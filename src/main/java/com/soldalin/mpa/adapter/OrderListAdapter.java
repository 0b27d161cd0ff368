/*
 * Binds a list of completed-order records to rows of an order list, in one of two modes chosen at
 * construction. In paid mode each row shows a shipped or not-shipped label derived from the mail
 * number and opens a delivery screen. In unpaid mode each row hides that label and starts a WeChat
 * payment through OrderNetworkUtil. Rows are recycled through an OrderHolder stored as the view
 * tag, so every bind resets text, image and click listeners for the current position.
 */
package com.soldalin.mpa.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.DeliveryActivity;
import com.soldalin.mpa.activity.OrderDetailActivity;
import com.soldalin.mpa.activity.OrderListActivity;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.logic.SettingLogic;
import com.soldalin.mpa.model.OrderCompleteModel;
import com.soldalin.mpa.util.OrderNetworkUtil;
import com.soldalin.mpa.views.SelectableRoundedImageView;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter{
	private ArrayList<OrderCompleteModel.Data> dataList;
	private Activity context;
	/**
	 * Fixed for the adapter's lifetime; selects which of the two row modes getView renders and is
	 * also forwarded to the detail screen.
	 */
	private boolean isPay;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
	public OrderListAdapter(ArrayList<OrderCompleteModel.Data> dataList, OrderListActivity activity, boolean isPay) {
		this.dataList = dataList;
		this.context = activity;
		this.isPay = isPay;
		mImageLoader = ImageLoader.getInstance();
		// One placeholder drawable covers loading, empty-URI and failed loads, and images are
		// cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if dataList is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderHolder orderHolder;
		// A fresh row inflates the layout once and caches its child views in a holder; a recycled
		// row reuses the holder from its tag.
		if(convertView == null){
			orderHolder = new OrderHolder();
			convertView = View.inflate(context, R.layout.list_order_pay, null);
			orderHolder.order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
			orderHolder.order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			orderHolder.order_image = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_order_photo);
			orderHolder.order_size = (TextView) convertView.findViewById(R.id.tv_order_size);
			orderHolder.order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
			orderHolder.order_price = (TextView) convertView.findViewById(R.id.tv_order_price2);
			orderHolder.order_edit = (TextView) convertView.findViewById(R.id.tv_edit_order);
			orderHolder.order_pay = (TextView) convertView.findViewById(R.id.tv_pay_order);
			orderHolder.tv_delivery_state = (TextView) convertView.findViewById(R.id.tv_delivery_state);
			orderHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			orderHolder.rl_state = (RelativeLayout) convertView.findViewById(R.id.rl_delivery_state);
			convertView.setTag(orderHolder);
		}else{
			orderHolder = (OrderHolder) convertView.getTag();
		}
		orderHolder.order_name.setText("收货人:  " + dataList.get(position).name);
		orderHolder.order_price.setText(dataList.get(position).price);
		// orderno must be non-null here; an empty value clears the text, so a recycled row never
		// keeps the previous order's number.
		if (!dataList.get(position).orderno.isEmpty()) {
			orderHolder.order_number.setText("订单号: " + dataList.get(position).orderno);
		} else {
			orderHolder.order_number.setText("");
		}
		
		// create_time must have at least 11 characters or subSequence throws; a "yyyy-MM-dd
		// HH:mm:ss" value shows as "yyyy-MM-dd " with its trailing space.
		orderHolder.order_time.setText(dataList.get(position).create_time.subSequence(0, 11));
		orderHolder.order_size.setText(dataList.get(position).photo_number + "张");
		// Cancelling first stops a pending load started for this recycled view's earlier position
		// from later overwriting the current row's image.
		mImageLoader.cancelDisplayTask(orderHolder.order_image);
		orderHolder.order_image.setImageResource(R.drawable.ic_launcher);
		if (dataList.get(position).pics.size() == 0) {
			orderHolder.order_image.setImageResource(R.drawable.ic_launcher);
		}
		if (dataList.get(position).pics.size() != 0) {
			// Only the first picture decides the thumbnail: "wx" keeps the launcher icon,
			// "moliApp" loads its URL, and any other type leaves the icon set above.
			if (dataList.get(position).pics.get(0).type.equals("wx")) {
				orderHolder.order_image.setImageResource(R.drawable.ic_launcher);
			} else if (dataList.get(position).pics.get(0).type.equals("moliApp")) {
				mImageLoader.displayImage(
						dataList.get(position).pics.get(0).url,
						orderHolder.order_image, mOptions, null);
			}
		}
		if(isPay){
			orderHolder.order_edit.setText("订单详情");
			orderHolder.order_pay.setText("查看物流");
			orderHolder.rl_state.setVisibility(View.VISIBLE);
			// A non-empty mail number is treated as shipped; mailno must be non-null for isEmpty.
			if (dataList.get(position).mailno.isEmpty()) {
				orderHolder.tv_state.setText("未发货");
				orderHolder.tv_state.setTextColor(Color.parseColor("#F5A223"));
			} else {
				orderHolder.tv_state.setText("已发货");
				orderHolder.tv_state.setTextColor(Color.parseColor("#33AC0A"));
			}
			
			// Listeners are reassigned on every bind because the view is recycled; the captured
			// final position ties each click to the row currently shown.
			orderHolder.order_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DeliveryActivity.class);
					intent.putExtra("delivery", dataList.get(position).mailno);
					context.startActivity(intent);
				}
			});
		} else{
			orderHolder.order_pay.setVisibility(View.VISIBLE);
			orderHolder.order_edit.setText("订单详情");
			orderHolder.order_pay.setText("确认支付");
			orderHolder.rl_state.setVisibility(View.GONE);
			// Captured so the click handler can disable this row's button and hand it to payOrder.
			final TextView payOrderTextView = orderHolder.order_pay;
			orderHolder.order_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserInfo.OPENID == null || UserInfo.OPENID.isEmpty()) {
						final SettingLogic logic = new SettingLogic(context);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("无法完成微信支付,请重新登录");
						builder.setTitle("支付失败");
						builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								logic.loginOut();
							}
						});
						builder.create().show();
					}
					// Disabling the button blocks repeated taps while the payment request is in
					// flight.
					payOrderTextView.setEnabled(false);
					// The order id is also written to a shared static field on the application
					// class, so only the most recently tapped order is held there.
					MPAApplication.cid = dataList.get(position).cid;
					IWXAPI api = WXAPIFactory.createWXAPI(context, null);
					api.registerApp("YOUR_WECHAT_APP_ID");
					OrderNetworkUtil.payOrder(context, dataList.get(position).cid, payOrderTextView, api);
				}
			});
		}
		orderHolder.order_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("isPay", isPay);
				// The picture type is sent only when the order has pictures, so the detail screen
				// may receive no "type" extra.
				if(dataList.get(position).pics.size()!=0){
					intent.putExtra("type", dataList.get(position).pics.get(0).type);
				}
				intent.putExtra("cid", dataList.get(position).cid);
				context.startActivity(intent);
			}
		});
		orderHolder.order_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	public class OrderHolder {
		public TextView order_number;
		public TextView order_time;
		public TextView order_size;
		public TextView order_name;
		public TextView order_price;
		public TextView order_edit;
		public TextView order_pay;
		public TextView tv_delivery_state;
		public SelectableRoundedImageView order_image;
		public RelativeLayout rl_state;
		public TextView tv_state;
	}
}
