/*
 * Sends named requests through HttpUtil.request with the user's token added to every parameter
 * set, parses each answer as JSON and takes status "ok" as success. Each method turns the answer
 * into what its caller listens for: Handler messages, listener or callback calls, ResponseInfo
 * objects, or page URLs stored in KeyValueStore. Four of them pass null as the error listener, and
 * several send nothing when the answer is not ok.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soldalin.mpa.activity.ResponseInfo;
import com.soldalin.mpa.model.GetTaskModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older screens' requests to the older API (Globle.Url/index/api/...), each answering the
 * way its screen listens: a handler message, a callback, or an order id.
 */
public class AlertUtils {

	/** A value read from an answer (or null when the request failed). */
	public interface Callback {
		/**
		 * requestOrderPrice passes the price as a String, or null.
		 */
		void callback(Object object);
	}

	/** The answer to an order request. */
	public interface HttpCallBack {
		void result(ResponseInfo result);
	}

	/** Handler messages of requestTaskList and requestIndexInfo. */
	public static final int MSG_OK = 1, MSG_FAIL = 2;

	/** The web pages the server names, each stored under its own name. */
	private static final String[] PAGES = { "couponUrl", "goodsExchangeUrl", "recommendUrl", "messageUrl",
			"rechargeUrl", "integralRuleUrl", "integralUrl" };

	private static Context appContext;

	public static void init(Activity activity) {
		appContext = activity.getApplicationContext();
	}

	/**
	 * Copies the pairs into a mutable map that callers such as updateOrder extend; token is put
	 * last, so it replaces any token pair passed in.
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<String, String>(ParamBuilder.build(kv));
		p.put("token", com.soldalin.mpa.app.UserInfo.getToken());
		return p;
	}

	/**
	 * Any parse failure, including a null or non-JSON body, gives null, which ok treats as
	 * failure.
	 */
	private static JSONObject json(String body) {
		try {
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean ok(JSONObject json) {
		// A missing status reads as an empty string and fails.
		return json != null && "ok".equals(json.optString("status"));
	}

	private static void send(Handler handler, int what, Object obj) {
		if (handler != null) {
			// A null handler drops the result.
			handler.sendMessage(Message.obtain(handler, what, obj));
		}
	}

	/** The pages of the my page (coupons, points, recommended apps, messages) as the server names them. */
	public static void requestConfig(final Activity activity, final Handler handler) {
		HttpUtil.request(activity, "getUserMessage", params(), new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				JSONObject json = json(body);
				JSONObject data = json == null ? null : json.optJSONObject("data");
				// An unparseable answer or one without data changes nothing.
				if (data == null) {
					return;
				}
				for (String page : PAGES) {
					// Each page present is stored in a KeyValueStore named after it, under the
					// same key; absent pages keep their stored value.
					if (data.has(page)) {
						KeyValueStore.getInstance(activity, page).put(page, data.optString(page));
					}
				}
			}
		}, null);
	}

