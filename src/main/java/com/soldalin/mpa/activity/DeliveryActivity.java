/*
 * Shows one order's shipment: the order and tracking numbers, the user's photo and, when a
 * tracking number is given, the carrier state and route steps fetched through
 * AlertUtils.queryDelivery. start and startForOneKeyPrint put the numbers, the photo address and
 * type, and cid into the intent. onCreate reads them, finds the views, fills them in showDelivery
 * and only then wires the clicks. LogisticsCallback fills the state, the carrier name and the list
 * adapter from the reply, and the buttons copy numbers, open customer service or lead to printing
 * again.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.views.SelectableRoundedImageView;

/**
 * 物流信息展示界面
 *
 */

public class DeliveryActivity extends Activity implements View.OnClickListener {

	SelectableRoundedImageView photoView;
	private ImageView emptyImage;
	private TextView emptyText;
	TextView stateView;
	TextView expressNameView;
	private TextView orderNoView;
	private TextView expressNoView;
	private TextView printAgainView;
	private TextView contactServiceView;
	private TextView copyOrderView;
	private TextView copyExpressView;
	private LinearLayout logisticsContainer;

	ListView deliveryList;
	private RelativeLayout titleLayout;
	private String deliveryNo;
	private String orderNo;
	String photoUrl;
	/**
	 * Stays moliApp when the intent has no url_type, so the photo is then loaded from photoUrl.
	 */
	String urlType = "moliApp";
    private String cid;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
    /**
     * Chooses where print again leads; only startForOneKeyPrint sets it, and start leaves it
     * false.
     */
    private boolean isOneKeyPrint = false;

