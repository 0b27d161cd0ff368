/*
 * Shows one order's details and offers actions that depend on its status. The order comes from one
 * of three places. onCreate first checks DataCache for an OrderCompleteModel.Data and copies it
 * into a new OrderDetailModel, then checks for a cached OrderDetailModel, and otherwise loads the
 * order by cid through AlertUtils.loadOrderDetail, whose result returns to onOrderDetailLoaded or
 * showNetworkError. bindOrderData writes the shared orderDetail into the views and picks a status
 * layout; that layout tags the two operation buttons, and onClick dispatches on those tags. A paid
 * result shows the paid layout at once and then reloads the order. The result can come from the
 * PayUtil callback, a setPay response or a "success" broadcast.
 */
package com.soldalin.mpa.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.alipay.PayUtil;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.base.BaseActivityNew;
import com.soldalin.mpa.model.GoodsModel;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.model.OrderCompleteModel;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.OrderDetailRequest;
import com.soldalin.mpa.util.ParamBuilder;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.NetWorkErrorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OrderDetailRequest.ResponseListener, so every loadOrderDetail call made with this
 * activity reports back to the three listener methods below.
 */
public class MyOrderDetailActivity extends BaseActivityNew implements View.OnClickListener, OrderDetailRequest.ResponseListener {
    /**
     * errorLayout and infoLayout are shown one at a time: showNetworkError hides the info and adds
     * an error view, and onOrderDetailLoaded reverses that and clears errorLayout's children.
     */
    private RelativeLayout errorLayout;
    private LinearLayout infoLayout;
    private ImageView backButton;
    /**
     * integralLayout is visible only when the order has at least one goods entry; tapping
     * integralTopLayout collapses or expands the goods detail.
     */
    private RelativeLayout integralLayout,integralTopLayout;

    // 基本信息界面
    private TextView tvOrderState, tvOrderDate, tvOrderNo, tvCopyOrderNo;
    private TextView tvGoodsName, tvPrimePrice, tvPhotoFee, tvPostage, tvPrice;
    private TextView tvName, tvPhone, tvAddress;
    private TextView tvChooseGoodsPrice;
    private TextView tvGoodsAllPrice, tvCalculationPrice;
    private TextView tvDelivery;
    private ImageView leftIcon, rightIcon;
    /**
     * tvOperA and tvOperB are set up by the show*State methods. Their tag string, not their text,
     * decides what onClick does.
     */
    private TextView tvOperA, tvOperB, tvDiscount, tvCouponDes, tvDateLabel;
    private RecyclerView photoThumbList;
    private OrderImageAdapter imageAdapter;
    private TextView tvKefuLink;

    /**
     * Created and registered in onCreate through registerResultReceiver, and unregistered in
     * onDestroy.
     */
    private MyBroadcastReceiver receiver;
	/**
	 * Created in onCreate before the receiver is registered; the receiver only dismisses it when
	 * isShowing() is true.
	 */
	Dialog loadingDialog5;

    // 跳转标识
    private boolean mustPaid = false;
    /**
     * Holds the cid from the latest onNewIntent; it is used for that one load, and orderCid is
     * left unchanged.
     */
    String pendingCid;

    // 网络请求
    private String orderCid;
    /**
     * Shared by binding, the payment paths and every operation click; it is null until a cache hit
     * in onCreate or a successful load.
     */
    private OrderDetailModel orderDetail;
    /**
     * The adapter is built on this same list instance, so bindOrderData must clear and refill it
     * in place and then notify; assigning a new list would leave the thumbnails showing stale
     * data.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    // 操作常量
    private final String operEditOrder = "OperTypeEditOrder";
    /**
     * Tag values compared with equals in onClick; each show*State method sets a pair of them on
     * tvOperA and tvOperB.
     */
    private final String operContactService = "OperTypeContactCustomerService";
    private final String operContinuePay = "OperTypeContinueToPay";
    private final String operPrintAgain = "OperTypePrintAgain";
    private final String operReOrder = "OperTypeReOrder";
    private final String operNoPayLogistics = "NoPayLookLogictics";


