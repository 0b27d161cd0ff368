/*
 * Runnable that issues one asynchronous GET for a screen with a list and an empty-state layout.
 * Each run builds a new AsyncHttpClient with the stored timeout, prints Globle.Url with the path
 * and params, logs the URL, and shows the dialog if it is given and not already showing. It passes
 * both views on to NetworkUtil$3$1, which decides from the response which of them stays visible.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.soldalin.mpa.app.Globle;

// 网络请求封装
class NetworkUtil$3 implements Runnable {

    private final int timeout;

    private final String url;

    private final RequestParams params;

    private final Dialog dialog;

    private final Activity context;

    private final Interface.GetDataFromServer getDataFromServer;

    private final ListView lv_message;

    private final LinearLayout ll_nothing;

    NetworkUtil$3(int timeout, String url, RequestParams params, Dialog dialog,
                  Activity context, Interface.GetDataFromServer getDataFromServer, ListView lv_message, LinearLayout ll_nothing) {
        super();
        this.timeout = timeout;
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.context = context;
        this.getDataFromServer = getDataFromServer;
        this.lv_message = lv_message;
        this.ll_nothing = ll_nothing;
    }

    @Override
    public void run() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(timeout);
        System.out.println(Globle.Url + "+++" + url + params);
        CommonFuction.showLog("URL:" + url);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // The activity is the request context. The handler gets the same dialog so it can dismiss
        // the one this method showed.
        asyncHttpClient.get(context, url, params,
                new NetworkUtil$3$1(this, dialog, getDataFromServer, lv_message, ll_nothing, context));
    }
}