    public static void start(Context context, String orderno, String delivery,String url, String url_type, String cid) {
        Intent intent = new Intent(context, DeliveryActivity.class);
        // NEW_TASK lets these starters be called with a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderno", orderno);
        intent.putExtra("delivery", delivery);
        intent.putExtra("url", url);//头像图片地址
        intent.putExtra("url_type", url_type);//头像地址的类型
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    public static void startForOneKeyPrint(Context context, String orderno, String delivery,String url, String url_type, String cid, boolean isOneKeyPrint) {
        Intent intent = new Intent(context, DeliveryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderno", orderno);
        intent.putExtra("delivery", delivery);
        intent.putExtra("url", url);
        intent.putExtra("url_type", url_type);
        intent.putExtra("cid", cid);
        intent.putExtra("isOneKeyPrint", isOneKeyPrint);
        context.startActivity(intent);
    }

	private void showDelivery() {

        // The photo source depends on urlType: wx and any unknown type get the launcher icon,
        // while moliApp or an empty type load photoUrl through the image loader with the
        // placeholder options set in onCreate.
        expressNoView.setText(deliveryNo);
        orderNoView.setText(orderNo);

        //微信的直接加载图片
		if (urlType.equals("wx")) {
			photoView.setImageResource(R.drawable.ic_launcher);
		} else if (urlType.equals("moliApp") || "".equals(urlType)) {//原生
			imageLoader.displayImage(photoUrl, photoView, displayOptions, null);
		} else {
			// 其他平台用户
			photoView.setImageResource(R.drawable.ic_launcher);
		}

        // With no tracking number, the details and list are hidden, the empty image and text are
        // shown, and no query is sent; otherwise the reverse, and the query fills the views later
        // through LogisticsCallback.
        if (deliveryNo == null || deliveryNo.isEmpty()) {
            logisticsContainer.setVisibility(View.GONE);
            deliveryList.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }else {
            logisticsContainer.setVisibility(View.VISIBLE);
            deliveryList.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            AlertUtils.queryDelivery(DeliveryActivity.this,
                    new LogisticsCallback(this), deliveryNo,cid);
        }
	}

    private void initViews() {
        deliveryList = (ListView) findViewById(R.id.lv_delivery);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title1);

        emptyImage = (ImageView) findViewById(R.id.iv_delivery);
        emptyText = (TextView) findViewById(R.id.tv_no_delivery);

        stateView = (TextView) findViewById(R.id.delivery_tv_state);
		expressNameView = (TextView) findViewById(R.id.delivery_tv_express_name);
        orderNoView = (TextView) findViewById(R.id.delivery_tv_order_no);
        expressNoView = (TextView) findViewById(R.id.delivery_tv_express_no);
        logisticsContainer = (LinearLayout) findViewById(R.id.delivery_ll_logistics_info_container);

        photoView = (SelectableRoundedImageView) findViewById(R.id.delivery_iv_photo);

        printAgainView = (TextView) findViewById(R.id.delivery_tv_print_again);
        contactServiceView = (TextView) findViewById(R.id.delivery_tv_contact_customer_service);
        copyOrderView = (TextView) findViewById(R.id.delivery_tv_copy_order_no);
        copyExpressView = (TextView) findViewById(R.id.delivery_tv_copy_express_no);
    }

    private void setListeners() {
        titleLayout.setOnClickListener(this);

        printAgainView.setOnClickListener(this);
		contactServiceView.setOnClickListener(this);
		copyOrderView.setOnClickListener(this);
		copyExpressView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        // Views are matched by identity; the title bar falls through to the id switch and closes
        // the screen.
        if (v == printAgainView) {//再次打印
            if (isOneKeyPrint)
                MyAlbumActivity.start(DeliveryActivity.this);
            else
                IntroducePrintActivity.start(DeliveryActivity.this);
        } else if (v == contactServiceView) {//联系客服
            // The service is registered with this activity before the chat is opened.
            AliImEvent.getInstance(DeliveryActivity.this).register(this);
            AliImEvent.getInstance(DeliveryActivity.this).openService(this);
        } else if (v == copyOrderView) {//复制订单号
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("text", orderNo);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(DeliveryActivity.this,
                        "订单号已复制", Toast.LENGTH_SHORT).show();
            }
        } else if (v == copyExpressView) {//复制运单号
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // The tracking number is copied from its view's text, which showDelivery set to
                // deliveryNo; the order number is copied from the field.
                ClipData clip = ClipData.newPlainText("text", expressNoView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(DeliveryActivity.this,
                        "运单号已复制", Toast.LENGTH_SHORT).show();
            }
        }
        else
        switch (v.getId()) {
            case R.id.rl_title1:
                finish();
                break;
            default:
                break;
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery);
        MPAApplication.activities.add(this);

		imageLoader = ImageLoader.getInstance();
		// One placeholder image serves loading, an empty address and failure; images are cached in
		// memory and on disc.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moren)
		.showImageForEmptyUri(R.drawable.moren).showImageOnFail(R.drawable.moren)
		.cacheInMemory(true).cacheOnDisc(true).build();

        Intent intent = getIntent();
        isOneKeyPrint = intent.getBooleanExtra("isOneKeyPrint", false);
        // Each extra is read only if present, so missing ones keep the field defaults: null
        // numbers, a null photo address and moliApp.
        if (intent.hasExtra("delivery")) {
            deliveryNo = intent.getStringExtra("delivery");
        }
        if (intent.hasExtra("orderno")) {
            orderNo = intent.getStringExtra("orderno");
        }
        if (intent.hasExtra("url")) {
			photoUrl = intent.getStringExtra("url");
		}
		if (intent.hasExtra("url_type")) {
			urlType = intent.getStringExtra("url_type");
		}
        if (intent.hasExtra("cid")) {
            cid = intent.getStringExtra("cid");
        }
        // initViews must run before showDelivery, which writes to the views; listeners are
        // attached last.
        initViews();
        showDelivery();
		setListeners();
	}

	/** The tracking reply (getExpress): state, carrier and the steps of the parcel's way. */
	static class LogisticsCallback implements com.soldalin.mpa.util.Interface.SucessFromServer {
		private final DeliveryActivity activity;

		LogisticsCallback(DeliveryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String json) {
		}

		@Override
		public void onSuccess(org.json.JSONObject json) {
			// A reply without a data object leaves the views unchanged.
			org.json.JSONObject data = json.optJSONObject("data");
			if (data == null) {
				return;
			}
			activity.stateView.setText(data.optString("state"));
			activity.expressNameView.setText(data.optString("expressName"));
			java.util.List<String> steps = new java.util.ArrayList<String>();
			org.json.JSONArray list = data.optJSONArray("list");
			// Each step becomes one row of time, two spaces, then context, e.g. time t and context
			// c give "t  c"; a missing list gives an empty adapter.
			for (int i = 0; list != null && i < list.length(); i++) {
				org.json.JSONObject step = list.optJSONObject(i);
				steps.add(step.optString("time") + "  " + step.optString("context"));
			}
			activity.deliveryList.setAdapter(new android.widget.ArrayAdapter<String>(activity,
					android.R.layout.simple_list_item_1, steps));
		}

		@Override
		public void onFail(Throwable throwable) {
			// A failed query only shows a toast; the numbers filled in by showDelivery stay.
			Toast.makeText(activity, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
}
