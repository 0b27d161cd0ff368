/*
 * Wraps the app's HTTP API calls for addresses, orders, payment, banners, subtitles, translation
 * and user data as static helpers. Every method fills a loopj RequestParams with the UserInfo
 * token plus its own fields. It then hands the params, a callback and a URL under Globle.Url to
 * one of the NetworkUtil get or post helpers, together with an optional progress dialog and
 * Globle.TimteOut. Most methods build an anonymous GetDataFromServer that reads the reply's
 * "status" field: "ok" is passed on to the caller's SucessFromServer, while other statuses and
 * JSON errors end in a toast. Some methods instead write results into EditTexts,
 * SharedPreferences, a WeChat PayReq or a Handler message.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.model.CheckEmployModel;
import com.soldalin.mpa.model.DataModel;
import com.soldalin.mpa.model.OrderModel;
import com.soldalin.mpa.model.UserMessageModel;
import com.soldalin.mpa.util.Interface.GetDataFromServer;
import com.soldalin.mpa.util.Interface.SucessFromServer;
import com.soldalin.mpa.views.Mydialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Has no fields, so calls share nothing through this class beyond the static UserInfo, Globle and
 * Config values they read or write.
 */
public class OrderNetworkUtil {

	/**
	 * Sends address id to setDefaultAddress using the caller's dialog. The outcome is only logged
	 * or toasted, so the caller never learns whether the change took effect.
	 */
	public static void setdefaultAdress(final Activity context, String id,
			final Dialog dialog) {
		RequestParams paramsPlace = new RequestParams();
		paramsPlace.put("token", UserInfo.getToken());
		paramsPlace.put("aid", id);
		GetDataFromServer getDataPlaceFromServer = new GetDataFromServer() {

			// The plain-string form of a reply is ignored here, as it is in every callback in this
			// class.
			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				// If "status" is missing, getString throws JSONException and the catch shows the
				// generic toast. The same happens when a non-ok reply has no "reason".
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						System.out.println(jsonInfo +"setDefaultAddress+++++status");
					} else {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			// A transport failure is silent here: no toast and no caller notification.
			@Override
			public void onFail(Throwable throwable) {

			}
		};
		NetworkUtil.postToServer5(context, Globle.Url
				+ "/index/api/setDefaultAddress?", paramsPlace,
				getDataPlaceFromServer, dialog, Globle.TimteOut, false);
	}

