/*
 * Reports everything to the print screen through EventBus posts instead of return values. attach
 * has to run first: updateCount does nothing while no activity is held, and release clears it so
 * that late server replies and a still-pending PageFinish are dropped. Price replies are checked
 * against the count asked for most recently, so only the newest request ends in a PriceJS.
 */
package com.soldalin.mpa.helper;

import android.app.Activity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalin.mpa.model.DialogHint;
import com.soldalin.mpa.model.PageFinish;
import com.soldalin.mpa.model.PriceJS;
import com.soldalin.mpa.util.HttpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The price part of the print screens: once attached it posts PageFinish, then for each count of
 * photos it asks the server for the price (getPrice) and posts it as PriceJS; before printing it
 * posts DialogHint, empty when printing may go ahead, a question when fewer than ten photos are
 * chosen.
 */
public class PrintHelper {

    /**
     * Below this count requestPrint puts a question into the hint; at this count or above the hint
     * is posted without a message.
     */
    private static final int SUGGESTED_COUNT = 10;

    private Activity activity;
    /**
     * The count of the latest getPrice request, -1 until one is sent; both callbacks compare their
     * own count with it to drop stale replies.
     */
    private int requestedCount = -1;

    /**
     * Only forwards to attach.
     */
    public void init(Activity activity, View root, boolean initData) {
        attach(activity, root, initData);
    }

    /** initData goes into the PageFinish event: the screen then fills its photos from the order. */
    public void attach(Activity activity, View root, final boolean initData) {
        this.activity = activity;
        // The post runs after the view's pending work on the main thread; activity is checked
        // again inside because release() may have run by then.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (PrintHelper.this.activity != null) {
                    EventBus.getDefault().post(new PageFinish(initData));
                }
            }
        });
    }

    public void updateCount(final int count) {
        if (activity == null) {
            return;
        }
        // Set before sending, so a slower reply to an older request is ignored: if 3 is asked,
        // then 5, a late answer for 3 fails the check below.
        requestedCount = count;
        Map<String, String> params = new HashMap<>();
        params.put("picsCount", String.valueOf(count));
        HttpUtil.request(activity, "getPrice", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                if (activity == null || count != requestedCount) {
                    return;
                }
                PriceJS price = new PriceJS();
                price.count = String.valueOf(count);
                try {
                    JSONObject json = new JSONObject(body);
                    // A status other than "ok" gives the server's reason, or the fallback text,
                    // and no price.
                    if (!"ok".equals(json.optString("status"))) {
                        price.message = json.optString("reason", "价格获取失败");
                    } else {
                        // getJSONObject and getString throw when a field is missing, which lands
                        // in the catch below.
                        JSONObject data = json.getJSONObject("data");
                        price.price = data.getString("total");
                        price.message = "合计：<font color='#FF0000'>¥" + price.price + "</font>";
                        price.priceHint = count + "张照片 ¥" + data.getString("photoFee") + " + 运费 ¥" + data.getString("postage");
                    }
                } catch (Exception e) {
                    // Unreadable bodies still post a PriceJS for this count, so the screen always
                    // hears back about the current request.
                    price.message = "价格获取失败";
                }
                EventBus.getDefault().post(price);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same guard as the success path: a failed stale request posts nothing.
                if (activity == null || count != requestedCount) {
                    return;
                }
                PriceJS price = new PriceJS();
                price.count = String.valueOf(count);
                price.message = "价格获取失败，请检查网络";
                EventBus.getDefault().post(price);
            }
        });
    }

    public void requestPrint(int count) {
        DialogHint hint = new DialogHint();
        // For example count 4 gives a question with 4 in red; count 10 or more leaves hintMessage
        // unset, which means print now.
        if (count < SUGGESTED_COUNT) {
            hint.hintMessage = "您只选择了<font color='#FF0000'>" + count + "</font>张照片，满" + SUGGESTED_COUNT
                    + "张打印更划算，确定现在打印吗？";
        }
        EventBus.getDefault().post(hint);
    }

    public void release() {
        // After this, updateCount returns at once, and replies still in flight post nothing.
        activity = null;
    }
}
