/*
 * Runs an Alipay payment for an order string. pay checks the order info and callback, keeps the
 * callback, and calls PayTask.payV2 on a new thread. The result map is posted to a Handler bound
 * to the Looper of the thread that built this object. There the resultStatus entry becomes a
 * success flag and a message on the shared ShareResult. share and login do nothing, and release
 * empties and drops the Handler, after which a finishing payment delivers nothing.
 */
package com.soldalin.socialshare.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.e.AlipayResult;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AlipayHandler extends BaseShareHandler {

    /**
     * Message code tagging the payment result; handleMessage acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 273;

    private SoftReference<Activity> activityRef;
    /**
     * One ShareResult reused for every report; each report overwrites its message before the
     * callback sees it.
     */
    private ShareResult result;
    /**
     * Callback of the latest accepted payment; it also hears failures of later calls that bring
     * invalid params or no callback.
     */
    private ShareCallback callback;

    public AlipayHandler(Activity activity) {
        this.activityRef = new SoftReference<>(activity);
        this.result = new ShareResult();
    }

    /**
     * Drops the result once the activity has been collected. payV2 returns a Map, handled by the
     * HashMap branch; any other object is cast to String and parsed by AlipayResult. Exceptions
     * such as a failed cast are only printed, and the callback then gets no result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        if (activityRef.get() == null) return;
                        if (callback != null) {
                            Object obj = msg.obj;
                            if (obj instanceof HashMap) {
                                notifyResult(((HashMap<String, String>)obj).get("resultStatus"), callback);
                            } else {
                                AlipayResult result = new AlipayResult((String) msg.obj);
                                String resultStatus = result.getResultStatus();
                                notifyResult(resultStatus, callback);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 8000 and every other status, including null, report false, each with its own message set on
     * the shared result.
     */
    private void notifyResult(String resultStatus, ShareCallback callback) {
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            result.setMessage("支付成功");
            callback.onResult(true, result);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            result.setMessage("支付延迟");
            callback.onResult(false, result);
        } else {
            result.setMessage("支付失败");
            callback.onResult(false, result);
        }
    }

    /**
     * No-op; this handler acts only through pay.
     */
    @Override
    public void share(ShareEntity entity, Platform.PlatformAction extra, ShareCallback callback) {

    }

    @Override
    public void login(ShareCallback callback) {

    }

    /**
     * Only a null or empty orderInfo counts as invalid; no other field of PayParams is checked.
     */
    private boolean isInvalidParams(PayParams params) {
        if (TextUtils.isEmpty(params.orderInfo)) {
            return true;
        }
        return false;
    }

    @Override
    public void pay(Platform.PlatformAction extra, final PayParams params, ShareCallback callback) {
        if (isInvalidParams(params)) {
            // report to the caller's callback, else to the one kept from an earlier payment
            ShareCallback target = callback != null ? callback : this.callback;
            if (target != null) {
                target.onResult(false, result.setMessage("支付失败"));
            }
            return;
        }

        // A null callback stops before any thread starts, and the stored callback keeps pointing
        // to the earlier payment.
        if (callback == null) {
            if (this.callback != null) {
                this.callback.onResult(false, result.setMessage("支付失败"));
            }
            return;
        }
        // Stored before the thread starts so the message handler reports to this payment's
        // callback.
        this.callback = callback;
        try {
            final String orderInfo = params.orderInfo;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activityRef.get());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Reads the field once, so a release between the check and the send cannot
                    // null it mid-use; after release the result is simply not sent.
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(msg);
                    }
                }
            };

            // pay on a background thread, the result comes back through the handler
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            callback.onResult(false, result.setMessage("支付失败"));
        }
    }

    @Override
    void release() {
        // Removes all queued callbacks and messages, then drops the handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Payment threads check this field before posting, so clearing it stops later results
            // from being sent.
            handler = null;
        }
    }
}
