/*
 * Backs an order list: each Data entry is bound into a recycled row whose status string picks the
 * label, colour, time label and action button. Row clicks lead to the detail screen, payment,
 * logistics or re-ordering. Cancel and delete first ask for confirmation in a dialog. They then
 * post the order id with the user's token while the shared wait dialog shows. On success the
 * backing list is edited in place, the adapter is refreshed and the caller's handler gets the new
 * list size. The context is cast to Activity for dialogs and requests, so it must be an Activity.
 */
package com.soldalin.mpa.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.DeliveryActivity;
import com.soldalin.mpa.activity.IntroducePrintActivity;
import com.soldalin.mpa.activity.MyOrderDetailActivity;
import com.soldalin.mpa.alipay.PayUtil;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.model.OrderCompleteModel.Data;
import com.soldalin.mpa.util.CommonFuction;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.Interface.GetDataFromServer;
import com.soldalin.mpa.util.NetworkUtil;
import com.soldalin.mpa.util.OrderNetworkUtil;
import com.soldalin.mpa.util.Util;
import com.soldalin.mpa.views.SelectableRoundedImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易列表
 */
public class OrderListBaseAdapter extends BaseAdapter implements OnClickListener {
    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups; getView
     * stores it as the row view's tag.
     */
    private class OrderHolder {
        public TextView mTVOrderNo;
        public TextView mTVCreateTime;
        public SelectableRoundedImageView mSRIVOrderImage;
        public TextView mTVPhotoCount;
        public TextView mTVState;
        public TextView mTVName;
        public TextView mTVPrice;
        public LinearLayout mLLState;
        public TextView mTVOrderDetail;
        public TextView mTVOrderOperate;
        public TextView mCancel;
        public TextView mDelect;
        public TextView mTime;
    }

    /**
     * Used to inflate rows and dialogs, read colours and start activities; cast to Activity
     * wherever a dialog or request needs one.
     */
    private Context mContext;
    /**
     * These four tags mark which action the operate button carries. onClick compares them with ==,
     * so the button tag must be set from these same fields.
     */
    private final String mFStrSearchLogisticsInfo = "SearchLogisticsInfo";
    private final String mFStrConfirmPay = "ConfirmPay";
    private final String mFStrReOrder = "ReOrder";
    private final String mFStrOther = "Other";
    /** 相关网络请求等待对话框 */
    private Dialog mDialog;
    /**
     * Decides what a successful cancel does: "1" keeps the row and marks it cancelled, "2" removes
     * it.
     */
    private String orderType;
    /**
     * Held by reference, not copied: delete and cancel remove or edit entries here directly, so
     * the caller's list changes too.
     */
    private ArrayList<Data> mOrderListData;
    /**
     * Receives a message after a row is removed; what holds the remaining row count.
     */
    private Handler mHandler ;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public OrderListBaseAdapter(Context context, ArrayList<Data> OrderListData, Dialog dialog,String orderType,Handler handler) {
        mContext = context;
        mOrderListData = OrderListData;
        mImageLoader = ImageLoader.getInstance();
        // One shared options object for all rows: the placeholder shows while loading, for an
        // empty URI and on failure, and images are cached in memory and on disc.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren)//设置图片在加载过程中的默认显示
                .showImageForEmptyUri(R.drawable.moren)//设置图片Uri为空或错误时的显示
                .showImageOnFail(R.drawable.moren)//设置图片加载或解码过程中发送错误显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) //设置下载的图片是否缓存卡SD卡中
                .build();
        mDialog = dialog;
        this.orderType = orderType;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        return mOrderListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when a row is removed.
        return position;
    }

