/*
 * Drives payment for an order id (cid). A bottom dialog offers WeChat and Alipay rows, remembers
 * the pick in shared preferences, and hands the pay tap to PayClickListener with this instance.
 * Order requests go through HttpUtil, and listener objects receive the replies. The WeChat order
 * paths first need a registered API and a non-empty open id from UserSession. Alipay runs on a
 * worker thread, and its outcome is sent as a broadcast whose action names the result and whose
 * extra carries the cid.
 */
package com.soldalin.mpa.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.LoadingView;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用支付的工具类？
 */
public class PayUtil {

	/**
	 * Cast to Activity for the dialog, HttpUtil calls, PayTask and runOnUiThread, so it must be an
	 * Activity.
	 */
	Context context;

	public PayCallback callback;

	private TextView payButton;

	public void setCallback(PayCallback callback) {
		this.callback = callback;
	}

	public interface PayCallback {
		void onPayFinished();
	};

	public PayUtil(Context context) {
		this.context = context;
	}

	/**
	 * Selection in the pay-way dialog: set when the dialog opens, then flipped by the two row
	 * listeners.
	 */
	boolean useWeChat = true;

	/**
	 * 选择支付宝或者微信的dialog
	 * @param cid
	 */
	public void showPayWayDialog(final String cid, int wx){
		View view = View.inflate(context, R.layout.dialog_choose_pay_way, null);
		final Dialog dialog = DialogUtil.createDialog((Activity)context, view, Gravity.BOTTOM);
		final ImageView wxIcon = (ImageView) view.findViewById(R.id.iv_wx_pay);
		final ImageView aliIcon = (ImageView) view.findViewById(R.id.iv_ali_pay);
		// Preferences file "payWay" in private mode (0) stores the last pick as "wx" or "ali".
		final SharedPreferences sharedPreferences = context.getSharedPreferences("payWay", 0);
		String payWay = sharedPreferences.getString("payWay", " ");
		// wx 0 shows both rows and restores the saved pick, where anything but "wx" (including the
		// " " default when nothing is saved) selects Alipay. wx 1 shows only Alipay and wx 2 only
		// WeChat. Any other value keeps the layout's row visibility and the previous useWeChat.
		if (wx == 0) {
			view.findViewById(R.id.ly_wx).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ly_ali).setVisibility(View.VISIBLE);
			if ("wx".equals(payWay)) {
				useWeChat = true;
			}else {
				useWeChat = false;
			}
			wxIcon.setSelected(useWeChat);
			aliIcon.setSelected(!useWeChat);
		}else if(wx == 1) {
			view.findViewById(R.id.ly_wx).setVisibility(View.GONE);
			view.findViewById(R.id.ly_ali).setVisibility(View.VISIBLE);
			useWeChat = false;
		}else if (wx == 2) {
			view.findViewById(R.id.ly_wx).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ly_ali).setVisibility(View.GONE);
			useWeChat = true;
		}
		// The icons are set again after the branches so modes 1, 2 and others also show useWeChat;
		// mode 0 ends up setting them twice.
		wxIcon.setSelected(useWeChat);
		aliIcon.setSelected(!useWeChat);
		view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		view.findViewById(R.id.rl_wx_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useWeChat = true;
				wxIcon.setSelected(useWeChat);
				aliIcon.setSelected(!useWeChat);
				// commit() writes synchronously, so the next dialog opened with wx 0 preselects
				// this row.
				sharedPreferences.edit().putString("payWay", "wx").commit();
			}
		});
		view.findViewById(R.id.rl_ali_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useWeChat = false;
				wxIcon.setSelected(useWeChat);
				aliIcon.setSelected(!useWeChat);
				sharedPreferences.edit().putString("payWay", "ali").commit();
			}
		});

		payButton = (TextView)view.findViewById(R.id.tv_pay);

		payButton.setOnClickListener(new PayClickListener(this, cid, dialog));
		dialog.show();

	}
	
	/**
	 * Returns the registered API only when the installed app is recent enough and an open id
	 * exists. Otherwise it shows a toast or a re-login dialog and returns null, and both callers
	 * then send no request.
	 */
	private IWXAPI createWxApi(Context context2) {
		
			IWXAPI api, result = null;
			api = WXAPIFactory.createWXAPI(context2, null);
			api.registerApp("YOUR_WX_APP_ID");
			// An installed app reporting a supported API level under this fixed threshold gets the
			// upgrade toast.
			if (api.getWXAppSupportAPI() < 570425345) {
				ToastUtil.show("该微信版本不支持微信支付，请升级");
			}else if (UserSession.getOpenId()== null
					|| UserSession.getOpenId().isEmpty() ||UserSession.getOpenId() ==null ||UserSession.getOpenId() =="") {
				//无法获取微信openId，跳转微信登录
				AlertDialog.Builder builder = new AlertDialog.Builder(context2);
				builder.setMessage("无法完成微信支付,请重新登录");
				builder.setTitle("支付失败");
				builder.setPositiveButton("重新登录", new ReloginClickListener(this, context2));				
				builder.create().show();	
			}else {
				result = api;
			}
		return result;
	}

	/**
	 * type maps to "1" when positive and "0" otherwise (3 gives "1", -1 gives "0"). The reply goes
	 * to WxPayOrderListener along with the API, dialog and context. The Activity cast for HttpUtil
	 * uses this.context, not the parameter.
	 */
	public void requestWxPayOrder(final Context context, final String cid, int type, final Dialog dialog) {
		IWXAPI api = createWxApi(context);
		
		if (api != null) {
			final IWXAPI finalApi = api;
			
			Map<String, String> params = new HashMap<>();
			params.put("cid", cid);
			params.put("type", type > 0 ? "1" : "0");
			params.put("wx_value", "1");
			params.put("openId",UserSession.getOpenId());
			
			WxPayOrderListener listener = new WxPayOrderListener(this, cid, finalApi, dialog, context);
	
			HttpUtil
			.requestUrl((Activity) this.context, "http://www.shop.example/index/api/getPayOrder?", params, listener,
					null, null);		
		
		}
	}
	
	/**
	 * Builds the same parameters as requestWxPayOrder but goes through HttpUtil.request with
	 * separate error and success listeners. It does not hide the loading view itself. When no API
	 * is returned, no loading is shown and nothing is sent.
	 */
	public void requestPayOrder(final Context context, final String cid, int type, final LoadingView loadingView) {

		IWXAPI api = createWxApi(context);
		
		if (api != null) {
			final IWXAPI finalApi = api;
			
			Map<String, String> params = new HashMap<>();
			params.put("cid", cid);
			params.put("type", type > 0 ? "1" : "0");
			params.put("wx_value", "1");
			params.put("openId", UserSession.getOpenId());
			
			if (loadingView != null) {
				loadingView.showLoading();
			}		
			
		HttpUtil.request((Activity) context, "getPayOrder", params,
				new WxOrderErrorListener(this), new WxOrderSuccessListener(this, loadingView, finalApi, cid,
						type));
		}

	}



	/**
	 * Hands the pay string to Alipay on a worker thread. Its answer ("9000" paid) goes out as the
	 * "success"/"fail" broadcast for the order the pay string names in passback_params.
	 */
	public void aliPay(final String payString, int count) {
		// Prefixing "?" lets Uri parse the pay string as a query: "a=1&passback_params=42" gives
		// cid "42", and a string without that key gives null.
		final String cid = Uri.parse("?" + payString).getQueryParameter("passback_params");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the user leaves the payment UI, which is why it runs off the
				// UI thread.
				Map<String, String> result = new PayTask((Activity) context).payV2(payString, true);
				// Only status "9000" counts as paid; any other or missing status broadcasts
				// "fail".
				final boolean paid = "9000".equals(result.get("resultStatus"));
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sendPayResultBroadcast(paid, cid);
					}
				});
			}
		}).start();
	}

	public void sendPayResultBroadcast(boolean success, final String cid){
		Intent intent = new Intent();
		intent.putExtra("cid", cid);
		intent.setAction(success ? "success" : "fail");
		context.sendBroadcast(intent);
	}


	/**
	 * Unlike the WeChat paths, it needs no registered API and sends no openId, and wx_value is "0"
	 * instead of "1".
	 */
	public void requestRechargeOrder(final Context context, final String cid, int type, final LoadingView loadingView) {
		Map<String, String> params = new HashMap<>();
		params.put("cid", cid);
		params.put("type", type > 0 ? "1" : "0");
		params.put("wx_value", "0");

		if (loadingView != null) {
			loadingView.showLoading();
		}

		HttpUtil.request((Activity) context, "getPayOrder", params,
				new RechargeOrderErrorListener(this), new RechargeOrderSuccessListener(this, loadingView, context, cid,
						type));
	}

	/**
	 * Uses distinct actions and the extra key "recharge", so receivers of "success"/"fail" for
	 * orders are not triggered by recharges.
	 */
	public void sendRechargeResultBroadcast(boolean success, final String cid){
		Intent intent = new Intent();
		intent.putExtra("recharge", cid);
		intent.setAction(success ? "recharge_success" : "recharge_fail");
		context.sendBroadcast(intent);
	}



}