	/**
	 * Rebuilt alongside imageUrls in bindOrderData: one ImageItem per order pic, with isUrl set to
	 * true.
	 */
	ArrayList<ImageItem> imageItems = new ArrayList<>();
	/**
	 * Starts true, matching a visible goods detail; each tap on integralTopLayout flips it
	 * together with the arrow icon.
	 */
	private boolean goodsDetailExpanded = true;
    
    /**
     * 页面跳转
     */
    public static void start(Context context, OrderCompleteModel.Data data, int supportPay) {
    	// No "cid" extra is set on this path, so onCreate reads orderCid as null and binds from
    	// this cached entry instead of fetching.
    	com.soldalin.mpa.app.DataCache.getInstance().put("OrderCompleteModel_Data", data);
        Intent intent = new Intent(context, MyOrderDetailActivity.class);
        intent.putExtra("supportPay", supportPay);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. If DataCache still
     * returns an entry for either key, onCreate binds that entry instead of loading this cid.
     */
    public static void start(Context context, String orderCid) {
        Intent intent = new Intent(context, MyOrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cid", orderCid);
        context.startActivity(intent);
    }

    /**
     * Same as the cid overload, plus "bMustPaid". When it is true, onCreate sets mustPaid and
     * onOrderDetailLoaded may display the order as paid.
     */
    public static void start(Context context, String orderCid, boolean mustPaid) {
        Intent intent = new Intent(context, MyOrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cid", orderCid);
        intent.putExtra("bMustPaid", mustPaid);
        context.startActivity(intent);
    }
    
    /**
     * Copies field by field, so goods ends up as the same list object as src.goods. pics is
     * rebuilt as new pic objects, created with dist.new pic() because pic is an inner class of
     * Data. src.pics is read without a null check, so it must be non-null.
     */
    private static void copyOrderData(OrderCompleteModel.Data src, OrderDetailModel.Data dist) {
		dist.aid=src.aid;
		dist.area=src.area;
		dist.cid=src.cid;
		dist.city=src.city;
		dist.create_time=src.create_time;
		dist.descption=src.descption;
		dist.mailno=src.mailno;
		dist.message=src.message;
		dist.name=src.name;
		dist.orderno=src.orderno;
		dist.phone=src.phone;
		dist.photo_fee=src.photo_fee;
		dist.photo_number=src.photo_number;
		dist.postage=src.postage;
		dist.price=src.price;
		dist.primePrice=src.primePrice;
		dist.province=src.province;
		dist.status=src.status;
		dist.street=src.street;
		dist.uid=src.uid;
		dist.preferentialPrice=src.preferentialPrice;
		dist.paidTime=src.paidTime;
		dist.coupon_id=src.coupon_id;
		dist.couponDes=src.couponDes;
		dist.orderType=src.orderType;
		dist.goods=src.goods;
		dist.goodsPrice=src.goodsPrice;
		dist.expressId=src.expressId;
		dist.expressName=src.expressName;
		dist.photoTotalPrice=src.photoTotalPrice;

		// Reuses dist's existing pics list when there is one, so copying into an already filled
		// Data replaces its pictures rather than appending to them.
		if(dist.pics!=null){
			dist.pics.clear();
		}else{
			dist.pics=new ArrayList<>();
		}
		for (int i = 0; i < src.pics.size(); i++) {
			OrderDetailModel.Data.pic temp=dist.new pic();
			temp.type=src.pics.get(i).type;
			temp.url=src.pics.get(i).url;
			
			dist.pics.add(temp);
		}
	}

    /**
     * 请求网络
     */
    private void requestOrderDetail() {
        // Loads only when the cid is non-empty. The reply arrives asynchronously in
        // onOrderDetailLoaded or showNetworkError, not as a return value.
        if (orderCid.length() > 0) {
            AlertUtils.loadOrderDetail(this, orderCid, this);
        }
    }

    /**
     * 刷新订单页面
     */
    private void showUnpaidState() {
    	// 待付款
    	tvKefuLink.setVisibility(View.VISIBLE);
        // Unpaid layout: the customer-service link is visible, the date is create_time, and the
        // buttons are edit order and continue to pay.
        tvDateLabel.setText("下单时间：");
        tvOrderState.setText("待付款");
        tvOrderState.setTextColor(getResources().getColor(R.color.color_ff0000));

        tvOrderDate.setText(orderDetail.data.create_time);

        tvOperA.setText("编辑订单");
        tvOperB.setText("继续支付");
        tvOperA.setTag(operEditOrder);
        tvOperA.setOnClickListener(this);
        tvOperB.setTag(operContinuePay);
        tvOperB.setOnClickListener(this);
    }

    private void showPaidState() {
		// Also called straight after a successful payment, before the reload finishes; until then
		// the date shows whatever paidTime the current orderDetail holds.
		tvKefuLink.setVisibility(View.GONE);
        tvDateLabel.setText("付款时间：");
        tvOrderState.setText("已付款");
        tvOrderState.setTextColor(getResources().getColor(R.color.color_1ebc21));

        tvOrderDate.setText(orderDetail.data.paidTime);

        tvOperA.setText("在线客服");
        tvOperA.setTag(operContactService);
        tvOperA.setOnClickListener(this);
        tvOperB.setText("再次打印");
        tvOperB.setTag(operPrintAgain);
        tvOperB.setOnClickListener(this);
        tvOperB.setBackgroundResource(R.drawable.btn_print_shape_yellow);
    }

    /**
     * Cancelled layout: same contact-service button as the paid layout, plus re-order; the date
     * shown is create_time.
     */
    private void showCancelledState() {
    	tvKefuLink.setVisibility(View.GONE);
        tvDateLabel.setText("下单时间：");
        tvOrderState.setText("已取消");
        tvOrderState.setTextColor(getResources().getColor(R.color.color_9b9b9b));

        tvOrderDate.setText(orderDetail.data.create_time);

        tvOperA.setText("在线客服");
        tvOperA.setTag(operContactService);
        tvOperA.setOnClickListener(this);
        tvOperB.setText("重新下单");
        tvOperB.setTag(operReOrder);
        tvOperB.setOnClickListener(this);
    }

    /**
     * 绑定订单数据
     */
    private void bindOrderData() {
        // 订单状态
        if (orderDetail.data.status.equals("1")) {
            // Status "1" selects the unpaid layout, "10" the paid one, and "11", "17" or "12" the
            // cancelled one. Any other status leaves the state label, date and button tags as they
            // already were.
            showUnpaidState();
        } else if (orderDetail.data.status.equals("10")) {
            showPaidState();
        } else if (orderDetail.data.status.equals("11") || orderDetail.data.status.equals("17")|| orderDetail.data.status.equals("12")) {
            showCancelledState();
        }
        tvOrderNo.setText(orderDetail.data.orderno);

        // 商品信息
        tvGoodsName.setText(orderDetail.data.descption);
        tvPrimePrice.setText("(原价￥" + orderDetail.data.primePrice + ")");
        // Paint.setFlags replaces the paint's whole flag set with strike-through alone, rather
        // than adding it to the existing flags.
        tvPrimePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPhotoFee.setText("￥" + orderDetail.data.photo_fee);
        tvPostage.setText("￥" + orderDetail.data.postage);
        // tvPrice shows photoTotalPrice, while the overall figure in tvCalculationPrice comes from
        // price.
        tvPrice.setText("￥" + orderDetail.data.photoTotalPrice);

        // 收货人信息
        tvName.setText(orderDetail.data.name);
        tvPhone.setText(orderDetail.data.phone);

        // 默认优惠
		tvCouponDes.setText(orderDetail.data.couponDes);
		// Null or "" shows "￥0.0" and hides the coupon row. Exactly "0" hides the row without
		// touching the text. Anything else shows it, e.g. "5" gives "-￥5", and "0.0" still shows
		// "-￥0.0" because only the string "0" is matched.
		if(orderDetail.data.preferentialPrice==null || orderDetail.data.preferentialPrice.equals("")  ){
			tvDiscount.setText("￥0.0");
			findViewById(R.id.rl_coupon).setVisibility(View.GONE);
		}else{
			if("0".equals(orderDetail.data.preferentialPrice)){
				findViewById(R.id.rl_coupon).setVisibility(View.GONE);
			}else{
				findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
				tvDiscount.setText("-￥" + orderDetail.data.preferentialPrice);
			}
		}


        //没有地址
        if(WindowUtil.isEmpty(orderDetail.data.province)){
            // Only province decides between the no-address placeholder and the address block; the
            // continue-to-pay check also requires city and street.
            findViewById(R.id.ly_null_address).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_address).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ly_null_address).setVisibility(View.GONE);
            findViewById(R.id.ly_address).setVisibility(View.VISIBLE);
        }

        // The four parts are joined with no separators.
        tvAddress.setText(new StringBuilder().append(orderDetail.data.province).append(orderDetail.data.city).append(orderDetail.data.area)
                .append(orderDetail.data.street).toString());

        // 照片列表
        imageUrls.clear();

        // Goods rows are rebuilt only when the list is non-empty; otherwise the whole goods
        // section is hidden and any earlier rows stay in the hidden container.
        if (orderDetail.data.goods != null && orderDetail.data.goods.size()>0) {
        	integralLayout.setVisibility(View.VISIBLE);
        	showGoods(orderDetail.data.goods);
		} else {
			integralLayout.setVisibility(View.GONE);
		}
        
        // goodsPrice feeds both the chosen-goods total and the goods-all total.
        tvChooseGoodsPrice.setText("￥"+orderDetail.data.goodsPrice);
        
        tvGoodsAllPrice.setText("￥"+orderDetail.data.goodsPrice);
        tvCalculationPrice.setText("￥"+orderDetail.data.price);
        // Renders as "(" + expressName + ":￥" + postage + ")".
        tvDelivery.setText("("+orderDetail.data.expressName+":￥"+orderDetail.data.postage+")");
        
        
        
        
        imageItems.clear();

        // Each pic adds its url to the adapter's list and one ImageItem; pics must be non-null
        // here.
        for (int i = 0; i < orderDetail.data.pics.size(); i++) {
        	imageUrls.add(orderDetail.data.pics.get(i).url);
        	
        	ImageItem imageItem=new ImageItem();
        	imageItem.url=orderDetail.data.pics.get(i).url;
        	imageItem.isUrl=true;
        	imageItems.add(imageItem);
        }
        // Needed because the adapter reads imageUrls directly and is not told about the in-place
        // changes otherwise.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 支付注册广播
     */
    public void registerResultReceiver() {
        // Each call makes a new receiver and registers it for the "success" and "fail" actions.
        // onCreate calls it once, which matches the single unregister in onDestroy.
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();

        /*
         * 支付结果广播
         */
        filter.addAction("success");
        filter.addAction("fail");

        registerReceiver(receiver, filter);
    }

    /**
     * 自定义广播
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On "fail", both the dismiss and the retry toast happen only if the loading dialog is
            // up. On "success", the dialog is dismissed if shown, the paid layout is applied and
            // the order is reloaded by orderDetail.data.cid, so orderDetail must already be bound.
            String action = intent.getAction();

            if (action.equals("fail")) {
            	if(loadingDialog5.isShowing()){
            		loadingDialog5.dismiss();
            		Toast.makeText(MyOrderDetailActivity.this, "支付尚未成功，请重新提交", Toast.LENGTH_SHORT).show();
            	}
            } else if (action.equals("success")) {
            	if(loadingDialog5.isShowing()){
            		loadingDialog5.dismiss();
            	}
            	showPaidState();
            	AlertUtils.loadOrderDetail(MyOrderDetailActivity.this, orderDetail.data.cid, MyOrderDetailActivity.this);
            }
        }

    }

    /**
     * 图片列表适配器
     */
    public class OrderImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    	/**
    	 * Shadows the activity's imageUrls; the constructor replaces this initial empty list with
    	 * the activity's list, so both refer to one object.
    	 */
    	private ArrayList<String> imageUrls = new ArrayList<String>();

        private ImageLoader imageLoader;

        public OrderImageAdapter(ArrayList<String> mImageUrls) {
            imageUrls = mImageUrls;
            imageLoader = ImageLoader.getInstance();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_image);
            }

        }

