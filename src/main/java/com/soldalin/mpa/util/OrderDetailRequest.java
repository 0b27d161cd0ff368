package com.soldalin.mpa.util;

import org.json.JSONObject;

/**
 * What the order detail screen hears of its order request (AlertUtils.loadOrderDetail).
 */
public class OrderDetailRequest {

	public interface ResponseListener {
		void onLoadStarted(String cid);

		void onOrderDetailLoaded(JSONObject json);

		void showNetworkError(Throwable error);
	}
}
