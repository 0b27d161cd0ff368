/*
 * Runs the checkout screen for a photo order: it shows the order's photos, loads the order price
 * and the user's saved addresses, and lets the user pick a delivery option, a coupon in a WebView
 * dialog, extra goods from another screen and a pay way. Prices flow through requestFinalPrice,
 * which loadOrder, the express response, the coupon bridge and the goods result each call again
 * with the shared price fields, and whose answer rewrites every price text. onCreate must read the
 * intent extras and build the views in initViews before loadOrder and loadAddressList, because
 * their callbacks write into those views. A broadcast receiver registered in onCreate and removed
 * in onDestroy reloads addresses on an "address" action and, on "success" or "fail", opens the
 * order detail screen and finishes this one. Paying runs saveOrderAddress, then requestPay, then
 * the wx or Alipay path.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.alipay.PayUtil;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.base.BaseActivityNew;
import com.soldalin.mpa.model.AddressModel;
import com.soldalin.mpa.model.BaseAddress;
import com.soldalin.mpa.model.DataModel;
import com.soldalin.mpa.model.ExpressByAreaModel;
import com.soldalin.mpa.model.FinalPriceModel;
import com.soldalin.mpa.model.GoodListModel;
import com.soldalin.mpa.model.GoodsModel;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.model.LogisticsModel;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.model.OrderMessageModel;
import com.soldalin.mpa.model.ResultModel;
import com.soldalin.mpa.util.AddressDialog;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.ExpressDialog;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.JsonUtils;
import com.soldalin.mpa.util.KeyValueStore;
import com.soldalin.mpa.util.ParamBuilder;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.util.ScreenUtil2;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.NetWorkErrorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks: each view wired to this listener in initViews lands in onClick, which
 * switches on the view id.
 */
public class ReceiveInfoActivity extends BaseActivityNew implements OnClickListener {

	private ImageView aliPayIcon;
	String chooseGoodsUrl;
	String goodsListJson;
	private LinearLayout shopsDetailLayout;
	private TextView openShopsText;
	private TextView closeShopsText;
	private RelativeLayout detailTitleLayout;
	private RelativeLayout payTitleLayout;
	private LinearLayout payLayout;
	private TextView openChoosePayText;
	private TextView closeChoosePayText;
	private TextView openPayIcon;
	private ImageView wxPayIcon;
	private RelativeLayout wxPayLayout;
	private RelativeLayout aliPayLayout;
	TextView priceText;
	public Animation moveLeftAnim;
	public Animation moveRightAnim;
	ImageView fingerImage;
	/**
	 * Starts the finger hint loop with the rightward move; posted from initFingerAnimation, after
	 * which the two animation listeners keep alternating the moves.
	 */
	Runnable fingerStartTask = new Runnable() {

		@Override
		public void run() {
			fingerImage.setBackgroundResource(R.drawable.finger_right);
			fingerImage.startAnimation(moveRightAnim);
		}
	};
	/**
	 * The chosen coupon id, where "0" means none; requestFinalPrice then leaves couponId out and
	 * shows the original price.
	 */
	String couponId = "0";
	TextView shopsDetailText;
	TextView photoNumDetailText;
	TextView detailPrice1Text;
	TextView detailPostageText;
	TextView detailAllPriceText;
	TextView detailPriceText;
	private ImageAdapter imageAdapter;
	private RecyclerView imageRecyclerView;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions = null;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private TextView payButton;
	private String selectedCouponName = null;
	private TextView goodsTotalPriceText;
	private OrderDetailModel orderDetail = null;
	RelativeLayout defaultAddressLayout;
	TextView defaultNameText;
	TextView defaultPhoneText;
	TextView defaultAddressText;
	TextView defaultDetailAddressText;
	/**
	 * The saved address currently shown; null until loadAddressList finds one, and taps on the
	 * saved-address panel do nothing while it is null.
	 */
	DataModel defaultAddress;

	public String deliveryFeeText = "0";
	public int maxCount = 6;
	String selectedExpressName = null;
	private LinearLayout integralLayout;
	TextView integralText;
	TextView haveCouponText;
	RelativeLayout haveCouponLayout;
	RelativeLayout noCouponLayout;
	/**
	 * The delivery option picked in the express dialog; while it is null the order is saved
	 * without an expressId.
	 */
	LogisticsModel logisticsModel;
	/**
	 * Last response of getExpressByArea; showExpressDialog returns at once while it is null.
	 */
	ExpressByAreaModel expressModel;
	TextView noCouponText;
	TextView couponHintText;
	RelativeLayout networkErrorLayout;
	private View couponDialogView;
	private WebSettings webSettings;
	Dialog couponDialog;
	WebView couponWebView;
	boolean isOnekeyPrint;
	String orderId;
	int expressTabIndex = 0;
	/**
	 * Passed as the starting index when the express dialog opens; onChoose sets it to the chosen
	 * id.
	 */
	int expressIndex = 0;
	private EditText receiverNameInput;
	private EditText receiverPhoneInput;
	private EditText addressDetailInput;
	RelativeLayout inputAddressLayout;
	/**
	 * Pay way, true for the wx path; read from the payWay preference in initViews and rewritten on
	 * each pay-way click.
	 */
	boolean isWxPay = true;
	SharedPreferences payWayPrefs;
	String goodsPriceText;
	String discountText;
	/**
	 * Id of the address to show; set from an "address" broadcast's checkId or by loadAddressList,
	 * and it overrides the server's default in parseDefaultAddress.
	 */
	private String checkedAddressId = null;
	private MyBroadcastReceiver addressReceiver;
	ArrayList<DataModel> addressList = new ArrayList<DataModel>();
	TextView receiverAddressText;
	/**
	 * Receiver details sent by saveOrderAddress; filled from the shown saved address in
	 * loadAddressList, or from the input fields and region dialog when no address is saved.
	 */
	String receiverName = null;
	String receiverPhone = null;
	BaseAddress provinceAddress = null;
	BaseAddress cityAddress = null;
	BaseAddress areaAddress = null;
	String streetAddress = null;
	/**
	 * True while goods are chosen; the rl_integral_top toggle only opens the goods list when it is
	 * set.
	 */
	private boolean pending = false;
	/**
	 * Goods returned by the goods picker; null when none, and requestExpressByArea then sends a
	 * goods price of "0".
	 */
	GoodListModel selectedGoods;
	int taskInt;
	RelativeLayout hintLayout;