    /**
     * Looks up every child view once, when a new row is inflated; the ids must exist in
     * item_order_preview or the fields stay null.
     */
    private void BaseOrderHolderSetRef(OrderHolder orderHolder, View view) {
        // 订单编号
        orderHolder.mTVOrderNo = (TextView) view.findViewById(R.id.item_order_tv_orderno);
        // 创建时间
        orderHolder.mTVCreateTime = (TextView) view.findViewById(R.id.item_order_tv_createtime);
        // 订单照片
        orderHolder.mSRIVOrderImage = (SelectableRoundedImageView) view.findViewById(R.id.item_order_iv_photo);
        // 照片数量
        orderHolder.mTVPhotoCount = (TextView) view.findViewById(R.id.item_order_tv_photo_count);
        // 相册名称
        orderHolder.mTVName = (TextView) view.findViewById(R.id.item_order_name);
        // 订单价格
        orderHolder.mTVPrice = (TextView) view.findViewById(R.id.item_order_tv_price);
        // 状态
        orderHolder.mTVState = (TextView) view.findViewById(R.id.item_order_tv_state);
        // 状态布局
        orderHolder.mLLState = (LinearLayout) view.findViewById(R.id.item_order_ll_state);
        // 查看详情
        orderHolder.mTVOrderDetail = (TextView) view.findViewById(R.id.item_order_tv_detail);
        // 操作按钮
        orderHolder.mTVOrderOperate = (TextView) view.findViewById(R.id.item_order_tv_operate);
        //取消
        orderHolder.mCancel = (TextView) view.findViewById(R.id.item_order_tv_cancel);
        //删除
        orderHolder.mDelect = (TextView) view.findViewById(R.id.item_order_tv_delect);
        //下单时间
        orderHolder.mTime = (TextView) view.findViewById(R.id.item_order_tv_createtime_tv);

    }