	/**
	 * Creates an address from the picked province, city and district names plus the street text. A
	 * fresh CommonFuction dialog is used as the progress dialog. The caller receives the whole
	 * JSON object, but only for an "ok" reply.
	 */
	public static void addAdress(final Activity context, String name,
			String telephone, String mCurrentProviceName,
			String mCurrentCityName, String mCurrentDistrictName,
			String content, final SucessFromServer sucessFrom) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("name", name);
		params.put("phone", telephone);
		params.put("province", mCurrentProviceName);
		params.put("city", mCurrentCityName);
		params.put("area", mCurrentDistrictName);
		params.put("street", content);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					// The reply is logged before the status check, so every parsed reply reaches
					// standard output, whether or not it is ok.
					System.out.println(jsonInfo +"addAdress+++++status");
					if (jsonInfo.getString("status").equals("ok")) {
						sucessFrom.onSuccess(jsonInfo);
					} else {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			// Because this is empty, sucessFrom.onFail is never called for this request.
			@Override
			public void onFail(Throwable throwable) {

			}
		};
		NetworkUtil.postToServer5(context, Globle.Url + "/index/api/addAddress?",
				params, getDataFromServer, CommonFuction
						.createDialog(context), Globle.TimteOut, false);
	}

	/**
	 * Fetches the address list. Every reply and every failure go straight to sucessFrom, so the
	 * caller must check "status" itself. The list view and empty-state layout are only handed on
	 * to getToServer1, together with a trailing null.
	 */
	public static void getAdressList(final Activity context,
			final SucessFromServer sucessFrom, ListView lv_message, LinearLayout ll_nothing) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);
			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
			}
		};
		NetworkUtil.getToServer1(context, Globle.Url + "/index/api/getAddressList?",
				params, getDataFromServer, CommonFuction
						.createDialog(context), Globle.TimteOut, lv_message, ll_nothing,
				null);
	}

	/**
	 * Any parsed customer-service reply is forwarded without a status check. Failures are dropped
	 * because onFail is empty.
	 */
	public static void getCustomerService(final Activity context,
			final SucessFromServer sucessFrom) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);
			}

			@Override
			public void onFail(Throwable throwable) {
			}
		};
		NetworkUtil.getToServer(context, Globle.Url
				+ "/index/api/getCustomerService?", params, getDataFromServer,
				CommonFuction.createDialog(context), Globle.TimteOut, null);
	}

	/**
	 * Passes null as the dialog, so banners load without a progress indicator. Both replies and
	 * failures reach sucessFrom.
	 */
	public static void getBannerData(final Activity context,
			final SucessFromServer sucessFrom) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);

			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);

			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getBannerData?",
				params, getDataFromServer, null, Globle.TimteOut, null);
	}

	/**
	 * Same request shape as getBannerData but against getIndexBannerData, and failures are not
	 * forwarded.
	 */
	public static void getIndexBannerData(final Activity context,
			final SucessFromServer sucessFrom) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);

			}

			@Override
			public void onFail(Throwable throwable) {
			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getIndexBannerData?",
				params, getDataFromServer, null, Globle.TimteOut, null);
	}

	/**
	 * Identical to getIndexBannerData except for the endpoint name ending in NEW. Failures are
	 * likewise dropped.
	 */
	public static void getIndexBannerDataNew(final Activity context,
			final SucessFromServer sucessFrom) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);

			}

			@Override
			public void onFail(Throwable throwable) {
			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getIndexBannerDataNEW?",
				params, getDataFromServer, null, Globle.TimteOut, null);
	}

	/**
	 * Submits an order for cid with the address fields taken from thirdDataModel. It then fills
	 * the six EditTexts from the order data in the reply and posts through the five-argument
	 * postToServer3 with createDialog.
	 */
	public static void saveOrder(final Activity context,
			final SucessFromServer sucessFrom, final DataModel thirdDataModel,
			final String cid, final EditText et_order_number,
			final EditText et_postage, final EditText et_commodity,
			final EditText et_price, final EditText et_total,
			final EditText et_normal_price, String[] imageParam,
			final Mydialog createDialog) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("cid", cid);
		params.put("name", thirdDataModel.name);
		params.put("phone", thirdDataModel.phone);
		params.put("province", thirdDataModel.province);
		params.put("city", thirdDataModel.city);
		params.put("area", thirdDataModel.area);
		params.put("street", thirdDataModel.street);
		params.put("sys", "moliAndroid");
		params.put("pics", "null");

		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						// Gson maps the whole reply onto OrderModel, so order fields are read from
						// its data member. A reply without data leaves orderModel.data null, the
						// first setText throws, and control lands in the catch.
						Gson gson = new Gson();
						OrderModel orderModel = gson.fromJson(
								jsonInfo.toString(), OrderModel.class);
						System.out.println(jsonInfo +"saveOrder+++++status");
						et_order_number.setText(orderModel.data.orderNumber);
						et_commodity.setText(orderModel.data.descption);
						// Money fields show "￥" followed by the raw value; for example, price 12.5
						// appears as "￥12.5". et_total shows photoFee as sent, not a sum computed
						// here.
						et_price.setText("￥" + orderModel.data.price);
						et_normal_price.setText("￥"
								+ orderModel.data.primePrice);
						et_postage.setText("￥" + orderModel.data.postage);
						et_total.setText("￥" + orderModel.data.photoFee);
						// The caller gets only the new order's id, not the JSON object, and only
						// after all six fields are filled.
						sucessFrom.onSuccess(orderModel.data.id);
					} else {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
						// Only the error paths dismiss createDialog; on success this callback
						// leaves it untouched.
						if (createDialog.isShowing())
							createDialog.dismiss();
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
					if (createDialog.isShowing())
						createDialog.dismiss();
				}
			}

			// Transport failures are not reported to sucessFrom or the user from this callback.
			@Override
			public void onFail(Throwable throwable) {

			}
		};
		NetworkUtil.postToServer3(context, Globle.Url + "/index/api/saveOrder?",
				params, getDataFromServer, createDialog, Globle.TimteOut);
	}

	/**
	 * Same request as saveOrder, except that the image list is sent as a String array under "pics"
	 * and the post goes through postToServer5 with flag true. mlist must be non-null because its
	 * size is read directly.
	 */
	public static void saveOrder2(final Activity context,
			final SucessFromServer sucessFrom, final DataModel thirdDataModel,
			final String cid, final EditText et_order_number,
			final EditText et_postage, final EditText et_commodity,
			final EditText et_price, final EditText et_total,
			final EditText et_normal_price, ArrayList<String> mlist,
			final Mydialog createDialog) {
		// An empty mlist yields a zero-length array, not null.
		String[] pics = new String[mlist.size()];
		for (int i = 0; i < mlist.size(); i++) {
			pics[i] = mlist.get(i);
		}
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("cid", cid);
		params.put("name", thirdDataModel.name);
		params.put("phone", thirdDataModel.phone);
		params.put("province", thirdDataModel.province);
		params.put("city", thirdDataModel.city);
		params.put("area", thirdDataModel.area);
		params.put("street", thirdDataModel.street);
		params.put("sys", "moliAndroid");
		params.put("pics", pics);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						Gson gson = new Gson();
						OrderModel orderModel = gson.fromJson(
								jsonInfo.toString(), OrderModel.class);
						System.out.println(jsonInfo +"saveOrder+++++status");
						// The original price is shown in parentheses after "原价"; for example,
						// primePrice 20 gives "(原价  20)", unlike saveOrder's "￥" form.
						et_normal_price.setText("(原价  "
								+ orderModel.data.primePrice + ")");
						et_order_number.setText(orderModel.data.orderNumber);
						et_commodity.setText(orderModel.data.descption);
						et_price.setText("￥" + orderModel.data.price);
						et_postage.setText("￥" + orderModel.data.postage);
						et_total.setText("￥" + orderModel.data.photoFee);
						sucessFrom.onSuccess(orderModel.data.id);
					} else {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
						if (createDialog.isShowing())
							createDialog.dismiss();
					}
				} catch (Throwable e) {
					e.printStackTrace();
					// Unlike the else branch, this dismiss has no isShowing check.
					createDialog.dismiss();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");

				}
			}

			// Calls sucessFrom.onFail before dismissing and toasting, so the caller's handler runs
			// while the dialog is still showing.
			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
				createDialog.dismiss();
				Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url + "/index/api/saveOrder?",
				params, getDataFromServer, createDialog, Globle.TimteOut, true);
	}

	/**
	 * Posts a placeholder order to saveOrder in which every address field and "pics" is a single
	 * space. No cid and no dialog are sent. Replies are forwarded unchecked, and failures reach
	 * sucessFrom.onFail plus a toast.
	 */
	public static void addNullOrde5(final Activity context,
			final SucessFromServer sucessFrom) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("name", " ");
		params.put("phone", " ");
		params.put("province", " ");
		params.put("city", " ");
		params.put("area", " ");
		params.put("street", " ");
		params.put("pics", " ");
		params.put("sys", "moliAndroid");
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);

			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
				Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url + "/index/api/saveOrder?",
				params, getDataFromServer, null, Globle.TimteOut, true);
	}

	/**
	 * Posts only the token, a single-space "pics" and sys to saveOrderImage, with no cid. The
	 * endpoint path uses "/Index/Api/" casing, unlike most methods here, and is kept as written.
	 */
	public static void saveNullOrder(final Activity context,
			final SucessFromServer sucessFrom) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("pics", " ");
		params.put("sys", "moliAndroid");
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);

			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
				Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url
				+ "/Index/Api/saveOrderImage?", params, getDataFromServer,
				null, Globle.TimteOut, true);
	}

	/**
	 * Attaches a picture list to order cid at saveOrderImage through the eight-argument
	 * postToServer5 with a trailing null. A null mlist leaves pics null, which is put as is; an
	 * empty list gives a zero-length array. Failures reach sucessFrom.onFail without a toast.
	 */
	public static void saveNullOrder(final Activity context, String cid,
			ArrayList<String> mlist, final SucessFromServer sucessFrom) {
		String[] pics = null;
		if (mlist != null) {
			pics = new String[mlist.size()];
			for (int i = 0; i < mlist.size(); i++) {
				pics[i] = mlist.get(i);
			}
		}
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("cid", cid);
		params.put("pics", pics);
		params.put("sys", "moliAndroid");
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);

			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url
				+ "/Index/Api/saveOrderImage?", params, getDataFromServer,
				null, Globle.TimteOut, true, null);
	}

	/**
	 * Full order save that turns each picture entry into a URL by prefixing a fixed host. For
	 * example, the entry "a.jpg" is sent as that host prefix followed by "a.jpg". mlist may be
	 * null, in which case pics stays null.
	 */
	public static void saveOrder5(final Activity context,
			final SucessFromServer sucessFrom, final String cid,
			final String name, final String phone, final String province,
			final String city, final String area, final String street,
			ArrayList<String> mlist, final Mydialog createDialog) {
		String[] pics = null;
		if (mlist != null) {
			pics = new String[mlist.size()];
			for (int i = 0; i < mlist.size(); i++) {
				pics[i] = "http://cdn.example/"
						+ mlist.get(i);
			}
		}
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("cid", cid);
		params.put("name", name);
		params.put("phone", phone);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("street", street);
		params.put("pics", pics);
		params.put("sys", "moliAndroid");
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				// Replies are forwarded without a status check, so the caller must inspect
				// "status".
				sucessFrom.onSuccess(jsonInfo);
			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
				// Callers must pass a non-null createDialog, because this failure path dismisses
				// it without a null check.
				createDialog.dismiss();
				Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url + "/index/api/saveOrder?",
				params, getDataFromServer, createDialog, Globle.TimteOut, true);
	}

	/**
	 * Sends "pics" as one caller-built string and adds print_size "6". createDialog may be null
	 * here because the failure path checks it before dismissing.
	 */
	public static void saveOrder6(final Activity context,
			final SucessFromServer sucessFrom, final String cid,
			final String name, final String phone, final String province,
			final String city, final String area, final String street,
			String mlist, final Mydialog createDialog) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("cid", cid);
		params.put("name", name);
		params.put("phone", phone);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("street", street);
		// The string goes out unchanged, so any joining or prefixing of picture names must happen
		// before this call.
		params.put("pics", mlist);
		params.put("print_size", "6");
		params.put("sys", "moliAndroid");
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);
			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
				if (createDialog != null && createDialog.isShowing())
					createDialog.dismiss();

				Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url + "/index/api/saveOrder?",
				params, getDataFromServer, createDialog, Globle.TimteOut, true,
				null);
	}

	/**
	 * Saves the delivery address and couponId for order cid at saveOrderAddress, without pictures
	 * or print_size. Replies and failures are handled exactly as in saveOrder6.
	 */
	public static void saveAddressOrder(final Activity context,
			final SucessFromServer sucessFrom, final String cid,
			final String couponId, final String name, final String phone,
			final String province, final String city, final String area,
			final String street, final Mydialog createDialog) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("cid", cid);
		params.put("couponId", couponId);
		params.put("name", name);
		params.put("phone", phone);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("street", street);
		params.put("sys", "moliAndroid");
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);
			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
				if (createDialog != null && createDialog.isShowing())
					createDialog.dismiss();

				Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url
				+ "/Index/Api/saveOrderAddress?", params, getDataFromServer,
				createDialog, Globle.TimteOut, true, null);
	}

	/**
	 * List overload of saveOrder6. Entries are copied as given, without saveOrder5's host prefix,
	 * and pics stays null when mlist is null. Otherwise it matches the String overload, including
	 * print_size "6".
	 */
	public static void saveOrder6(final Activity context,
			final SucessFromServer sucessFrom, final String cid,
			final String name, final String phone, final String province,
			final String city, final String area, final String street,
			ArrayList<String> mlist, final Mydialog createDialog) {
		String[] pics = null;
		if (mlist != null) {
			pics = new String[mlist.size()];
			for (int i = 0; i < mlist.size(); i++) {
				pics[i] = mlist.get(i);
			}
		}
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("cid", cid);
		params.put("name", name);
		params.put("phone", phone);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("street", street);
		params.put("pics", pics);
		params.put("print_size", "6");
		params.put("sys", "moliAndroid");
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				sucessFrom.onSuccess(jsonInfo);
			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
				if (createDialog != null && createDialog.isShowing())
					createDialog.dismiss();

				Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url + "/index/api/saveOrder?",
				params, getDataFromServer, createDialog, Globle.TimteOut, true,
				null);
	}

	/**
	 * Same fields and EditText filling as saveOrder2, but posted through postToServer3. The
	 * callback is built before the params, which changes nothing because nothing is sent until the
	 * final call. mlist must be non-null.
	 */
	public static void saveOrder3(final Activity context,
			final SucessFromServer sucessFrom, final DataModel thirdDataModel,
			final String cid, final EditText et_order_number,
			final EditText et_postage, final EditText et_commodity,
			final EditText et_price, final EditText et_total,
			final EditText et_normal_price, ArrayList<String> mlist,
			final Mydialog createDialog) {
		String[] pics = new String[mlist.size()];
		for (int i = 0; i < mlist.size(); i++) {
			pics[i] = mlist.get(i);
		}
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						Gson gson = new Gson();
						OrderModel orderModel = gson.fromJson(
								jsonInfo.toString(), OrderModel.class);
						System.out.println(jsonInfo +"saveOrder+++++status");
						et_order_number.setText(orderModel.data.orderNumber);
						et_commodity.setText(orderModel.data.descption);
						et_price.setText("￥" + orderModel.data.price);
						et_normal_price
								.setText("(原价  " + orderModel.data.primePrice + ")");
						et_postage.setText("￥" + orderModel.data.postage);
						et_total.setText("￥" + orderModel.data.photoFee);
						sucessFrom.onSuccess(orderModel.data.id);
					} else {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
						if (createDialog.isShowing())
							createDialog.dismiss();
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
					if (createDialog.isShowing())
						createDialog.dismiss();
				}
			}

			// On transport failure only a toast and a dialog dismissal happen; sucessFrom.onFail
			// is not called here, unlike saveOrder2.
			@Override
			public void onFail(Throwable throwable) {
				CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				if (createDialog.isShowing())
					createDialog.dismiss();
			}
		};
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("cid", cid);
		params.put("name", thirdDataModel.name);
		params.put("phone", thirdDataModel.phone);
		params.put("province", thirdDataModel.province);
		params.put("city", thirdDataModel.city);
		params.put("area", thirdDataModel.area);
		params.put("street", thirdDataModel.street);
		params.put("sys", "moliAndroid");
		params.put("pics", pics);
		// Unlike the other save variants, this one posts without the silent flag.
		NetworkUtil.postToServer3(context, Globle.Url
				+ "/index/api/saveOrder?", params, getDataFromServer, createDialog,
				Globle.TimteOut);
	}

	/**
	 * The caller supplies the raw callback, so no status check or toast happens in this method.
	 * When isDialog is false a null dialog is passed; when it is true a new one is created. wx and
	 * getCoupon are always sent as "1".
	 */
	public static void getOrderList(final Activity context, int iStatus,
			int iType, int iPageOrIndex,
			final GetDataFromServer IGetDataFromServer, boolean isDialog) {
		RequestParams unpayParams = new RequestParams();
		unpayParams.put("token", UserInfo.getToken());
		unpayParams.put("status", iStatus);
		unpayParams.put("pageOrIndex", iPageOrIndex);
		unpayParams.put("type", iType);
		unpayParams.put("wx", "1");
		unpayParams.put("getCoupon", "1");
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getOrderListNew?",
				unpayParams, IGetDataFromServer,
				!isDialog ? null : CommonFuction.createDialog(context),
				Globle.TimteOut, null);
	}

	/**
	 * List query by isPaid and page against getOrderList. Only "ok" replies reach sucessFrom,
	 * other statuses toast their reason, and transport failures go to sucessFrom.onFail.
	 */
	public static void getOrderList(final Activity context, int isPaid,
			int page, final SucessFromServer sucessFrom) {
		RequestParams unpayParams = new RequestParams();
		unpayParams.put("token", UserInfo.getToken());
		unpayParams.put("isPaid", isPaid);
		unpayParams.put("page", page);
		GetDataFromServer getUnpayDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						sucessFrom.onSuccess(jsonInfo);
					} else {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getOrderList?",
				unpayParams, getUnpayDataFromServer, CommonFuction
						.createDialog(context), Globle.TimteOut, null);
	}

	/**
	 * Fetches one order by cid using the caller's own callback and a fresh dialog, through the
	 * six-argument getToServer without a trailing null.
	 */
	public static void getOneOrderList(final Activity context, String cid,
			GetDataFromServer IGetDataFromServer) {
		RequestParams unpayParams = new RequestParams();
		unpayParams.put("token", UserInfo.getToken());
		unpayParams.put("cid", cid);
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getOrderData?",
				unpayParams, IGetDataFromServer, CommonFuction
						.createDialog(context), Globle.TimteOut);
	}

	/**
	 * Fetches one order's data. Only "ok" responses reach sucessFrom. Failures go to its onFail.
	 */
	public static void getOneOrderList(final Activity context, String cid,
			final SucessFromServer sucessFrom) {
		RequestParams unpayParams = new RequestParams();
		unpayParams.put("token", UserInfo.getToken());
		unpayParams.put("cid", cid);
		// A non-ok reply or a malformed one produces only a toast, so the caller gets neither
		// onSuccess nor onFail for it.
		GetDataFromServer getUnpayDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						sucessFrom.onSuccess(jsonInfo);
					} else {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {
				sucessFrom.onFail(throwable);
			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getOrderData?",
				unpayParams, getUnpayDataFromServer, CommonFuction
						.createDialog(context), Globle.TimteOut);
	}

	/**
	 * Queries messages for an order keyed by "oid" rather than "cid". The empty onFail drops
	 * transport failures, so sucessFrom hears only about "ok" replies.
	 */
	public static void getOrderMessage(final Activity context, String oid,
			final SucessFromServer sucessFrom) {
		RequestParams unpayParams = new RequestParams();
		unpayParams.put("token", UserInfo.TOKEN);
		unpayParams.put("oid", oid);
		GetDataFromServer getUnpayDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						sucessFrom.onSuccess(jsonInfo);
					} else {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {

			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/Index/Api/getOrderMessage?",
				unpayParams, getUnpayDataFromServer, CommonFuction
						.createDialog(context), Globle.TimteOut);
	}

	/**
	 * Asks the server to price picsCount pictures. The result is forwarded only when "ok", and
	 * transport failures are dropped.
	 */
	public static void getPrice(final Activity context, int picsCount,
			final SucessFromServer sucessFrom) {
		RequestParams unpayParams = new RequestParams();
		unpayParams.put("token", UserInfo.TOKEN);
		unpayParams.put("picsCount", picsCount);
		GetDataFromServer getUnpayDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						sucessFrom.onSuccess(jsonInfo);
					} else {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {

			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getPrice?",
				unpayParams, getUnpayDataFromServer, CommonFuction
						.createDialog(context), Globle.TimteOut);
	}

	/**
	 * Requests WeChat payment parameters for order cid with the stored OPENID, builds a PayReq
	 * from the reply's data object and hands it to api. tv_first_next is re-enabled on "ok",
	 * "error", any exception and transport failure. For any other status it stays as it was.
	 */
	public static void payOrder(final Activity context, final String cid,
			final TextView tv_first_next, final IWXAPI api) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("cid", cid);
		params.put("openId", UserInfo.OPENID);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						System.out.println(jsonInfo +"+++++status");
						// Re-parses the reply text to reach "data". If any of the seven keys read
						// below is missing, JSONException is thrown, no PayReq is sent, and the
						// catch re-enables the button and toasts.
						JSONObject jsonObject = new JSONObject(jsonInfo
								.toString()).getJSONObject("data");
						PayReq req = new PayReq();
						req.appId = jsonObject.getString("appid");
						req.partnerId = jsonObject.getString("partnerid");
						req.prepayId = jsonObject.getString("prepayid");
						req.nonceStr = jsonObject.getString("noncestr");
						req.timeStamp = jsonObject.getString("timestamp");
						req.packageValue = jsonObject.getString("package");
						req.sign = jsonObject.getString("sign");
						// extData is a fixed string and is not taken from the reply.
						req.extData = "app data";
						Toast.makeText(context, "正在跳转支付", Toast.LENGTH_SHORT)
								.show();
						api.sendReq(req);
						// The button is re-enabled right after sendReq, without waiting for the
						// payment result.
						tv_first_next.setEnabled(true);
					} else if (jsonInfo.getString("status")
							.equals("error")) {
						tv_first_next.setEnabled(true);
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					tv_first_next.setEnabled(true);
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {
				tv_first_next.setEnabled(true);
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url + "/index/api/getPayOrder?",
				params, getDataFromServer,
				CommonFuction.createDialog(context), Globle.TimteOut, false);
	}

	/**
	 * Asks getExpress for tracking of mailno on order strCid. "ok" goes to sucessFrom, "error"
	 * toasts its reason, and any other status does nothing.
	 */
	public static void watchDelivery(final Activity context,
			final SucessFromServer sucessFrom, String mailno, String strCid) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("mailno", mailno);
		params.put("cid", strCid);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						System.out.println(jsonInfo +"+++++status");
						sucessFrom.onSuccess(jsonInfo);
					} else if (jsonInfo.getString("status").equals("error")) {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {
			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getExpress?",
				params, getDataFromServer, CommonFuction
						.createDialog(context), Globle.TimteOut);
	}

	/**
	 * isNet only decides whether a progress dialog is created; the same request goes out either
	 * way.
	 */
	public static void getSubtitlesJsonVer(final Activity context,
			final SucessFromServer sucessFrom, boolean isNet) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					// Statuses other than "ok" and "error" fall through without any callback or
					// toast.
					if (jsonInfo.getString("status").equals("ok")) {
						System.out.println(jsonInfo +"getSubtitlesJsonVer+++++status");
						sucessFrom.onSuccess(jsonInfo);
					} else if (jsonInfo.getString("status").equals("error")) {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {
			}
		};
		if (isNet)
			NetworkUtil.getToServer(context, Globle.Url
					+ "/index/api/getSubtitlesJsonVer?", params, getDataFromServer,
					CommonFuction.createDialog(context), Globle.TimteOut);
		else
			NetworkUtil.getToServer(context, Globle.Url
					+ "/index/api/getSubtitlesJsonVer?", params, getDataFromServer,
					null, Globle.TimteOut);
	}

	/**
	 * Requests the URL held in checkEmployModel.data.url, not Globle.Url, with "?" appended.
	 * checkEmployModel and its data must be non-null.
	 */
	public static void getSubtitlesJson(final Activity context,
			final SucessFromServer sucessFrom,
			CheckEmployModel checkEmployModel) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				// Every reply is forwarded without a status check. An exception thrown by the
				// caller's onSuccess is caught here and shown as the generic toast.
				try {
					System.out.println(jsonInfo +"getSubtitlesJsonVer+++++status");
					sucessFrom.onSuccess(jsonInfo);
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {
			}
		};
		NetworkUtil.getToServer(context, checkEmployModel.data.url + "?",
				params, getDataFromServer, CommonFuction
						.createDialog(context), Globle.TimteOut);
	}

	/**
	 * Sends cid under the key "orderid". Every reply goes to sucessFrom unchecked, and transport
	 * failures are dropped.
	 */
	public static void setPay(final Activity context,
			final SucessFromServer sucessFrom, String cid) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("orderid", cid);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				// Only exceptions from the caller's own onSuccess can reach this catch, since
				// nothing else in the try can throw.
				try {
					sucessFrom.onSuccess(jsonInfo);
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {
			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/setPay?", params,
				getDataFromServer, CommonFuction.createDialog(context),
				Globle.TimteOut);
	}

	/**
	 * Sends str with the from and to values to the translate endpoint without a dialog. Only "ok"
	 * replies reach sucessFrom, and "error" toasts its reason.
	 */
	public static void translate(final Activity context,
			final SucessFromServer sucessFrom, String from, String to, String str) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		params.put("from", from);
		params.put("to", to);
		params.put("str", str);
		GetDataFromServer getDataFromServer = new GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {
			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						System.out.println(jsonInfo +"translate+++++status");
						sucessFrom.onSuccess(jsonInfo);
					} else if (jsonInfo.getString("status").equals("error")) {
						CommonFuction.showToast(context, "网络连接失败，请稍后再试！"
								+ jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍后再试！");
				}
			}

			@Override
			public void onFail(Throwable throwable) {
			}
		};
		NetworkUtil.postToServer5(context, Globle.Url + "/index/api/translate?",
				params, getDataFromServer, null, Globle.TimteOut, false);
	}

	/**
	 * Reads the user's payment preference into the private "payWay" preferences file under the key
	 * "payWay". "ok" stores the data string and "faild" stores "wx". Any other status, or an
	 * exception, leaves payWay null.
	 */
	public static void getPayType(final Activity context) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.TOKEN);
		GetDataFromServer server = new GetDataFromServer() {

			@Override
			public void onFail(Throwable throwable) {
			}

			@Override
			public void onSuccess(String jsonInfo) {
			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				String payWay = null;
				try {
					if (jsonInfo.getString("status").equals("ok")) {
						payWay = jsonInfo.getString("data");
					} else if (jsonInfo.getString("status").equals("faild")) {
						payWay="wx";
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// The write sits after the try, so it runs for every parsed reply. putString with
				// null removes the key; for example, a reply with status "pending" clears any
				// earlier choice. commit writes synchronously on the callback's thread.
				SharedPreferences sp = context.getSharedPreferences("payWay",
						Activity.MODE_PRIVATE);
				sp.edit().putString("payWay", payWay).commit();
			}
		};
		NetworkUtil.getToServer(context, Globle.Url + "/index/api/getUserPreference?",
				params, server, null, Globle.TimteOut);
	}

	/**
	 * Loads the user's coupon fields and signals success to handler. context must be an Activity,
	 * because it is cast for SharedPreferencesUtil and for NetworkUtil.
	 */
	public static void getUserInfo(final Context context, final Handler handler) {
		RequestParams paramsPlace = new RequestParams();
		paramsPlace.put("token", UserInfo.TOKEN);
		GetDataFromServer getDataPlaceFromServer = new GetDataFromServer() {


			@Override
			public void onSuccess(JSONObject jsonInfo) {
				// Four SharedPreferencesUtil instances are opened, one per name, before the status
				// is checked, so they are created even for a non-ok reply.
				SharedPreferencesUtil spfUtil = SharedPreferencesUtil
						.getInstance((Activity) context, "newCouponCount");
				SharedPreferencesUtil spfUtil2 = SharedPreferencesUtil
						.getInstance((Activity) context, "isHaveCoupon");
				
				SharedPreferencesUtil spfUtilCouponUrl = SharedPreferencesUtil
						.getInstance((Activity) context, "couponUrl");
				
				SharedPreferencesUtil spfUtilnewCouponUrl = SharedPreferencesUtil
						.getInstance((Activity) context, "newCouponUrl");
				
				Gson gson = new Gson();
				UserMessageModel entity = gson.fromJson(jsonInfo.toString(),
						UserMessageModel.class);
				// A non-ok status writes no preferences, sets no flag and sends no message, so
				// handler must not wait on hearing back.
				if (entity.getStatus().equals("ok")) {
					spfUtil.editorData("newCouponCount",
							entity.getData().getNewCouponCount());
					spfUtil2.editorData("isHaveCoupon",
							entity.getData().getIsHaveCoupon());
					spfUtilCouponUrl
					.editorData("couponUrl",
							entity.getData().getCouponUrl());
					
					spfUtilnewCouponUrl
					.editorData("newCouponUrl",
							entity.getData().getNewCouponUrl());
					
					// The flag is set before the message is sent, so a handler reacting to what
					// 200 already sees Config.isGetUserInfoSuccees as true.
					Config.isGetUserInfoSuccees=true;
					Message message = new Message();
					// 200 is the only what code this method ever sends.
					message.what = 200;
					handler.sendMessage(message);
				}
			}

			// Transport failures leave the flag and preferences untouched and send no message.
			@Override
			public void onFail(Throwable throwable) {

			}

			@Override
			public void onSuccess(String jsonInfo) {

			}
		};
		// A null dialog is passed, so this load runs without a progress indicator.
		NetworkUtil.getToServer((Activity) context, Globle.Url
				+ "/Index/Api/getUserMessage?", paramsPlace,
				getDataPlaceFromServer, null, Globle.TimteOut, null);
	}

}