	/**
	 * Exposed to the coupon page under the name "android" by showCouponWebDialog.
	 */
	class CouponJsBridge {

		public CouponJsBridge() {
		}

		/**
		 * Called from the page's JavaScript off the UI thread, so the work is posted to the UI
		 * thread. An empty id clears the coupon; otherwise the discount is originPrice minus
		 * realPrice, e.g. "30" and "25" give "5.0", and the order is re-priced before the dialog
		 * closes.
		 */
		@JavascriptInterface
		public void chooseCoupon(final String realPrice, final String originPrice, final String name, final String message,
				final String id) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					couponId = TextUtils.isEmpty(id) ? "0" : id;
					couponPriceTotal = TextUtils.isEmpty(id) ? "0" : (Float.parseFloat(originPrice) - Float.parseFloat(realPrice)) + "";
					requestFinalPrice(orderId, mainPrice, postageFee, goodsPriceTotal, couponPriceTotal);
					couponDialog.dismiss();
				}
			});
		}
	};

	/**
	 * Slides the hint in at most once; isHintShown keeps later runs from restarting the animation.
	 */
	Runnable hintAnimTask = new Runnable() {

		public void run() {
			if (!isHintShown) {
				hintLayout.startAnimation(moveLeftAnim);
				hintLayout.setVisibility(View.VISIBLE);
				isHintShown = true;
			}
		}
	};
	private boolean isHintShown = false;
	Dialog loadingDialog;
	boolean isCouponLoaded = false;

	/**
	 * Opens the screen for an order and also passes its detail model; the extra keys must match
	 * those read in onCreate.
	 */
	public static void startWithOrder(Context context, ArrayList<String> imageUrls, String orderId, OrderDetailModel order,
			boolean isOnekeyPrint) {
		Intent intent = new Intent(context, ReceiveInfoActivity.class);
		intent.putExtra("order", order);
		intent.putStringArrayListExtra("imageList", imageUrls);
		intent.putExtra("mOrderId", orderId);
		intent.putExtra("isOnekeyPrint", isOnekeyPrint);

		context.startActivity(intent);
	}

	/**
	 * Same as startWithOrder without the order model, so orderDetail stays null in onCreate.
	 */
	public static void start(Context context, ArrayList<String> imageUrls, String orderId, boolean isOnekeyPrint) {
		Intent intent = new Intent(context, ReceiveInfoActivity.class);
		intent.putStringArrayListExtra("imageList", imageUrls);
		intent.putExtra("mOrderId", orderId);
		intent.putExtra("isOnekeyPrint", isOnekeyPrint);

		context.startActivity(intent);
	}

	/**
	 * Finds the address to preselect in an address-list response. A non-null checkedAddressId
	 * replaces the server's defaultId, so the user's last pick wins; the first entry whose id
	 * matches is returned and its id recorded in checkedAddressId. Returns null when the status is
	 * not "ok" or nothing matches, e.g. when the checked address is no longer in the list.
	 */
	final DataModel parseDefaultAddress(String data) {
		DataModel result = null;
		AddressModel addressModel = new Gson().fromJson(data, AddressModel.class);
		if (checkedAddressId != null && addressModel != null) {
			addressModel.defaultId = checkedAddressId;
		}
		if (addressModel != null && addressModel.status.equals("ok")) {
			for (int i = 0; i < addressModel.data.size(); i++) {
				DataModel dm = new DataModel();
				dm.name = addressModel.data.get(i).name;
				dm.area = addressModel.data.get(i).area;
				dm.city = addressModel.data.get(i).city;
				dm.province = addressModel.data.get(i).province;
				dm.areaId = addressModel.data.get(i).areaId;
				dm.cityId = addressModel.data.get(i).cityId;
				dm.provinceId = addressModel.data.get(i).provinceId;
				dm.phone = addressModel.data.get(i).phone;
				dm.street = addressModel.data.get(i).street;
				dm.id = addressModel.data.get(i).id;
				dm.defaultId = addressModel.defaultId;
				if (addressModel.data.get(i).id.equals(addressModel.defaultId)) {
					dm.isDefault = true;
					result = dm;
					checkedAddressId = result.id;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Looks up and wires the screen's views; it must run before the network loads in onCreate
	 * because their callbacks write into these fields. The last block restores the saved pay way,
	 * where any stored value other than "wx" selects the ali path.
	 */
	public void initViews() {
		loadingDialog = DialogUtil.createLoadingDialog(this);
		ScreenUtil.scale(findViewById(R.id.tv_continuity_choose));
		ScreenUtil.scale(findViewById(R.id.tv_to_choose));
		findViewById(R.id.iv_back).setOnClickListener(this);

		findViewById(R.id.tv_manage_address).setOnClickListener(this);
		findViewById(R.id.btn_kefu).setOnClickListener(this);
		findViewById(R.id.btn_add_address).setOnClickListener(this);
		findViewById(R.id.tv_continuity_choose).setOnClickListener(this);
		findViewById(R.id.rl_coupon).setOnClickListener(this);
		findViewById(R.id.rl_integral_top).setOnClickListener(this);
		findViewById(R.id.tv_to_choose).setOnClickListener(this);
		findViewById(R.id.rl_logistics).setOnClickListener(this);
		findViewById(R.id.iv_close_hint).setOnClickListener(this);

		payButton = (TextView) findViewById(R.id.btn_pay);
		couponHintText = (TextView) findViewById(R.id.tv_coupon_hint);
		payButton.setOnClickListener(this);
		// Starts the finger animation loop straight away, so iv_finger must already be in the
		// inflated layout.
		initFingerAnimation();

		receiverAddressText = (TextView) findViewById(R.id.et_receiver_address);
		receiverAddressText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AddressDialog dialog = new AddressDialog(ReceiveInfoActivity.this); // the region of the typed address
				// Opens with the current region preselected, so reopening the picker keeps the
				// previous choice.
				dialog.setSelected(provinceAddress, cityAddress, areaAddress);
				dialog.setOnSelectListener(new AddressDialog.OnSelectListener() {

					@Override
					public void onSelect(BaseAddress province, BaseAddress city, BaseAddress area) {
						provinceAddress = province;
						cityAddress = city;
						areaAddress = area;
						receiverAddressText.setText(province.name + "/" + city.name + "/" + area.name);
					}
				});
				dialog.show(ReceiveInfoActivity.this);
				// Opening the region picker also dismisses the hint banner.
				hintLayout.setVisibility(View.GONE);
			}
		});

		// Assigned after the region listener is set; that listener only reads it on a click, by
		// which time this line has run.
		hintLayout = (RelativeLayout) findViewById(R.id.rl_hint);
		goodsTotalPriceText = (TextView) findViewById(R.id.tv_goods_total_price);
		integralLayout = (LinearLayout) findViewById(R.id.ly_integral_top);
		integralText = (TextView) findViewById(R.id.tv_integral);
		originalPriceText = (TextView) findViewById(R.id.tv_original_price);
		noCouponText = (TextView) findViewById(R.id.tv_no_coupon);
		haveCouponText = (TextView) findViewById(R.id.tv_have_coupon);
		noCouponLayout = (RelativeLayout) findViewById(R.id.rl_no_coupon);
		haveCouponLayout = (RelativeLayout) findViewById(R.id.rl_have_coupon);

		receiverNameInput = (EditText) findViewById(R.id.et_receiver);
		receiverPhoneInput = (EditText) findViewById(R.id.et_receiver_phone);
		addressDetailInput = (EditText) findViewById(R.id.et_address_detail);
		inputAddressLayout = (RelativeLayout) findViewById(R.id.rl_input_address);

		defaultAddressLayout = (RelativeLayout) findViewById(R.id.rl_default_address);
		defaultAddressLayout.setOnClickListener(this);
		defaultNameText = (TextView) findViewById(R.id.tv_default_name);
		defaultPhoneText = (TextView) findViewById(R.id.tv_default_phone);
		defaultAddressText = (TextView) findViewById(R.id.tv_default_address);
		defaultDetailAddressText = (TextView) findViewById(R.id.tv_default_detail_address);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);

		wxPayLayout = (RelativeLayout) findViewById(R.id.rl_wx_pay);
		wxPayLayout.setOnClickListener(this);
		wxPayIcon = (ImageView) findViewById(R.id.iv_wx_pay);
		aliPayIcon = (ImageView) findViewById(R.id.iv_ali_pay);

		aliPayLayout = (RelativeLayout) findViewById(R.id.rl_ali_pay);
		aliPayLayout.setOnClickListener(this);
		closeChoosePayText = (TextView) findViewById(R.id.close_choose_pay);
		openChoosePayText = (TextView) findViewById(R.id.open_choose_pay);
		openShopsText = (TextView) findViewById(R.id.open_shops);
		closeShopsText = (TextView) findViewById(R.id.close_shops);

		detailTitleLayout = (RelativeLayout) findViewById(R.id.rl_detail_title);
		detailTitleLayout.setOnClickListener(this);
		shopsDetailLayout = (LinearLayout) findViewById(R.id.ly_shops_detail);
		shopsDetailLayout.setVisibility(View.GONE);

		payTitleLayout = (RelativeLayout) findViewById(R.id.rl_pay_title);
		payTitleLayout.setOnClickListener(this);
		payLayout = (LinearLayout) findViewById(R.id.ly_pay);
		payLayout.setVisibility(View.GONE);

		priceText = (TextView) findViewById(R.id.tv_price);
		shopsDetailText = (TextView) findViewById(R.id.tv_shops_detail);
		photoNumDetailText = (TextView) findViewById(R.id.tv_photo_num_detail);
		detailPrice1Text = (TextView) findViewById(R.id.tv_price1_detail);
		detailPostageText = (TextView) findViewById(R.id.tv_postage_detail);
		detailAllPriceText = (TextView) findViewById(R.id.tv_all_price_detail);
		detailPriceText = (TextView) findViewById(R.id.tv_detail_price);
		openPayIcon = (TextView) findViewById(R.id.open_iv);
		openShopsText = (TextView) findViewById(R.id.open_shops);
		imageLoader = ImageLoader.getInstance();
		// The placeholder drawable shows while loading, for empty URLs and on failure; images are
		// cached in memory and on disc.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.moren).showImageForEmptyUri(R.drawable.moren).showImageOnFail(R.drawable.moren)
				.cacheInMemory(true).cacheOnDisc(true).build();
		imageRecyclerView = (RecyclerView) findViewById(R.id.irecyclerview_horizontal);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageRecyclerView.setLayoutManager(layoutManager);
		imageAdapter = new ImageAdapter();
		imageRecyclerView.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
		payWayPrefs = getSharedPreferences("payWay", Context.MODE_PRIVATE);
		if ("wx".equals(payWayPrefs.getString("payWay", "wx"))) {
			isWxPay = true;
		} else {
			isWxPay = false;
		}
		updatePayWayView(isWxPay);
	}

	public void showExpressDialog(int index) {
		if (expressModel == null) {
			return;
		}
		ExpressDialog dialog = new ExpressDialog(this, expressModel.data.expressList, index);
		dialog.setOnChooseListener(new ExpressDialog.OnChooseListener() {

			@Override
			public void onChoose(int id, String name) {
				// A new model replaces any earlier pick; the id is kept as text because
				// saveOrderAddress sends it as a string parameter.
				logisticsModel = new LogisticsModel();
				logisticsModel.expressId = id + "";
				logisticsModel.expressName = name;
				// The chosen id doubles as the dialog's starting index next time.
				expressIndex = id;
				((TextView) findViewById(R.id.tv_logistics)).setText(name);
			}
		});
		dialog.show();
	}

	/**
	 * Fetches the order's price through AlertUtils, fills the price texts and the coupon page's
	 * price, then re-prices with the shared price fields. A null result leaves the screen
	 * unchanged.
	 */
	public void loadOrder(final String orderId) {
		AlertUtils.requestOrderPrice(this, orderId, new AlertUtils.Callback() {
			@Override
			public void callback(Object object) {

				goodsPriceText = (String) object;
				if (goodsPriceText != null) {
					// Parsing through Float normalises the text, e.g. "12" becomes "12.0", so the
					// price always holds a decimal point for the substring below.
					priceString = Float.parseFloat(goodsPriceText) + "";
					couponParam1 = priceString; // the order price the coupon page offers its coupons for
					priceText.setText(priceString + " 元");
					detailPriceText.setText(priceString + " 元");
					detailPrice1Text.setText(priceString + " 元");

					try {
						goodsTotalPriceText.setText("\uffe5" + priceText.getText().toString().substring(0, priceText.getText().toString().indexOf(".")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					requestFinalPrice(orderId, mainPrice, postageFee, goodsPriceTotal, couponPriceTotal);
				}
			}
		});
	}

	TextView originalPriceText;
	ScrollView scrollView;
	/**
	 * Values handed to the coupon page's setPrice: couponParam1 is the order price from loadOrder,
	 * couponParam2 the app version name and couponParam3 the photo count, both set in onCreate.
	 */
	String couponParam2;
	String couponParam1;
	String couponParam3;
	/**
	 * Rebuilt on each coupon click from the stored couponUrl value, and reused by the retry in
	 * showNetworkError.
	 */
	String couponUrl;

	/**
	 * Builds a new dialog and WebView on each call. Once the page has loaded, its setPrice
	 * function is called with the three values spliced in unquoted, and the page answers through
	 * CouponJsBridge.chooseCoupon.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void showCouponWebDialog(final String orderPrice, final String ver, final String photoSize) {
		couponDialogView = View.inflate(this, R.layout.dialog_choose_coupon_list, null);
		couponDialogView.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				couponDialog.dismiss();
				isCouponLoaded = false;
			}
		});
		RelativeLayout webviewLayout = (RelativeLayout) couponDialogView.findViewById(R.id.rl_webview);
		int screenW = ScreenUtil2.getScreenWidth(this);
		// The web area's height is 60% of the screen width, e.g. 432 px on a 720 px wide screen.
		ScreenUtil2.setLayoutSize(webviewLayout, couponDialogView.getWidth(), (int) (screenW * 0.6));
		couponDialog = DialogUtil.createDialog(this, couponDialogView, Gravity.CENTER);

		couponDialogView.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				couponDialog.dismiss();
			}
		});
		couponWebView = (WebView) couponDialogView.findViewById(R.id.wv_coupon);
		networkErrorLayout = (RelativeLayout) couponDialogView.findViewById(R.id.rl_error);
		webSettings = couponWebView.getSettings();
		// JavaScript is needed both for the setPrice call and for the page to reach the bridge.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setCacheMode(-1);
		webSettings.setUseWideViewPort(true);
		couponWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A failed load puts a retry view inside the dialog.
				showNetworkError();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (networkErrorLayout != null) {
					if (couponWebView != null) {
						couponWebView.loadUrl("javascript:setPrice(" + orderPrice + "," + ver + "," + photoSize + ");");
					}
				}
			}
		});
		// Registered before loadUrl so the bridge is present for the first page.
		couponWebView.addJavascriptInterface(new CouponJsBridge(), "android");
		couponWebView.loadUrl(couponUrl);
		couponDialog.show();
	}

	/**
	 * Asks the server for delivery options and fee for the order's destination; area is sent only
	 * when non-empty and street only when non-null. The response replaces expressModel and
	 * re-prices the order with the selected goods' total, or "0" without goods.
	 */
	public void requestExpressByArea(final String id, String provinceCode, String cityCode, String areaCode, String stree) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken());
		params.put("ver", DialogUtil.getVersionName(this));
		params.put("sys", "moliAndroid");
		params.put("oid", id);
		params.put("province", provinceCode + "");
		params.put("city", cityCode + "");
		// type is "1" for one-key printing, the same flag requestFinalPrice sends.
		params.put("type", isOnekeyPrint ? "1" : "0");
		if (!TextUtils.isEmpty(areaCode)) {
			params.put("area", areaCode + "");
		}
		if (stree != null) {
			params.put("street", stree);
		}
		HttpUtil.requestUrl(this, "https://www.photoapp.example/index/api/getExpressByArea?", params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				expressModel = new Gson().fromJson(response, ExpressByAreaModel.class);
				deliveryFeeText = "0";
				if (expressModel.data.deliveryPayPrice != null) {
					deliveryFeeText = expressModel.data.deliveryPayPrice;
				}
				goodsPriceTotal = selectedGoods != null ? selectedGoods.goodsTotalPrice : "0";
				requestFinalPrice(id, mainPrice, postageFee, goodsPriceTotal, couponPriceTotal);
			}

		}, null, null);
	}

	/**
	 * Rebuilds the chosen-goods rows and switches the goods section to its chosen state; pending
	 * is set so the section can be reopened. Each row shows the name, "x" with the count, and the
	 * price.
	 */
	public void showChosenGoods(List<GoodsModel> goodsModels) {
		pending = true;
		integralLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.open_shops1).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_to_choose).setVisibility(View.GONE);
		findViewById(R.id.tv_choose_goods_price).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_continuity_choose).setVisibility(View.VISIBLE);
		findViewById(R.id.open_shops1).setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_open));
		LinearLayout layout = (LinearLayout) findViewById(R.id.ly_choose_detail);
		// Clearing first keeps rows from piling up when goods are chosen again.
		layout.removeAllViews();
		ScreenUtil.initScale(this, false, 720, 1280);
		for (int i = 0; i < goodsModels.size(); i++) {
			GoodsModel model = goodsModels.get(i);
			View item = getLayoutInflater().inflate(R.layout.item_choose_goods, null, false);
			ScreenUtil.initScale(this, false, 720, 1280);
			ScreenUtil.scale(item);
			TextView title = (TextView) item.findViewById(R.id.tv_title);
			TextView number = (TextView) item.findViewById(R.id.tv_num);
			TextView price = (TextView) item.findViewById(R.id.tv_price);
			title.setText(model.goodsName);
			number.setText("x" + model.goodsCount);
			price.setText(model.goodsPrice);
			layout.addView(item);
		}
	}

	String postageFee = "0";
	String mainPrice = "0";
	String goodsPriceTotal = "0";
	String couponPriceTotal = "0";
	OrderMessageModel orderMessage;
	String priceString;

	/**
	 * Only updates the label, its color and the selected icons; callers keep isWxPay and the
	 * preference in step.
	 */
	public void updatePayWayView(boolean isWx) {
		openChoosePayText.setText(isWx ? "微信支付" : "支付宝支付");
		openChoosePayText.setTextColor(isWx ? getResources().getColor(R.color.color_1ebc21) : getResources().getColor(R.color.color_1BA5E8));
		aliPayIcon.setSelected(!isWx);
		wxPayIcon.setSelected(isWx);
	}

	/**
	 * Sets up a back-and-forth hint: the right move ends by starting the left move, and the left
	 * move ends by posting the right move again after 10 ms.
	 */
	public void initFingerAnimation() {
		fingerImage = (ImageView) findViewById(R.id.iv_finger);
		moveRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_to_right);
		moveLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_to_left);
		moveRightAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fingerImage.setBackgroundResource(R.drawable.finger_left);
				fingerImage.startAnimation(moveLeftAnim);
			}
		});
		moveLeftAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						fingerImage.setBackgroundResource(R.drawable.finger_right);
						fingerImage.startAnimation(moveRightAnim);
					}
				}, 10);
			}
		});
		// Posted rather than run directly, so the first move starts after the current message,
		// here onCreate, has finished.
		new Handler().post(fingerStartTask);
	}

	/**
	 * Asks the server to prepare payment for the order. On "ok", the wx path hands the order id to
	 * PayUtil.requestPayOrder, and the other path passes the returned payString and the photo
	 * count to aliPay. Error, null and non-ok answers hide the loading dialog; on success it stays
	 * up.
	 */
	public void requestPay(final String orderId) {
		final PayUtil pu = new PayUtil(this);
		showLoading();
		HttpUtil.request(this, "setPay", ParamBuilder.of("orderid", orderId), new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
			}
		}, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response == null) {
					hideLoading();
					return;
				}
				ResultModel result = new Gson().fromJson(response, ResultModel.class);
				if (result != null && "ok".equals(result.status)) {
					if (isWxPay) {
						// The intent only carries the order id to the call below; it is never
						// sent.
						Intent intent = new Intent("wxPay");
						intent.putExtra("cid", orderId);
						pu.requestPayOrder(ReceiveInfoActivity.this, intent.getStringExtra("cid"), 0, ReceiveInfoActivity.this);
					} else {
						// Alipay
						pu.aliPay(result.data.payString, imageUrls.size());
					}
				} else {
					hideLoading();
				}

			}
		});
	}

	/**
	 * Sends the current price parts to getFinalPrice and repaints the price texts from the answer.
	 * Null parts are left out, couponId is added only when a coupon is chosen, and
	 * deliveryPayPrice is always "0". The answer's originPrice becomes goodsPriceTotal for the
	 * next call.
	 */
	public void requestFinalPrice(final String id, String mainPrice, String postage, String goodsPrice, String couponPrice) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken());
		params.put("ver", DialogUtil.getVersionName(this));
		params.put("sys", "moliAndroid");
		params.put("oid", id);
		params.put("type", isOnekeyPrint ? "1" : "0");
		// photoSize is "0" when the image list is null.
		params.put("photoSize", String.valueOf(imageUrls == null ? 0 : imageUrls.size()));
		if (mainPrice != null) {
			params.put("mainPrice", mainPrice);
		}
		if (postage != null) {
			params.put("postage", postage);
		}
		if (goodsPrice != null) {
			params.put("goodsPrice", goodsPrice);
		}
		if (couponPrice != null) {
			params.put("couponPrice", couponPrice);
		}
		params.put("deliveryPayPrice", "0");
		if (!"0".equals(couponId)) {
			params.put("couponId", couponId);
		}
		HttpUtil.requestUrl(this, "https://www.photoapp.example/index/api/getFinalPrice?", params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				FinalPriceModel model = new Gson().fromJson(response, FinalPriceModel.class);
				if (model.status.equals("ok")) {
					detailPriceText.setText(model.data.bill + " 元");
					detailPrice1Text.setText(model.data.originPrice + " 元");
					detailAllPriceText.setText(model.data.bill + " 元");
					detailPostageText.setText(model.data.postage + " 元");
					goodsPriceTotal = model.data.originPrice;
					integralText.setText(model.data.originPrice + " 元");
					originalPriceText.setText(model.data.originPrice + " 元");
					// Without a coupon the headline price is the original; with one it is the
					// bill.
					if ("0".equals(couponId)) {
						priceText.setText(model.data.originPrice);
					} else {
						priceText.setText(model.data.bill);
					}
					// The coupon summary needs originPrice, bill and couponTitle all present. E.g.
					// originPrice "30" and bill "25" give a hint of 25.0 paid and 5.0 off; with a
					// coupon chosen and 25 < 30 the applied-coupon row shows, otherwise the plain
					// row shows the title and the original price.
					if (!TextUtils.isEmpty(model.data.originPrice) && !TextUtils.isEmpty(model.data.bill) && !TextUtils.isEmpty(model.data.couponTitle)) {
						Float goodsPrice = Float.parseFloat(model.data.originPrice);
						Float couponPrice = Float.parseFloat(model.data.bill);
						couponHintText.setText("已应用优惠券，实际支付" + couponPrice + "元，优惠" + (goodsPrice - couponPrice) + "元");
						if (!"0".equals(couponId) && couponPrice < goodsPrice) {
							haveCouponLayout.setVisibility(View.VISIBLE);
							noCouponLayout.setVisibility(View.GONE);

							priceText.setText(model.data.bill);
						} else {
							priceText.setText(model.data.originPrice);
							noCouponText.setText(model.data.couponTitle);
							haveCouponLayout.setVisibility(View.GONE);
							noCouponLayout.setVisibility(View.VISIBLE);
						}
					} else {
						// With any of the three missing, the plain row shows its fixed no-coupon
						// text.
						haveCouponLayout.setVisibility(View.GONE);
						noCouponLayout.setVisibility(View.VISIBLE);
						noCouponText.setText("不使用优惠券");
					}

				}
			}
		}, null, null);
	}

	/**
	 * Shows or hides the row that opens the coupon dialog.
	 */
	public void setCouponVisible(boolean result) {
		if (result) {
			findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_coupon).setVisibility(View.GONE);
		}
	}

	/**
	 * Turns an address-list response into DataModels, marking the one whose id equals the server's
	 * defaultId. Each entry is inserted at the front and the list reversed at the end, which keeps
	 * server order: A, B, C builds C, B, A and returns A, B, C. A null or non-"ok" response gives
	 * an empty list.
	 */
	protected ArrayList<DataModel> parseAddressList(String data) {
		ArrayList<DataModel> models = new ArrayList<DataModel>();
		ArrayList<DataModel> mList = new ArrayList<DataModel>();
		AddressModel addressModel = new Gson().fromJson(data, AddressModel.class);
		if (addressModel != null && addressModel.status.equals("ok")) {
			for (int i = 0; i < addressModel.data.size(); i++) {
				DataModel dm = new DataModel();
				dm.name = addressModel.data.get(i).name;
				dm.area = addressModel.data.get(i).area;
				dm.city = addressModel.data.get(i).city;
				dm.province = addressModel.data.get(i).province;
				dm.areaId = addressModel.data.get(i).areaId;
				dm.cityId = addressModel.data.get(i).cityId;
				dm.provinceId = addressModel.data.get(i).provinceId;
				dm.phone = addressModel.data.get(i).phone;
				dm.street = addressModel.data.get(i).street;
				dm.id = addressModel.data.get(i).id;
				dm.defaultId = addressModel.defaultId;
				if (addressModel.data.get(i).id.equals(addressModel.defaultId)) {
					dm.isDefault = true;
				}
				models.clear();
				models.add(dm);
				mList.addAll(0, models);
			}
		}
		Collections.reverse(mList);
		return mList;
	}

	/**
	 * First step of paying: saves the receiver, region, coupon and delivery choice to the order
	 * and, on an "ok" answer, calls requestPay. Name, phone, province, city and street are
	 * required, else a toast asks for an address and nothing is sent; area and expressId may be
	 * null.
	 */
	public void saveOrderAddress() {
		String areaId = null;
		if (inputAddressLayout.getVisibility() == View.VISIBLE) { // no saved address: the one typed in
			receiverName = receiverNameInput.getText().toString().trim();
			receiverPhone = receiverPhoneInput.getText().toString().trim();
			streetAddress = addressDetailInput.getText().toString().trim();
		}
		if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone) || provinceAddress == null || cityAddress == null || TextUtils.isEmpty(streetAddress)) {
			ToastUtil.show("您还未填写收货地址，请填写地址后再支付。");
			return;
		}
		String expressId = null;
		if (logisticsModel != null) {
			if (logisticsModel.expressId != null) {
				expressId = logisticsModel.expressId;
			}
		}
		ParamBuilder params = ParamBuilder.of("cid", orderId, "couponId", couponId, "name", receiverName, "phone", receiverPhone, "province", provinceAddress.name, "city",
				cityAddress.name, "area", areaAddress == null ? null : areaAddress.name, "street", streetAddress, "expressId", expressId)
				.put("provinceId", provinceAddress.id).put("cityId", cityAddress.id).put("areaId", areaAddress == null ? areaId : areaAddress.id);
		// Only the ali path shows loading this early; requestPay shows it for both ways.
		if (!isWxPay) {
			showLoading();
		}
		HttpUtil.post(this, "saveOrderAddress", params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				ResultModel resultModel = new Gson().fromJson(response, ResultModel.class);
				// A non-ok answer or a network error hides loading and shows a server-error toast.
				if (resultModel.status.equals("ok")) {
					requestPay(orderId);
				} else {
					hideLoading();
					ToastUtil.show("服务器错误");
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				ToastUtil.show("服务器错误");
			}
		});
	}

	/**
	 * Lists the order's photos horizontally from imageUrls; a tap opens ShowImageActivity at that
	 * photo with all photos as URL items.
	 */
	public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = getLayoutInflater().inflate(R.layout.item_order_image, parent, false);
			return new ImageViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ImageViewHolder viewHolder = (ImageViewHolder) holder;
			String imageUrl = imageUrls.get(position);
			imageLoader.displayImage(imageUrl, viewHolder.imageView);
			viewHolder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowImageActivity.start(ReceiveInfoActivity.this, getImageItems(), position);
				}

			});
		}

		/**
		 * Rebuilt on each tap from imageUrls, so it matches the list the adapter shows.
		 */
		public ArrayList<ImageItem> getImageItems() {
			ArrayList<ImageItem> datas = new ArrayList<ImageItem>();
			for (int i = 0; i < imageUrls.size(); i++) {
				ImageItem item = new ImageItem();
				item.url = imageUrls.get(i);
				item.isUrl = true;
				datas.add(item);
			}
			return datas;
		}

		@Override
		public int getItemCount() {
			return imageUrls.size();
		}

		class ImageViewHolder extends RecyclerView.ViewHolder {
			private ImageView imageView;

			public ImageViewHolder(View itemView) {
				super(itemView);
				imageView = (ImageView) itemView.findViewById(R.id.item_image);
			}
		}
	}

	/**
	 * Fetches saved addresses and picks one to show and deliver to: the checked address if it is
	 * still in the list; with no checked id, the server default; otherwise the first entry. Its
	 * fields become the receiver fields and express options are requested for its area. With no
	 * addresses, the typed-address form is shown instead.
	 */
	public void loadAddressList() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken());

		HttpUtil.requestUrl(this, "https://www.photoapp.example/index/api/getAddressList?", params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				addressList = parseAddressList(response);
				if (addressList.size() > 0) {
					inputAddressLayout.setVisibility(View.GONE);
					defaultAddressLayout.setVisibility(View.VISIBLE);
					defaultDetailAddressText.setText("");

					DataModel chosen = parseDefaultAddress(response); // the checked address, else the server's default
					// parseDefaultAddress may have just set checkedAddressId from the server
					// default, so this test covers that case too.
					if (checkedAddressId != null) {
						defaultAddress = chosen != null ? chosen : addressList.get(0);
					} else {
						checkedAddressId = addressList.get(0).id;
						defaultAddress = addressList.get(0);
					}
					defaultNameText.setText(defaultAddress.name);
					defaultPhoneText.setText(defaultAddress.phone);
					String province = defaultAddress.province;
					String city = defaultAddress.city;
					String area = defaultAddress.area;
					defaultAddressText.setText(province + city + area);
					defaultDetailAddressText.setText(defaultAddress.street);
					// The order is saved with the shown address, whose area gives the delivery options.
					receiverName = defaultAddress.name;
					receiverPhone = defaultAddress.phone;
					streetAddress = defaultAddress.street;
					provinceAddress = new BaseAddress(defaultAddress.provinceId, province);
					cityAddress = new BaseAddress(defaultAddress.cityId, city);
					areaAddress = new BaseAddress(defaultAddress.areaId, area);
					requestExpressByArea(orderId, defaultAddress.provinceId, defaultAddress.cityId, defaultAddress.areaId, streetAddress);
				} else {
					inputAddressLayout.setVisibility(View.VISIBLE);
					defaultAddressLayout.setVisibility(View.GONE);
				}
			}
		}, null, null);
	}

	/**
	 * Listens for the "address", "success" and "fail" actions; onDestroy unregisters it.
	 */
	public void registerAddressReceiver() {
		addressReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("address");
		filter.addAction("success");
		filter.addAction("fail");
		registerReceiver(addressReceiver, filter);
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("address")) {
				// Only a non-null checkId replaces the checked address; the list reloads either
				// way.
				if (intent.getStringExtra("checkId") != null) {
					checkedAddressId = intent.getStringExtra("checkId");
				}
				loadAddressList();
			} else if (action.equals("fail")) {
				// A "fail" whose tag equals this activity's hashCode is ignored; any other tag
				// hides loading, shows a toast, opens the order's detail and finishes after 500
				// ms.
				if (intent.getIntExtra("tag", 0) != ReceiveInfoActivity.this.hashCode()) {
					hideLoading();
					Toast.makeText(ReceiveInfoActivity.this, "支付尚未成功，请重新提交", Toast.LENGTH_SHORT).show();
					String cid = intent.getStringExtra("cid");
					MyOrderDetailActivity.start(ReceiveInfoActivity.this, cid);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
						}
					}, 500);
				}
			} else if (action.equals("success")) {
				// Success opens the order detail with the extra true flag and finishes after 500
				// ms.
				String cid = intent.getStringExtra("cid");
				MyOrderDetailActivity.start(ReceiveInfoActivity.this, cid, true);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 500);
			}
		}
	}

	/**
	 * Opens the goods picker with request code 4, passing the last returned goods JSON and the
	 * order id; its result arrives in onActivityResult.
	 */
	public void openChooseGoods() {
		Intent intent = new Intent(this, ChooseGoodsActivity.class);
		intent.putExtra("url", chooseGoodsUrl);
		intent.putExtra("goodsList", goodsListJson);
		intent.putExtra("oid", orderId);
		startActivityForResult(intent, 4);
	}

	/**
	 * Adds a retry view inside the coupon dialog; retry reloads couponUrl and removes the views
	 * added to the error layout.
	 */
	public void showNetworkError() {
		networkErrorLayout.setVisibility(View.VISIBLE);
		final NetWorkErrorView errorView = new NetWorkErrorView(this);
		View view = errorView.getView();
		view.findViewById(R.id.view1).setVisibility(View.GONE);
		errorView.setOnRetryListener(new NetWorkErrorView.OnRetryListener() {
			@Override
			public void onRetry() {
				couponWebView.loadUrl(couponUrl);
				networkErrorLayout.removeAllViews();
			}
		});
		networkErrorLayout.addView(view);
	}

	/**
	 * Shows the returned goods when the list is non-empty and has a total; otherwise clears the
	 * selection and pending and returns the section to its empty state. Expects selectedGoods to
	 * be non-null.
	 */
	public void refreshGoodsSummary() {
		if (selectedGoods.goodsArray != null && selectedGoods.goodsArray.size() > 0 && selectedGoods.goodsTotalPrice != null) {
			showChosenGoods(selectedGoods.goodsArray);
			goodsTotalPriceText.setText("\uffe5" + selectedGoods.goodsTotalPrice);
			((TextView) findViewById(R.id.tv_choose_goods_price)).setText("\uffe5" + selectedGoods.goodsTotalPrice);
		} else {
			selectedGoods = null;
			pending = false;
			integralLayout.setVisibility(View.GONE);
			findViewById(R.id.open_shops1).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_choose_goods_price).setVisibility(View.GONE);
			findViewById(R.id.tv_continuity_choose).setVisibility(View.GONE);
			findViewById(R.id.tv_to_choose).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles only request code 4 with result code 2 from the goods picker: it stores the JSON,
	 * parses it, takes its total as goodsPriceTotal and re-prices before refreshing the summary.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == 2) {
			goodsListJson = data.getStringExtra("goodsList");
			selectedGoods = JsonUtils.fromJson(goodsListJson, GoodListModel.class);
			goodsPriceTotal = selectedGoods.goodsTotalPrice;
			requestFinalPrice(orderId, mainPrice, postageFee, goodsPriceTotal, couponPriceTotal);
			refreshGoodsSummary();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_coupon:
			// The coupon URL is rebuilt on each click from the stored couponUrl value.
			couponUrl = WindowUtil.buildUrl(KeyValueStore.getInstance(this, "couponUrl").getString("couponUrl"), this);
			showCouponWebDialog(couponParam1, couponParam2, couponParam3);
			break;
		case R.id.rl_integral_top:
			// The goods list opens only when goods are chosen; every other click closes it.
			if (integralLayout.getVisibility() == View.GONE && pending) {
				integralLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.open_shops1).setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_open));
			} else {
				integralLayout.setVisibility(View.GONE);
				findViewById(R.id.open_shops1).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pay_way));
			}
			break;
		case R.id.btn_kefu:
			// Registers before opening the service screen.
			AliImEvent.getInstance(this).register(this);
			AliImEvent.getInstance(this).openService(this);
			break;
		case R.id.btn_pay:
			// Taps that WindowUtil.isFastClick flags as too quick are dropped, so one tap starts
			// one save-and-pay chain.
			if (!WindowUtil.isFastClick()) {
				saveOrderAddress();
			}
			break;
		case R.id.iv_close_hint:
			hintLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_manage_address:
			AddressListActivity.start(this);
			break;
		case R.id.rl_default_address:
			if (defaultAddress != null) {
				AddAddressActivity.startEdit(this, defaultAddress);
			}
			break;
		case R.id.btn_add_address:
			AddAddressActivity.startWithNullFlag(this, true);
			break;
		case R.id.rl_detail_title:
			if (shopsDetailLayout.getVisibility() == View.GONE) {
				detailTitleLayout.setBackgroundResource(R.drawable.bg_top_white_shadow);
				openShopsText.setBackgroundResource(R.drawable.icon_open);
				shopsDetailLayout.setVisibility(View.VISIBLE);
			} else {
				detailTitleLayout.setBackgroundResource(R.drawable.bg_top_white);
				shopsDetailLayout.setVisibility(View.GONE);
				openShopsText.setBackgroundResource(R.drawable.btn_pay_way);
			}
			break;
		case R.id.tv_continuity_choose:
			openChooseGoods();
			break;
		case R.id.tv_to_choose:
			openChooseGoods();
			break;
		case R.id.rl_pay_title:
			if (payLayout.getVisibility() == View.GONE) {
				openPayIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_open));
				payLayout.setVisibility(View.VISIBLE);
				payTitleLayout.setBackgroundResource(R.drawable.bg_top_white_shadow);
				// Scrolling is posted so it runs after this click handler has returned.
				new Handler().post(new Runnable() {
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			} else {
				openPayIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pay_way));
				payLayout.setVisibility(View.GONE);
				payTitleLayout.setBackgroundResource(R.drawable.bg_top_white);
				new Handler().post(new Runnable() {
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}
			break;
		case R.id.rl_wx_pay:
			isWxPay = true;
			updatePayWayView(isWxPay);
			// The choice is saved so the next checkout starts with it.
			payWayPrefs.edit().putString("payWay", "wx").commit();
			break;
		case R.id.rl_ali_pay:
			isWxPay = false;
			updatePayWayView(isWxPay);
			payWayPrefs.edit().putString("payWay", "aliPay").commit();
			break;
		case R.id.rl_logistics:
			showExpressDialog(expressIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the extras first because couponParam3 and the image adapter use imageUrls; then the
	 * views and the receiver, and last the order price and address loads, whose callbacks need all
	 * of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_info);
		imageUrls = getIntent().getStringArrayListExtra("imageList");
		orderId = getIntent().getStringExtra("mOrderId");
		orderDetail = (OrderDetailModel) getIntent().getSerializableExtra("order");
		isOnekeyPrint = getIntent().getBooleanExtra("isOnekeyPrint", false);
		couponParam2 = DialogUtil.getVersionName(this);
		couponParam3 = String.valueOf(imageUrls.size());
		// The same rl_hint view initViews later keeps as hintLayout; it is scaled here before
		// initViews runs.
		hintLayoutTop = (RelativeLayout) findViewById(R.id.rl_hint);
		ScreenUtil.initScale(this, false, 720, 1280);
		ScreenUtil.scale(hintLayoutTop);
		initViews();
		registerAddressReceiver();
		loadOrder(orderId);
		loadAddressList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerAddressReceiver in onCreate.
		unregisterReceiver(addressReceiver);
	}

	private RelativeLayout hintLayoutTop;

	/**
	 * Back finishes the screen directly; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