	/** Whether there are unread messages: ADMINMESSAGECOUNT with {is_read}. */
	public static void requestMessageState(Activity activity, final Handler handler) {
		HttpUtil.request(activity, "getUserMessage", params(), new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				JSONObject json = json(body);
				if (ok(json)) {
					// Only is_read is copied, defaulting to "0" when missing; nothing is sent when
					// the answer is not ok.
					JSONObject state = new JSONObject();
					try {
						state.put("is_read", json.optString("is_read", "0"));
					} catch (Exception e) {
						return;
					}
					send(handler, AppConstants.ADMINMESSAGECOUNT, state);
				}
			}
		}, null);
	}

	/** The my page's alert: the message state, as requestMessageState. */
	public static void showAlert(Activity activity, Handler handler) {
		// The shared flag is set before the request goes out.
		AppConstants.alertEnabled = true;
		requestMessageState(activity, handler);
	}

	/** The index page's info (its banner): MSG_OK with the answer. */
	public static void requestIndexInfo(Activity activity, final Handler handler) {
		HttpUtil.request(activity, "getIndexBannerDataNEW", params(), new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				JSONObject json = json(body);
				// The parsed object goes with both MSG_OK and MSG_FAIL, and is null when the body
				// was not JSON.
				send(handler, ok(json) ? MSG_OK : MSG_FAIL, json);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				send(handler, MSG_FAIL, null);
			}
		});
	}

	/** status 10 paid, 1 unpaid, anything else all; start counts from 0. */
	public static void requestOrderList(Activity activity, int status, int type, int start,
			final NetworkCallbacks.ResponseListener listener, boolean refresh) {
		// Status 10 sends isPay 1, status 1 sends 0, and any other, say 0, sends 2.
		String isPay = status == 10 ? "1" : status == 1 ? "0" : "2";
		String url = "getOrderList";
		// onStart gets the endpoint name before the request is sent.
		listener.onStart(url);
		HttpUtil.request(activity, url, params("isPay", isPay, "type", String.valueOf(type), "start", String.valueOf(start)),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String body) {
						JSONObject json = json(body);
						if (json == null) {
							listener.onFailure(new IllegalStateException("bad answer"));
							return;
						}
						// Any parseable answer, ok or not, goes to onSuccess as the body string,
						// then onSuccess as the parsed object, then onResponse, in that order.
						listener.onSuccess(body);
						listener.onSuccess(json);
						listener.onResponse(json);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onFailure(error);
					}
				});
	}

	/** The points tasks: MSG_OK with the GetTaskModel, or MSG_FAIL. */
	public static void requestTaskList(Activity activity, final Handler handler, Dialog dialog) {
		HttpUtil.request(activity, "getTaskList", params(), new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				GetTaskModel model = null;
				try {
					// A body Gson cannot parse counts as failure and sends MSG_FAIL.
					model = new Gson().fromJson(body, GetTaskModel.class);
				} catch (Exception e) {
					model = null;
				}
				if (model != null && model.isSuccess()) {
					send(handler, MSG_OK, model);
				} else {
					send(handler, MSG_FAIL, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				send(handler, MSG_FAIL, null);
			}
		}, dialog);
	}

	/** The tracking of a parcel (getExpress). */
	public static void queryDelivery(Activity activity, Interface.SucessFromServer callback, String mailno, String cid) {
		OrderNetworkUtil.watchDelivery(activity, callback, mailno, cid);
	}

	/** One order's detail (getOrderData). */
	public static void loadOrderDetail(Activity activity, String cid, final OrderDetailRequest.ResponseListener listener) {
		listener.onLoadStarted(cid);
		HttpUtil.request(activity, "getOrderData", params("cid", cid), new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				JSONObject json = json(body);
				if (json == null) {
					listener.showNetworkError(new IllegalStateException("bad answer"));
				} else {
					// Status is not checked here, so any JSON answer reaches onOrderDetailLoaded.
					listener.onOrderDetailLoaded(json);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.showNetworkError(error);
			}
		});
	}

	/** A new print order's id (createOrder); type "1" one-key print, "0" photos. */
	public static void requestCid(Activity activity, final HttpUtil.OnCallback<String> callback, String type) {
		HttpUtil.request(activity, "createOrder", params("type", type), new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				JSONObject json = json(body);
				JSONObject data = json == null ? null : json.optJSONObject("data");
				// onFinish comes before onSuccess or onFail on every path.
				callback.onFinish();
				if (ok(json) && data != null) {
					callback.onSuccess(data.optString("cid"));
				} else {
					// The failure message is the reason field, empty when the answer has none.
					callback.onFail(new IllegalStateException(json == null ? "bad answer" : json.optString("reason")));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onFinish();
				callback.onFail(error);
			}
		});
	}

	/** Puts the photos' URLs into the order (saveOrderImage). */
	public static void submitPrintOrder(boolean oneKey, Activity activity, String cid, ArrayList<String> urls,
			final HttpUtil.OnCallback<String> callback) {
		// The URLs go as one JSON array string, for example ["a.jpg","b.jpg"], with the fixed sys
		// value.
		HttpUtil.request(activity, "saveOrderImage", params("cid", cid, "pics", new JSONArray(urls).toString(), "sys", "moliAndroid"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String body) {
						callback.onFinish();
						if (ok(json(body))) {
							callback.onSuccess(body);
						} else {
							JSONObject json = json(body);
							callback.onFail(new IllegalStateException(json == null ? "bad answer" : json.optString("reason")));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFinish();
						callback.onFail(error);
					}
				});
	}

	public static void submitPhotoUrls(boolean oneKey, Activity activity, String cid, ArrayList<String> urls,
			HttpUtil.OnCallback<String> callback) {
		submitPrintOrder(oneKey, activity, cid, urls, callback);
	}

	/** The order's price (getOrderData's price), or null. */
	public static void requestOrderPrice(Activity activity, String orderId, final Callback callback) {
		HttpUtil.request(activity, "getOrderData", params("cid", orderId), new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				JSONObject json = json(body);
				JSONObject data = json == null ? null : json.optJSONObject("data");
				// An ok answer without a price field gives an empty string, not null.
				callback.callback(ok(json) && data != null ? data.optString("price") : null);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.callback(null);
			}
		});
	}

	/**
	 * Builds the ResponseInfo of createOrder and updateOrder: an ok answer sets the success code
	 * and the order id, any other answer sets only msg, to the server's reason or to the network
	 * message when the body was not JSON.
	 */
	private static Response.Listener<String> toResult(final HttpCallBack callback) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				ResponseInfo info = new ResponseInfo();
				JSONObject json = json(body);
				if (ok(json)) {
					info.errorCode = ResponseInfo.STATE_SUCCESS;
					JSONObject data = json.optJSONObject("data");
					// The top-level cid wins over data.cid; with neither, the id is null.
					info.orderId = json.has("cid") ? json.optString("cid") : data == null ? null : data.optString("cid");
				} else {
					info.msg = json == null ? "网络连接失败，请稍后再试！" : json.optString("reason");
				}
				callback.result(info);
			}
		};
	}

	private static Response.ErrorListener toFailure(final HttpCallBack callback) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request gives the same message as an unparseable answer, with errorCode
				// left unset.
				ResponseInfo info = new ResponseInfo();
				info.msg = "网络连接失败，请稍后再试！";
				callback.result(info);
			}
		};
	}

	/** A new order (createOrder). */
	public static void createOrder(Activity activity, HttpCallBack callback) {
		// Type 0 is the photo order, as in requestCid.
		HttpUtil.request(activity, "createOrder", params("type", "0"), toResult(callback), toFailure(callback));
	}

	/** Saves the order's address fields and photos (saveOrder); blank fields stay as they were. */
	public static void updateOrder(Activity activity, HttpCallBack callback, String orderId, String name, String phone,
			String province, String city, String area, String street, List<String> pics, String couponId) {
		Map<String, String> p = params("cid", orderId, "name", name, "phone", phone, "province", province, "city", city,
				"area", area, "street", street, "sys", "moliAndroid");
		// pics and couponId are sent only when not null.
		if (pics != null) {
			p.put("pics", new JSONArray(pics).toString());
		}
		if (couponId != null) {
			p.put("couponId", couponId);
		}
		HttpUtil.request(activity, "saveOrder", p, toResult(callback), toFailure(callback));
	}

	/** Reports a share (it counts for the daily task); the handler gets the server's message. */
	public static void reportShareSuccess(Activity activity, final Handler handler, String userId) {
		HttpUtil.request(activity, "shareSuccess", params(), new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				JSONObject json = json(body);
				if (ok(json)) {
					// Only an ok answer sends MSG_OK; the default text fills in for a missing
					// reason.
					send(handler, MSG_OK, json.optString("reason", "分享成功"));
				}
			}
		}, null);
	}

	public static void showShareSuccess(Activity activity, Handler handler) {
		reportShareSuccess(activity, handler, null);
	}

	public static void showShareFail(Activity activity, Handler handler) {
		Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
	}

	/** Shows the user's points after they changed. */
	public static void showIntegral(final Activity activity, Handler handler, String cid) {
		HttpUtil.request(activity, "getSomeData", params(), new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				JSONObject json = json(body);
				if (ok(json)) {
					// The points come from the answer's top-level integral field; a non-ok answer
					// shows nothing.
					Toast.makeText(activity, "当前积分：" + json.optString("integral"), Toast.LENGTH_SHORT).show();
				}
			}
		}, null);
	}

	public static void showNetworkError(Activity activity) {
		Toast.makeText(activity, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
	}
}