    /**
     * Fills the fields common to every status and points the detail button at this order through
     * its tag, which onClick reads back.
     */
    private void BaseOrderHolderSetData(OrderHolder orderHolder, Data itemData) {
        // 订单编号
        orderHolder.mTVOrderNo.setText(itemData.orderno);
        // 照片数量
        orderHolder.mTVPhotoCount.setText(itemData.photo_number);
        // 相册名称
        orderHolder.mTVName.setText(itemData.name);
        // 订单价格
        orderHolder.mTVPrice.setText(itemData.price);
        // 查看详情
        orderHolder.mTVOrderDetail.setTag(itemData);
        orderHolder.mTVOrderDetail.setOnClickListener(this);
        // 订单照片
        if (itemData.pics.size() > 0) {
            // Only the first picture is shown, and only for type "wx" or "moliApp"; any other type
            // leaves the image view as it was.
            if (itemData.pics.get(0).type.equals("wx")) {
                mImageLoader.displayImage(itemData.pics.get(0).url, orderHolder.mSRIVOrderImage,mOptions, null);
            }else if (itemData.pics.get(0).type.equals("moliApp")) {
                mImageLoader.displayImage(itemData.pics.get(0).url, orderHolder.mSRIVOrderImage,mOptions, null);
            }
        } else {
            // With no pictures, the launcher icon is shown instead of a loaded image.
            orderHolder.mSRIVOrderImage.setImageResource(R.drawable.ic_launcher);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //当前选中的那条数据
        Data itemData = (Data) getItem(position);
        View view = null;
        OrderHolder viewHolder;
        // A new row is inflated only when there is nothing to recycle; otherwise the cached holder
        // is taken back from the view's tag.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_order_preview, null);
            viewHolder = new OrderHolder();
            view.setTag(viewHolder);
            BaseOrderHolderSetRef(viewHolder, view);
        } else {
            view = convertView;
            viewHolder = (OrderHolder) view.getTag();
        }
        //当前选择item的position
        final int selectPosition = position;
        //当前选择item的orderid
        final String orderno = itemData.cid;
        // 设置通用数据
        BaseOrderHolderSetData(viewHolder, itemData);
        // 根据状态分别赋值
        if (itemData.status.equals("1")) {
            // 待付款
            viewHolder.mLLState.setVisibility(View.VISIBLE);
            // Status "1": cancel is offered, delete is hidden, and the operate button starts
            // payment.
            viewHolder.mTVState.setText("待付款");
            viewHolder.mTVState.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
            viewHolder.mTVOrderOperate.setText("确认支付");
            viewHolder.mTVOrderOperate.setBackgroundResource(R.drawable.btn_print_shape_green);
            // The plain tag carries the order and the keyed tag carries the action string. onClick
            // needs both, so both are set on every bind.
            viewHolder.mTVOrderOperate.setTag(itemData);
            // 给TextView设定一个类型,用来区分是哪一个TextView
            viewHolder.mTVOrderOperate.setTag(R.id.item_order_tv_operate, mFStrConfirmPay);
            // Listeners are set again on each bind so a recycled row acts on the order it now
            // shows, not the one it showed before.
            viewHolder.mTVOrderOperate.setOnClickListener(OrderListBaseAdapter.this);
            viewHolder.mCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    shoCancelDia(orderno, selectPosition);
                }
            });
            viewHolder.mDelect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDeleteDia(orderno, selectPosition);
                }
            });
            viewHolder.mCancel.setVisibility(View.VISIBLE);
            viewHolder.mDelect.setVisibility(View.GONE);
            viewHolder.mTime.setText("下单时间：");
            // Keeps the first ten characters of create_time; a shorter string makes substring
            // throw.
            viewHolder.mTVCreateTime.setText(itemData.create_time.substring(0, 10));
        } else if (itemData.status.equals("10")) {
            // 待发货
            viewHolder.mLLState.setVisibility(View.VISIBLE);
            // An empty mailno means nothing has shipped yet; a present one switches the label to
            // shipped and green.
            if (itemData.mailno.equals("")) {
                viewHolder.mTVState.setText("待发货");
                viewHolder.mTVState.setTextColor(mContext.getResources().getColor(R.color.color_ff8300));
            } else {
                viewHolder.mTVState.setText("已发货");
                viewHolder.mTVState.setTextColor(mContext.getResources().getColor(R.color.color_1ebc21));
            }
            viewHolder.mTVOrderOperate.setText("查看物流");
            viewHolder.mTVOrderOperate.setBackgroundResource(R.drawable.btn_print_shape_yellow);
            viewHolder.mTVOrderOperate.setTag(itemData);
            // 给TextView设定一个类型,用来区分是哪一个TextView
            viewHolder.mTVOrderOperate.setTag(R.id.item_order_tv_operate, mFStrSearchLogisticsInfo);
            viewHolder.mTVOrderOperate.setOnClickListener(OrderListBaseAdapter.this);
            viewHolder.mCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    shoCancelDia(orderno, selectPosition);
                }
            });
            viewHolder.mDelect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDeleteDia(orderno, selectPosition);
                }
            });
            viewHolder.mCancel.setVisibility(View.GONE);
            viewHolder.mDelect.setVisibility(View.VISIBLE);
            viewHolder.mTime.setText("付款时间：");
            // Falls back to create_time when paidTime is null or empty; either way the first ten
            // characters are shown.
            if(itemData.paidTime==null || itemData.paidTime.equals("")) {
                viewHolder.mTVCreateTime.setText(itemData.create_time.substring(0, 10));
            }else{
                viewHolder.mTVCreateTime.setText(itemData.paidTime.substring(0, 10));

            }
        } else if (itemData.status.equals("11") || itemData.status.equals("17") || itemData.status.equals("12")) {
            // 已取消
            viewHolder.mLLState.setVisibility(View.VISIBLE);
            viewHolder.mTVState.setText("已取消");
            viewHolder.mTVState.setTextColor(mContext.getResources().getColor(R.color.color_4a4a4a));
            viewHolder.mTVOrderOperate.setText("重新下单");
            viewHolder.mTVOrderOperate.setBackgroundResource(R.drawable.btn_print_shape_yellow);
            viewHolder.mTVOrderOperate.setTag(itemData);
            // 给TextView设定一个类型,用来区分是哪一个TextView
            viewHolder.mTVOrderOperate.setTag(R.id.item_order_tv_operate, mFStrReOrder);
            viewHolder.mTVOrderOperate.setOnClickListener(OrderListBaseAdapter.this);
            viewHolder.mCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shoCancelDia(orderno, selectPosition);
                }
            });
            viewHolder.mDelect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDeleteDia(orderno, selectPosition);
                }
            });
            viewHolder.mCancel.setVisibility(View.GONE);
            viewHolder.mDelect.setVisibility(View.VISIBLE);
            viewHolder.mTime.setText("下单时间：");
            viewHolder.mTVCreateTime.setText(itemData.create_time.substring(0, 10));
        } else {
            // 其他
            viewHolder.mLLState.setVisibility(View.GONE);
            viewHolder.mTVState.setText("");
            viewHolder.mTVOrderOperate.setText("");
            viewHolder.mTVOrderOperate.setBackgroundResource(R.drawable.btn_print_shape_yellow);
            viewHolder.mTVOrderOperate.setTag(itemData);
            // 给TextView设定一个类型,用来区分是哪一个TextView
            viewHolder.mTVOrderOperate.setTag(R.id.item_order_tv_operate, mFStrOther);
            viewHolder.mTVOrderOperate.setOnClickListener(OrderListBaseAdapter.this);
            viewHolder.mCancel.setVisibility(View.GONE);
            viewHolder.mDelect.setVisibility(View.GONE);
            viewHolder.mTVCreateTime.setText(itemData.create_time.substring(0, 10));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // 查看详情
        if (v.getId() == R.id.item_order_tv_detail) {
            Data itemData = (Data) v.getTag();
            if (itemData != null) {
                // supportPay is passed as it stands when clicked, so setSupportPay must run before
                // the list is used, or 0 is sent.
                MyOrderDetailActivity.start(mContext, itemData, supportPay);
            }
        }
        // 确认支付、查看物流、重新下单
        else if (v.getId() == R.id.item_order_tv_operate) {
            Data itemData = (Data) v.getTag();
            if (itemData != null) {
                // The keyed tag holds one of the four action strings set in getView; a row with
                // none matches no branch and does nothing.
                String strOperType = (String) v.getTag(R.id.item_order_tv_operate);
                // 确认支付
                if (strOperType == mFStrConfirmPay) {
                    // A price of exactly "0" skips the address check and pay-way dialog and
                    // confirms payment at once through setPay.
                    if("0".equals(itemData.price)){
                        //金额为0时直接支付
                        setPay(itemData.cid);
                    }else {
                        //正常支付
                        if (Util.isEmpty(itemData.province) || Util.isEmpty(itemData.city) || Util.isEmpty(itemData.area) || Util.isEmpty(itemData.street)) {//非空判断是否是完整收货地址
                            // All four address parts must be non-empty before the pay-way dialog
                            // is offered; otherwise only this toast appears.
                            CommonFuction.showToast(mContext, "您还未填写收货地址，请编辑地址后再支付。");
                        } else {
                            PayUtil pay = new PayUtil(mContext);
                            pay.setCallback(new PayUtil.PayCallback() {
                                @Override
                                public void onPayFinished() {
                                    // When payment finishes, only the wait dialog is shown here;
                                    // nothing in this class dismisses it for this path.
                                    mDialog.show();
                                }
                            });
                            pay.showPayWayDialog(itemData.cid, 0);
                        }
                    }
                }
                // 查看物流
                else if (strOperType == mFStrSearchLogisticsInfo) {
                    String strUrl = "";
                    String strUrlType = "";
                    // The first picture's URL and type go to the logistics screen if there is one;
                    // with no pictures both are sent as empty strings.
                    if (itemData.pics.size() > 0) {
                        strUrl = itemData.pics.get(0).url;
                        strUrlType = itemData.pics.get(0).type;
                    }
                    DeliveryActivity.start(mContext, itemData.orderno,itemData.mailno,
                            strUrl, strUrlType,itemData.cid);
                }
                // 重新下单
                else if (strOperType == mFStrReOrder) {
                    IntroducePrintActivity.start(mContext);
                }
                // 其他
                else if (strOperType == mFStrOther) {
                    // Reached for rows whose status matched no known case.
                    Toast.makeText(mContext, "非分类的其它订单", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /** Whether the server takes payment now (0 or 1), as the order list reports it. */
    private int supportPay;

    /**
     * Stored and read only when the detail screen is opened.
     */
    public void setSupportPay(int supportPay) {
        this.supportPay = supportPay;
    }

    /**
     * Confirms a zero-price order on the server and reports the result as a PayUtil broadcast:
     * true on status "ok", false on any other status or on request failure.
     */
    public void setPay(String cid){
        final PayUtil pay = new PayUtil(mContext);
        final String finalCid1 = cid;
        // The String overload is left empty; the JSON overload and onFail handle the result.
        Interface.SucessFromServer sucessFrom = new Interface.SucessFromServer() {
            @Override
            public void onSuccess(String jsonInfo) {

            }

            @Override
            public void onSuccess(JSONObject jsonInfo) {
                try {
                    if (jsonInfo.getString("status").equals("ok")) {
                        pay.sendPayResultBroadcast(true, finalCid1);
                    } else {
                        pay.sendPayResultBroadcast(false, finalCid1);
                    }
                } catch (JSONException e) {
                    // If the reply has no status field, the exception is only printed and no
                    // result broadcast is sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                pay.sendPayResultBroadcast(false, finalCid1);
            }
        };
        // mContext must be an Activity here, or the cast throws before any request is made.
        OrderNetworkUtil.setPay((Activity)mContext,sucessFrom,cid);
    }
    /**
     * 展示确认删除对话框
     */
    public void showDeleteDia(final String oderid,final int position) {
        // 创建删除View
        View view = View.inflate(mContext, R.layout.dialog_delete_address, null);
        // 设置标题
        TextView title = (TextView) view.findViewById(R.id.title);
        // Reuses the address delete dialog layout with new text; the layout must provide title,
        // btn_ok and btn_cancel.
        title.setText("是否删除订单");
        // 设置按钮
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setText("是");
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText("否");
        // 创建Dialog
        final Dialog dialog = CommonFuction.createDeleteDialog((Activity) mContext, view, Gravity.CENTER);
        // 设置确定按钮响应事件
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only "yes" sends the request; both buttons close the dialog.
                delectOrder(oderid,position);
                dialog.dismiss();
            }
        });
        // 设置取消按钮响应事件
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts a delete for the given order id. On "ok" it removes the row at position, which is the
     * index captured when the row was bound.
     */
    private void delectOrder(String oderid,final int position){
        // Shown before the request; every callback path below dismisses it.
        mDialog.show();


        RequestParams paramsPlace = new RequestParams();
        paramsPlace.put("token", UserInfo.getToken());
        paramsPlace.put("orderid", oderid);

        GetDataFromServer getDataPlaceFromServer = new GetDataFromServer() {
            @Override
            public void onSuccess(String jsonInfo) {

            }

            @Override
            public void onSuccess(JSONObject jsonInfo) {
                mDialog.dismiss();
                try {
                    if (jsonInfo.getString("status").equals("ok")) {
                        //删除某一项
                        mOrderListData.remove(position);
                        OrderListBaseAdapter.this.notifyDataSetChanged();

                        // Tells the caller how many rows are left, e.g. 4 rows before a delete
                        // gives what = 3. arg1 is set to 10 on this path only; the cancel path
                        // leaves it at 0.
                        Message message = new Message();
                        message.what = mOrderListData.size();
                        message.arg1 = 10;
                        mHandler.sendMessage(message);

                        CommonFuction.showToast(mContext, "订单删除成功！");
                    } else if (jsonInfo.getString("status").equals("error")) {
                        // An "error" status shows the server's reason field; any other status
                        // shows the generic network message.
                        CommonFuction.showToast(mContext, jsonInfo.getString("reason"));
                    } else {
                        CommonFuction.showToast(mContext, "网络连接失败，请稍后再试！");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    CommonFuction.showToast(mContext, "网络连接失败，请稍后再试！");
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                mDialog.dismiss();
                CommonFuction.showToast(mContext, "网络连接失败，请稍后再试！");
            }

        };
        // The last three arguments go to NetworkUtil.postToServer5 as shown: no extra handler, the
        // shared timeout and true.
        NetworkUtil.postToServer5((Activity) mContext,
                Globle.Url + "/Index/Api/deleteOrder?",
                paramsPlace, getDataPlaceFromServer, null,
                Globle.TimteOut, true);
    }


    /**
     * 展示确认取消对话框
     */
    public void shoCancelDia(final String oderid,final int position) {
        // 创建删除View
        View view = View.inflate(mContext, R.layout.dialog_delete_address, null);
        // 设置标题
        TextView title = (TextView) view.findViewById(R.id.title);
        // Same dialog as delete, but "yes" runs cancelOrder instead.
        title.setText("是否取消订单");
        // 设置按钮
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setText("是");
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText("否");
        // 创建Dialog
        final Dialog dialog = CommonFuction.createDeleteDialog((Activity) mContext, view, Gravity.CENTER);
        // 设置确定按钮响应事件
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelOrder(oderid,position);
                dialog.dismiss();
            }
        });
        // 设置取消按钮响应事件
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts a cancel for the given order id. What happens to the row on success depends on
     * orderType, which was passed in at construction.
     */
    private void cancelOrder(String oderid,final int position){
        mDialog.show();
        RequestParams paramsPlace = new RequestParams();
        paramsPlace.put("token", UserInfo.getToken());
        paramsPlace.put("orderid", oderid);


        GetDataFromServer getDataPlaceFromServer = new GetDataFromServer() {
            @Override
            public void onSuccess(String jsonInfo) {

            }

            @Override
            public void onSuccess(JSONObject jsonInfo) {
                mDialog.dismiss();
                try {
                    if (jsonInfo.getString("status").equals("ok")) {
                        // For orderType "1" the row stays and its status becomes "12", so getView
                        // redraws it as cancelled with a re-order button.
                        if(orderType.equals("1")) {
                            mOrderListData.get(position).status = "12";
                            OrderListBaseAdapter.this.notifyDataSetChanged();
                        }else if(orderType.equals("2")){
                            // For orderType "2" the row is removed and the handler gets the
                            // remaining count in what; only this branch shows the success toast.
                            mOrderListData.remove(position);
                            OrderListBaseAdapter.this.notifyDataSetChanged();
                            //删除完成刷新已完成列表长度
                            Message message = new Message();
                            message.what = mOrderListData.size();
                            mHandler.sendMessage(message);

                            CommonFuction.showToast(mContext, "订单取消成功！");
                        }

                    } else {
                        // Any status other than "ok", including "error", shows the generic network
                        // message; the server's reason is not shown here.
                        CommonFuction.showToast(mContext, "网络连接失败，请稍后再试！");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    CommonFuction.showToast(mContext, "网络连接失败，请稍后再试！");
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                mDialog.dismiss();
                CommonFuction.showToast(mContext, "网络连接失败，请稍后再试！");
            }

        };
        // Posts to the cancel endpoint with the same arguments the delete request uses.
        NetworkUtil.postToServer5((Activity) mContext,
                Globle.Url + "/Index/Api/cancelOrder?",
                paramsPlace, getDataPlaceFromServer, null,
                Globle.TimteOut, true);
    }


}