        @Override
        public int getItemCount() {
            // The item count follows the shared list, so thumbnails change only after the activity
            // calls notifyDataSetChanged.
            return imageUrls.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
            // params while leaving attachment to the RecyclerView.
            View view = getLayoutInflater().inflate(R.layout.item_order_image, viewGroup, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder s, final int position) {
            // The cast holds because onCreateViewHolder only ever returns ImageViewHolder.
            ImageViewHolder holder = (ImageViewHolder) s;
            String imageUrl = imageUrls.get(position);
            imageLoader.displayImage(imageUrl, holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
        }

    }

	@Override
	public void onLoadStarted(String cid) {
	}

	@Override
	public void showNetworkError(Throwable thr) {
		// A fresh error view is built for each failure. Retry calls requestOrderDetail, which
		// reloads orderCid from the launch intent, not pendingCid.
		NetWorkErrorView netWorkErrorView=new NetWorkErrorView(MyOrderDetailActivity.this);
		View errorView = netWorkErrorView.getView();
		netWorkErrorView.setRetryListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestOrderDetail();
			}
		});
		infoLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.addView(errorView);
	}
	
	public  void showGoods(List<GoodsModel> goods){
    	// Clears the container first so repeated binds don't duplicate rows. Each GoodsModel then
    	// becomes one inflated row, scaled by ScreenUtil, showing name, "x" + count and price.
    	LinearLayout ly=(LinearLayout) findViewById(R.id.ly_choose_detail);
    	ly.removeAllViews();
    	for (int i = 0; i < goods.size(); i++) {
    		final GoodsModel goodsModel=goods.get(i);
    		View glideView=getLayoutInflater().inflate(R.layout.item_choose_goods,null,false);
    		ScreenUtil.initScale(MyOrderDetailActivity.this, false, 720, 1280);
    		ScreenUtil.scaleView(glideView);
    		TextView tv_title=(TextView) glideView.findViewById(R.id.tv_title);
    		TextView tv_num=(TextView) glideView.findViewById(R.id.tv_num);
    		TextView tv_price=(TextView) glideView.findViewById(R.id.tv_price);
    		tv_title.setText(goodsModel.goodsName);
    		tv_num.setText("x"+goodsModel.goodsCount);
    		tv_price.setText(goodsModel.goodsPrice);
			ly.addView(glideView);
		}
    }

	@Override
	public void onOrderDetailLoaded(JSONObject jsonObj) {
        // The info view is shown and error views are removed before the status check, so a non-ok
        // reply still leaves the info layout visible behind the message.
        infoLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        errorLayout.removeAllViews();
		try {
			// On "ok", Gson maps the whole reply onto OrderDetailModel, and supportPay is
			// overwritten with the server's value, replacing the intent extra.
			if (jsonObj.getString("status").equals("ok")) {
				orderDetail = new Gson().fromJson(jsonObj.toString(), OrderDetailModel.class);
                supportPay = orderDetail.supportPay;
				// isDeliveryPay is read from the raw "data" object; a missing key and a JSON null
				// are treated alike.
				JSONObject jdata=new JSONObject(jsonObj.getString("data"));
				// Only when isDeliveryPay is not 1 and mustPaid is set does the status get forced
				// to "10". For example, mustPaid true, status "1" and isDeliveryPay 0 binds the
				// paid layout, while the same order with isDeliveryPay 1 stays unpaid. All other
				// paths bind the status as received.
				if(jdata.isNull("isDeliveryPay") || jdata.getInt("isDeliveryPay")!=1){
					if (mustPaid) {
						if (orderDetail.data.status.equals("10")) {
							bindOrderData();
						} else {
							orderDetail.data.status = "10";
							bindOrderData();
						}
					} else {
						bindOrderData();
					}
				}else{
					bindOrderData();
				}
			} else {
				DialogUtil.showMessage(this, "网络异常请稍候再试！" + jsonObj.getString("reason"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			DialogUtil.showMessage(this, "网络异常请稍候再试！");
		}
	}

	/**
	 * Used only for orders whose price is exactly "0": it sends "setPay" with the order id instead
	 * of opening a payment method. An "ok" reply shows the paid layout and reloads the order; any
	 * other reply shows the server's reason.
	 */
	public void payOrder(final String cid) {
		final PayUtil p = new PayUtil(MyOrderDetailActivity.this);
		showLoading();
		HttpUtil.request(this,
				"setPay",
				ParamBuilder.build(new String[] { "orderid", cid }),

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.showMessage(MyOrderDetailActivity.this, "网络异常请稍候再试！");
					}
				}, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("status").equals("ok")) {
								showPaidState();
								AlertUtils.loadOrderDetail(MyOrderDetailActivity.this, cid, MyOrderDetailActivity.this);
							} else {
								DialogUtil.showMessage(MyOrderDetailActivity.this, "网络异常请稍候再试！" + response.getString("reason"));
							}
						} catch (JSONException e) {
							DialogUtil.showMessage(MyOrderDetailActivity.this, "网络异常请稍候再试！");
						}
					}
				});
	}
	/**
	 * Defaults to 0, is set from the "supportPay" extra in onCreate, is replaced by each
	 * successful load, and is passed to showPayWayDialog.
	 */
	public int supportPay=0;
	@Override
	public void onClick(View v) {
		// Dispatch is by view identity first; the two operation buttons then branch on their
		// current tag.
		if (v == backButton) {
			this.finish();
		}
		else if(v==tvKefuLink){
			// Same two calls as the contact-service button, with register before openService.
			AliImEvent.getInstance(MyOrderDetailActivity.this).register(MyOrderDetailActivity.this);
			AliImEvent.getInstance(MyOrderDetailActivity.this).openService(MyOrderDetailActivity.this);
		}else if (v == tvOperA) {
			if (v.getTag().equals(operEditOrder)) {
				// 跳转照片选择界面
				if(orderDetail.data.orderType==1){
					OneKeyPrintActivity.start(this,orderDetail, 2);
				}else{
					SelectPhotoActivity.startWithOrder(this, SelectphotosActivity.MODE_ORDER, orderDetail);					
				}
			} else if (v.getTag().equals(operContactService)) {
				AliImEvent.getInstance(MyOrderDetailActivity.this).register(MyOrderDetailActivity.this);
				AliImEvent.getInstance(MyOrderDetailActivity.this).openService(MyOrderDetailActivity.this);
			} else if (v.getTag().equals(operNoPayLogistics)) {
				// Falls back to empty strings when the order has no pics; otherwise it sends the
				// first pic's url and type.
				String picurl="";
				String pictype="";
				if(orderDetail.data.pics.size()>0){
					picurl=orderDetail.data.pics.get(0).url;
					pictype=orderDetail.data.pics.get(0).type;
				}
				if(orderDetail.data.orderType==1){
					DeliveryActivity.startForOneKeyPrint(this, orderDetail.data.orderno, orderDetail.data.mailno, picurl, pictype,orderDetail.data.cid,true);
				}else{
					DeliveryActivity.start(this, orderDetail.data.orderno, orderDetail.data.mailno, picurl, pictype, orderDetail.data.cid);					
				}
			}
		} else if (v == tvOperB) {
			if (v.getTag().equals(operContinuePay)) {
				// Only the exact string "0" skips the payment dialog, so "0.00" still goes through
				// the address check and showPayWayDialog.
				if("0".equals(orderDetail.data.price)){
					payOrder(orderDetail.data.cid);
				}else{
					// 继续支付
					if(!WindowUtil.isEmpty(orderDetail.data.province)
							&&!WindowUtil.isEmpty(orderDetail.data.city)
							&&!WindowUtil.isEmpty(orderDetail.data.street)){
						// Nothing happens when WindowUtil.isFastDoubleClick() returns true.
						if(!WindowUtil.isFastDoubleClick()){
							final PayUtil p = new PayUtil(MyOrderDetailActivity.this);
							p.setCallback(new PayUtil.PayCallback() {
								
								@Override
								public void onPayFinished() {
									showPaidState();
									AlertUtils.loadOrderDetail(MyOrderDetailActivity.this, orderDetail.data.cid, MyOrderDetailActivity.this);
								}
								
								
								public void onFailure() {
									
								}
							});
							p.showPayWayDialog(orderDetail.data.cid,supportPay);
						}
					}else{
						Toast.makeText(MyOrderDetailActivity.this, "您还未填写收货地址，请编辑地址后再支付。", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (v.getTag().equals(operPrintAgain)) {
				// Print again and re-order route the same way: orderType 1 opens MyAlbumActivity,
				// and any other type opens IntroducePrintActivity.
				if(orderDetail.data.orderType==1){
					MyAlbumActivity.start(MyOrderDetailActivity.this);
				}else{
					IntroducePrintActivity.start(MyOrderDetailActivity.this);
				}
			} else if (v.getTag().equals(operReOrder)) {
				if(orderDetail.data.orderType==1){
					MyAlbumActivity.start(MyOrderDetailActivity.this);
				}else{
					IntroducePrintActivity.start(MyOrderDetailActivity.this);
				}
			}
		} else if (v == tvCopyOrderNo) {
			// 复制订单号
			ClipboardManager cm = (ClipboardManager) MyOrderDetailActivity.this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if(cm!=null){
				// Copies the text already shown in tvOrderNo, so before any bind it copies
				// whatever the layout holds.
				ClipData cd = ClipData.newPlainText("text", tvOrderNo.getText());
				cm.setPrimaryClip(cd);
				Toast.makeText(MyOrderDetailActivity.this, "订单号已复制",
						Toast.LENGTH_SHORT).show();
			}
		}else if(v==integralTopLayout){
			// Hides or shows the goods detail and swaps the arrow drawable to match the new state.
			if(goodsDetailExpanded){
				goodsDetailExpanded  =false;
				findViewById(R.id.ly_goods_detail).setVisibility(View.GONE);
				findViewById(R.id.open_shops1).setBackgroundResource(R.drawable.btn_pay_way);
			}else{
				goodsDetailExpanded  =true;
				findViewById(R.id.ly_goods_detail).setVisibility(View.VISIBLE);
				findViewById(R.id.open_shops1).setBackgroundResource(R.drawable.icon_open);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		MPAApplication.activities.add(this);
		Intent intent = getIntent();
		// Missing extras leave orderCid null, supportPay 0 and mustPaid false.
		orderCid = intent.getStringExtra("cid");
		supportPay=intent.getIntExtra("supportPay", 0);
		mustPaid = intent.getBooleanExtra("bMustPaid", false);
		
		loadingDialog5 = DialogUtil.createLoadingDialog(this);

		// The adapter and every view must exist before the DataCache branch below, because
		// bindOrderData can run synchronously from onCreate.
		imageAdapter = new OrderImageAdapter(imageUrls);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
	    infoLayout = (LinearLayout) findViewById(R.id.ly_info);
	    integralTopLayout=(RelativeLayout) findViewById(R.id.rl_integral_top);
	    integralTopLayout.setOnClickListener(this);
	    tvDelivery=(TextView) findViewById(R.id.tv_delivery);
	    integralLayout=(RelativeLayout) findViewById(R.id.rl_integral);
	    tvCalculationPrice=(TextView) findViewById(R.id.tv_calculation_price);
	    tvGoodsAllPrice=(TextView) findViewById(R.id.tv_goods_all_price);
	    tvChooseGoodsPrice=(TextView) findViewById(R.id.tv_choose_goods_price);

		backButton = (ImageView) findViewById(R.id.myorder_detail_iv_back);
		backButton.setOnClickListener(this);

		tvOrderState = (TextView) findViewById(R.id.myorder_detail_tv_order_state);
		tvOrderDate = (TextView) findViewById(R.id.myorder_detail_tv_order_date);

		leftIcon = (ImageView) findViewById(R.id.myorder_detail_iv_left);
		rightIcon = (ImageView) findViewById(R.id.myorder_detail_iv_right);

		tvOrderNo = (TextView) findViewById(R.id.myorder_detail_tv_orderno);
		tvGoodsName = (TextView) findViewById(R.id.myorder_detail_tv_goods_name);
		tvPrimePrice = (TextView) findViewById(R.id.myorder_detail_tv_primePrice);
		tvPhotoFee = (TextView) findViewById(R.id.myorder_detail_tv_photo_fee);
		tvPostage = (TextView) findViewById(R.id.myorder_detail_tv_postage);
		tvPrice = (TextView) findViewById(R.id.myorder_detail_tv_price);

		tvName = (TextView) findViewById(R.id.myorder_detail_tv_name);
		tvPhone = (TextView) findViewById(R.id.myorder_detail_tv_phone);
		tvAddress = (TextView) findViewById(R.id.myorder_detail_tv_address_a);

		tvOperA = (TextView) findViewById(R.id.myorder_detail_tv_oper_a);
		tvOperB = (TextView) findViewById(R.id.myorder_detail_tv_oper_b);
		tvDiscount = (TextView) findViewById(R.id.myorder_detail_tv_discount);
		tvCouponDes = (TextView) findViewById(R.id.tv_coupon_des);
		tvDateLabel=(TextView) findViewById(R.id.myorder_detail_tv_date);
		tvCopyOrderNo = (TextView) findViewById(R.id.myorder_detail_tv_copy_orderno);
		tvCopyOrderNo.setOnClickListener(this);
		
		tvKefuLink=(TextView)findViewById(R.id.myorder_link_kefu);
		tvKefuLink.setOnClickListener(this);

		photoThumbList = (RecyclerView) findViewById(R.id.myorder_detail_rv_photo_thumb);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		photoThumbList.setLayoutManager(linearLayoutManager);
		photoThumbList.setAdapter(imageAdapter);

		// A cached OrderCompleteModel.Data takes precedence over a cached OrderDetailModel; with
		// neither present, the order is fetched by cid.
		OrderCompleteModel.Data data = (OrderCompleteModel.Data) com.soldalin.mpa.app.DataCache.getInstance().get("OrderCompleteModel_Data");
		OrderDetailModel orderDetailModel = (OrderDetailModel) com.soldalin.mpa.app.DataCache.getInstance().get("OrderDetailModel");
		if (data != null) {
			orderDetail = new OrderDetailModel();
			orderDetail.data = orderDetail.new Data();
			copyOrderData(data, orderDetail.data);
		} else if (orderDetailModel != null) {
			orderDetail = orderDetailModel;
		}
		if (orderDetail != null && orderDetail.data != null) {
			bindOrderData();
		} else {
			requestOrderDetail();
		}
		// Registered after binding; it stays registered until onDestroy unregisters this same
		// receiver instance.
		registerResultReceiver();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Loads the new intent's cid into this existing instance, but only when it is non-empty;
		// orderCid and the cache lookup are not redone.
		pendingCid = intent.getStringExtra("cid");
		if (pendingCid != null && pendingCid.length() > 0) {
			AlertUtils.loadOrderDetail(this, pendingCid, this);
		}
	}
}
