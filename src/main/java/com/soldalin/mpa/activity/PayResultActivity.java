/*
 * Shows the outcome of a payment with the order's number and price, and offers follow-up actions.
 * onCreate reads isSuccess and mOrderId, looks up the views and requests the order. Only when the
 * response's status is "ok" is it parsed into payModel and initData run, which picks the success
 * or failure panel and fills both panels' texts; until then the title and panels keep their layout
 * defaults. Clicks lead back, to customer service, to another payment attempt, to the order detail
 * or to the order list.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.alipay.PayUtil;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.OrderNetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends Activity implements View.OnClickListener {

    private TextView tv_order_id1, tv_order_price1, tv_order_detail,
            tv_my_order, tv_order_id, tv_order_price, tv_continue_pay,
            tv_link_lefu,base_tv_title;
    /**
     * Read from the isSuccess extra; a missing extra counts as failure.
     */
    private boolean mIsSuccess = false;
    private RelativeLayout rl_pay_seccess, rl_pay_fail;
    private String mOrderId ;
    /**
     * Stays null until a successful response; initData dereferences it, so it is called only from
     * the success path.
     */
    OrderDetailModel payModel;

    /**
     * Unlike OrderDetailActivity.open, no NEW_TASK flag is added, so callers pass an Activity
     * context.
     */
    public static void open(Context context,boolean isSuccess,String mOrderId){
        Intent intent = new Intent(context,PayResultActivity.class);
        intent.putExtra("isSuccess",isSuccess);
        intent.putExtra("mOrderId",mOrderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        mIsSuccess = getIntent().getBooleanExtra("isSuccess", false);
        mOrderId = getIntent().getStringExtra("mOrderId");
        initView();
        // The order id is passed as the cid of the single-order request.
        getOrderData(mOrderId);
    }

    public void initView() {
        findViewById(R.id.base_iv_back).setOnClickListener(this);
        rl_pay_seccess = (RelativeLayout) findViewById(R.id.rl_pay_success);
        tv_order_id1 = (TextView) findViewById(R.id.tv_order_id1);
        tv_order_price1 = (TextView) findViewById(R.id.tv_order_price1);
        tv_order_detail = (TextView) findViewById(R.id.tv_order_detail);
        tv_order_detail.setOnClickListener(this);
        tv_my_order = (TextView) findViewById(R.id.tv_my_order);
        tv_my_order.setOnClickListener(this);
        rl_pay_fail = (RelativeLayout) findViewById(R.id.rl_pay_fail);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_continue_pay = (TextView) findViewById(R.id.tv_continue_pay);
        tv_continue_pay.setOnClickListener(this);
        tv_link_lefu = (TextView) findViewById(R.id.tv_link_lefu);
        tv_link_lefu.setOnClickListener(this);
        base_tv_title = (TextView)findViewById(R.id.base_tv_title);
    }

    public void initData(){
        // Both panels' texts are filled below; visibility alone decides which one the user sees.
        base_tv_title.setText(mIsSuccess?"支付成功":"支付失败");
        rl_pay_seccess.setVisibility(mIsSuccess ? View.VISIBLE : View.GONE);
        rl_pay_fail.setVisibility(!mIsSuccess ? View.VISIBLE : View.GONE);
        tv_order_id1.setText(payModel.data.orderno);
        tv_order_price1.setText(payModel.data.price);
        tv_order_id.setText(payModel.data.orderno);
        tv_order_price.setText(payModel.data.price);
    }

    public void getOrderData(String cid){
        Interface.GetDataFromServer mServer = new Interface.GetDataFromServer() {
            @Override
            public void onSuccess(String jsonInfo) {

            }

            @Override
            public void onSuccess(JSONObject jsonInfo) {
                try {
                    // getString throws JSONException when status is missing, and both that and a
                    // Gson parse error are caught below and only printed, leaving the screen on
                    // its layout defaults.
                    if(jsonInfo.getString("status").equals("ok")){
                        Gson gson = new Gson();
                        payModel = gson.fromJson(jsonInfo.toString(), OrderDetailModel.class);
                        initData();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // On failure only a toast appears; the views keep their layout defaults.
                Toast.makeText(PayResultActivity.this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
            }
        };
        OrderNetworkUtil.getOneOrderList(this,cid,mServer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_iv_back:
                finish();
                break;
            case R.id.tv_link_lefu:
                // The listener is registered before the customer-service screen is opened.
                AliImEvent.getInstance(this).register(this);
                AliImEvent.getInstance(this).openService(this);
                break;
            case R.id.tv_continue_pay:
                PayUtil pay = new PayUtil(this);
                // Opens the payment-method dialog again for the same order id.
                pay.showPayWayDialog(mOrderId, 0);
                break;
            case R.id.tv_order_detail:
                // The detail and list screens are opened on top of this one, which stays in the
                // back stack.
                MyOrderDetailActivity.start(this, mOrderId);
                break;
            case R.id.tv_my_order:
                MyOrderListActivity.start(this);
                break;
            default:
                break;
        }
    }
}
