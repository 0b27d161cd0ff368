/*
 * Shows one order, fetched from the server by its cid, and lets the user either pay it or, once it
 * is paid, copy its number and go back to printing. onCreate reads the isPay, cid and optional
 * type extras and builds the image options. It then calls initView, initData and initListener in
 * that order; initView must run first because the other two use the views it looks up. initData
 * starts an asynchronous request and sets the paid or unpaid labels at once, and the callback
 * fills the texts and thumbnail gallery into payModel later. onClick later compares the action
 * button's label, set in initData, to choose between continuing to print and starting a WeChat
 * payment.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.logic.SettingLogic;
import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.util.BitmapCache2;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.OrderNetworkUtil;
import com.soldalin.mpa.views.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements View.OnClickListener {

    private EditText et_normal_price;
    private TextView tv_commodity, tv_price, tv_postage, tv_total,
            tv_order_detail_name, tv_order_detail_telephone, tv_order_number,
            tv_order_detail_time, tv_order_detail_payed, tv_order_detail_title,
            tv_order_back, tv_order_edit_photo,tv_copy_order_number;
    private EditText tv_order_detail_adress;
    private RelativeLayout rl_title1;
    private LinearLayout ll_image, ll_order_back;
    private ImageView iv_order_edit;
    private LinearLayout mGallery;
    /**
     * Defaults to empty so the equals checks in initView work when the "type" extra is absent;
     * only "wx" and "moliApp" change any visibility there.
     */
    private String type = "";
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private BitmapCache2 cache;
    /**
     * Starts as an empty model and is replaced by the parsed response; the edit-photo handler
     * reads its pics list, so it depends on the response having arrived.
     */
    private OrderDetailModel payModel;
    private boolean isPay;
    private ImageView base_iv_back;
    private TextView base_tv_title1;
    private LinearLayout id_gallery;
    private String cid;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as
     * the application or a service.
     */
    public static void open(Context context, boolean isPay, String cid) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isPay", isPay);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Registering in the shared list lets the "continue printing" branch of onClick in this
        // class finish this screen along with the others.
        MPAApplication.activities.add(this);
        cache = new BitmapCache2();

        Intent intent = getIntent();
        isPay = intent.getBooleanExtra("isPay", false);
        cid = intent.getStringExtra("cid");
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }


        payModel = new OrderDetailModel();

        mImageLoader = ImageLoader.getInstance();
        // The same placeholder drawable covers loading, an empty URI and a failed load; images are
        // cached both in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren)
                .showImageForEmptyUri(R.drawable.moren)
                .showImageOnFail(R.drawable.moren).cacheInMemory(true)
                .cacheOnDisc(true).build();
        initView();
        initData();
        initListener();

    }

    private void initListener() {
        rl_title1.setOnClickListener(this);
        tv_order_back.setOnClickListener(this);
        ll_order_back.setOnClickListener(this);
        tv_copy_order_number.setOnClickListener(this);
    }

    private void initData() {
        Interface.SucessFromServer sucessFrom = new Interface.SucessFromServer() {

             @Override
            public void onSuccess(String jsonInfo) {

            }

            @Override
            public void onSuccess(JSONObject jsonInfo) {
                Gson gson = new Gson();
                // Gson maps the whole response onto OrderDetailModel, whose order fields sit under
                // data.
                payModel = gson.fromJson(jsonInfo.toString(), OrderDetailModel.class);
                tv_order_detail_time.setText(payModel.data.create_time);
                tv_order_number.setText(payModel.data.orderno);
                tv_commodity.setText(payModel.data.descption);
                tv_price.setText("￥" + payModel.data.photo_fee);
                // The original price is shown in parentheses beside the photo fee, e.g. "(原价  30)"
                // when primePrice is 30.
                et_normal_price.setText("(原价  " + payModel.data.primePrice + ")");
                tv_postage.setText("￥" + payModel.data.postage);
                tv_total.setText("￥" + payModel.data.price);
                tv_order_detail_name.setText(payModel.data.name);
                tv_order_detail_telephone.setText(payModel.data.phone);
                // The parts are joined with no separator, so province "A", city "B", area "C" and
                // street "D" show as "ABCD".
                tv_order_detail_adress.setText(payModel.data.province
                        + payModel.data.city + payModel.data.area
                        + payModel.data.street);
                // The fields are still displayed; the toast only warns when name, province, city,
                // street or phone is empty, and area is not checked.
                if(payModel.data.name.isEmpty()||payModel.data.province.isEmpty()||payModel.data.city.isEmpty()||payModel.data.street.isEmpty()||payModel.data.phone.isEmpty()){
                    Toast.makeText(OrderDetailActivity.this,"订单生成错误，请重新下单",Toast.LENGTH_SHORT).show();
                }
                List<GridItem> gridList = new ArrayList<GridItem>();
                gridList.clear();
                // The gallery is built only when the first picture's type is "moliApp", and this
                // check reads element 0, so it expects at least one picture.
                if (payModel.data.pics.get(0).type.equals("moliApp")) {
                    // Clearing first keeps a repeated response from adding the thumbnails twice.
                    mGallery.removeAllViews();
                    for (int i = 0; i < payModel.data.pics.size(); i++) {
                        View view = View.inflate(OrderDetailActivity.this,
                                R.layout.scroll_item, null);
                        SelectableRoundedImageView img = (SelectableRoundedImageView) view
                                .findViewById(R.id.grid_item);
                        ImageView imgvView = (ImageView) view
                                .findViewById(R.id.iv_select);
                        img.setVisibility(View.VISIBLE);
                        imgvView.setVisibility(View.GONE);

                        // The thumbnail URL is the picture URL plus a query suffix with width and
                        // height 100.
                        String path = payModel.data.pics.get(i).url
                                + "?imageView2/1/w/100/h/100";
                        img.setImageResource(R.drawable.moren);
                        // The path is kept as a tag on the hidden selection image, while the
                        // visible one is loaded directly below.
                        imgvView.setTag(path);

                        // ImageLoader fetches asynchronously and replaces the placeholder in img
                        // when the download finishes.
                        mImageLoader.displayImage(path, img, mOptions, null);

                        mGallery.addView(view);
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                Toast.makeText(OrderDetailActivity.this,"获取订单失败，请稍后重试",Toast.LENGTH_SHORT).show();
                // For an unpaid order a failed fetch disables the pay button; a paid order keeps
                // "continue printing" usable.
                if (!isPay) {
                    tv_order_back.setEnabled(false);
                }
            }
        };
        // The request is asynchronous, so the labels below are set before any order data is shown.
        OrderNetworkUtil.getOneOrderList(this, cid, sucessFrom);
        if (isPay) {
            tv_order_detail_title.setText("订单详情");
            tv_order_detail_payed.setText("已付款");
            iv_order_edit.setVisibility(View.GONE);
            tv_order_edit_photo.setVisibility(View.GONE);
            tv_order_back.setText("继续打印");
            tv_copy_order_number.setVisibility(View.VISIBLE);
        } else {
            tv_order_detail_title.setText("订单详情");
            tv_order_detail_payed.setText("未付款");
            tv_order_back.setText("确认支付");
            iv_order_edit.setVisibility(View.VISIBLE);
            tv_order_edit_photo.setVisibility(View.VISIBLE);
            tv_copy_order_number.setVisibility(View.GONE);
            // Sends the cid and the full-size picture URLs (without the thumbnail suffix) to
            // PrintFirstActivity with isdetail set, raises the global isDetailToPrint flag and
            // closes this screen.
            tv_order_edit_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this,
                            PrintFirstActivity.class);
                    intent.putExtra("cid",cid);
                    ArrayList<String> imageStringList = new ArrayList<String>();
                    for ( int i=0;i<payModel.data.pics.size();i++){
                        imageStringList.add(payModel.data.pics.get(i).url);
                    }
                    intent.putStringArrayListExtra("detailImageList",imageStringList);
                    intent.putExtra("isdetail",true);
                    startActivity(intent);
                    MPAApplication.isDetailToPrint=true;
                    finish();
                }
            });
        }
    }

    /**
     * Sets the bitmap only when params[0], the URL, equals the view's tag, so an image arriving
     * for a reused view is dropped.
     */
    BitmapCache2.ImageCallback callback = new BitmapCache2.ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
                ;
            }
        }
    };

    private void initView() {
        mGallery = (LinearLayout) findViewById(R.id.id_gallery);
        rl_title1 = (RelativeLayout) findViewById(R.id.rl_title1);
        ll_image = (LinearLayout) findViewById(R.id.ll_image);
        tv_order_detail_title = (TextView) findViewById(R.id.tv_order_detail_title);
        tv_order_detail_time = (TextView) findViewById(R.id.tv_order_detail_time);
        tv_order_detail_payed = (TextView) findViewById(R.id.tv_order_detail_payed);
        tv_order_number = (TextView) findViewById(R.id.et_order_number);
        tv_copy_order_number = (TextView) findViewById(R.id.tv_copy_order_number);
        tv_commodity = (TextView) findViewById(R.id.et_commodity);
        tv_price = (TextView) findViewById(R.id.et_price);
        tv_postage = (TextView) findViewById(R.id.et_postage);
        tv_total = (TextView) findViewById(R.id.et_total);
        tv_order_detail_name = (TextView) findViewById(R.id.et_order_detail_name);
        tv_order_detail_telephone = (TextView) findViewById(R.id.et_order_detail_telephone);
        tv_order_detail_adress = (EditText) findViewById(R.id.et_order_detail_adress);
        tv_order_back = (TextView) findViewById(R.id.tv_order_back);
        tv_order_edit_photo = (TextView) findViewById(R.id.tv_order_edit_photo);
        et_normal_price = (EditText) findViewById(R.id.et_normal_price);
        iv_order_edit = (ImageView) findViewById(R.id.iv_order_edit);
        ll_order_back = (LinearLayout) findViewById(R.id.ll_order_back);
        id_gallery = (LinearLayout) findViewById(R.id.id_gallery);


        // initData runs after this and sets iv_order_edit and tv_order_edit_photo again from
        // isPay, so for those two views isPay wins; only ll_image keeps the type-based choice.
        if (type.equals("wx")) {
            ll_image.setVisibility(View.GONE);
            iv_order_edit.setVisibility(View.GONE);
            tv_order_edit_photo.setVisibility(View.GONE);
        } else if (type.equals("moliApp")) {
            ll_image.setVisibility(View.VISIBLE);
            iv_order_edit.setVisibility(View.VISIBLE);
            tv_order_edit_photo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title1:
                finish();
                break;
            case R.id.tv_copy_order_number:
                // Copies the order number text, trimmed of surrounding whitespace, to the system
                // clipboard.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_order_number.getText().toString().trim());
                Toast.makeText(this,"复制成功",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_order_back:
                // The print extra asks MainActivity to show its printing entry when it returns.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("print", true);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_order_back:
                // The branch is chosen by the label set in initData: "继续打印" for paid orders,
                // "确认支付" for unpaid ones.
                if (tv_order_back.getText().toString().equals("继续打印")) {
                    List<Activity> activities = MPAApplication.activities;
                    // Finishes every registered activity whose toString does not contain
                    // "MainActivity", including this one, leaving the main screen on top.
                    for (int i = 0; i < activities.size(); i++) {
                        if (!activities.get(i).toString()
                                .contains("MainActivity"))
                            activities.get(i).finish();
                    }
                } else if (tv_order_back.getText().toString().equals("确认支付")) {
                    // Without an OpenID a dialog offers to log out through SettingLogic; the code
                    // still continues to the payment request below either way.
                    if(UserInfo.OPENID==null||UserInfo.OPENID.isEmpty()){
                        final SettingLogic logic=new SettingLogic(this);
                        AlertDialog.Builder builder=new AlertDialog.Builder(this);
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
                    // The button is disabled before paying so repeat taps cannot start a second
                    // payment; payOrder receives it along with the WeChat API.
                    tv_order_back.setEnabled(false);
                    // The cid is kept in the application-wide field before the WeChat API is
                    // registered and the payment request starts.
                    MPAApplication.cid = cid;
                    IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    OrderNetworkUtil.payOrder(this, cid,tv_order_back,api);
                }
                break;

        }
    }
}
