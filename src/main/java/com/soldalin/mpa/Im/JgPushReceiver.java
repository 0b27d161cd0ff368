/*
 * Handles JPush notification broadcasts. On a received notification whose extra JSON has type 5,
 * it sends a "refresh" broadcast. An opened notification is routed by type to a web page (1 to 3),
 * a delivery screen (5) or an order detail (6). The app counts as logged in only when MainActivity
 * is among MPAApplication.activities. Otherwise it starts the login screen and stores the payload
 * in the JGPUSH preferences instead of opening it.
 */
package com.soldalin.mpa.Im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.soldalin.mpa.activity.DeliveryActivity;
import com.soldalin.mpa.activity.MyOrderDetailActivity;
import com.soldalin.mpa.activity.PushWebViewActivity;
import com.soldalin.mpa.activity.WXEntryLoginActivity;
import com.soldalin.mpa.app.MPAApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JgPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction();

		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			String params = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject obj = new JSONObject(params);
				String type = obj.optString("type");
				if ("5".equals(type)) {
					Intent i = new Intent();
					// The broadcast carries only the action and no extras, so every receiver
					// registered for "refresh" is notified the same way.
					i.setAction("refresh");
					context.sendBroadcast(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			boolean login = false;
			// Matches on the local class name and stops at the first match.
			for (int i = 0; i < MPAApplication.activities.size(); i++) {
				if ("activity.MainActivity"
						.equals(MPAApplication.activities.get(i)
								.getLocalClassName())) {
					login = true;
					break;
				}
			}
			if (!login) {
				Intent i = new Intent(context, WXEntryLoginActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			String params = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			System.out.println("params");
			try {
				JSONObject obj = new JSONObject(params);
				String type = obj.optString("type");
				// optString gives an empty string for a missing key, so a type 1 to 3 push without
				// a url is dropped both when opened directly and when deferred.
				if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
					String web_url = obj.optString("url");
					if (web_url != null && !"".equals(web_url)) {
						if (login) {
							PushWebViewActivity.start(context, web_url, type);
						} else {
							saveWebPush(context, web_url, type);
						}
					}
				} else if ("4".equals(type)) {
					String download_url = obj.optString("url");
					String version = obj.getString("version");
					String size = obj.getString("size");
					String remark = obj.getString("content");
					if (download_url != null && !"".equals(download_url)) {
						
					}
				} else if ("5".equals(type)) {
					// Missing fields become empty strings and are passed on or saved as such.
					String courierId = obj.optString("courierId");
					String orderId = obj.optString("orderId");
					String strOuterOrderId = obj.optString("orderno");
					String strUrl = obj.optString("url");
					String strUrlType = obj.optString("url_type");
					if (login) {
						DeliveryActivity.start(context, strOuterOrderId,
								courierId, strUrl, strUrlType, orderId);
					} else {
						saveDeliveryPush(context, strOuterOrderId, courierId,
								strUrl, strUrlType, orderId);
					}
				} else if ("6".equals(type)) {
					String orderId = obj.optString("orderId");
					String isPay = obj.optString("isPay");
					if (login) {
						MyOrderDetailActivity
								.start(context, orderId);
					} else {
						// isPay is kept only for the deferred case; the direct start takes just
						// the order id.
						saveOrderPush(context, orderId, isPay);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * All three save methods write to the same JGPUSH file without clearing it, so keys from an
	 * earlier save remain and the stored type decides which keys belong to the pending push.
	 * commit writes to disk before it returns.
	 */
	public void saveDeliveryPush(Context context, String strOuterOrderId,
			String courierId, String strUrl, String strUrlType, String orderId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"JGPUSH", context.MODE_PRIVATE).edit();
		editor.putString("type", "5");
		editor.putString("strOuterOrderId", strOuterOrderId);
		editor.putString("courierId", courierId);
		editor.putString("strUrl", strUrl);
		editor.putString("strUrlType", strUrlType);
		editor.putString("orderId", orderId);
		editor.commit();
	}
	public void saveOrderPush(Context context, String orderId, String isPay) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"JGPUSH", context.MODE_PRIVATE).edit();
		editor.putString("type", "6");
		editor.putString("orderId", orderId);
		editor.putString("isPay", isPay);
		editor.commit();
	}

	public void saveWebPush(Context context, String web_url, String type) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"JGPUSH", context.MODE_PRIVATE).edit();
		editor.putString("url", web_url);
		editor.putString("type", type);
		editor.commit();
	}
}
