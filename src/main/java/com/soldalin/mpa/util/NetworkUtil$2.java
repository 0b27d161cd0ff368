/*
 * Runnable that starts one asynchronous HTTP GET each time it runs. It builds a new
 * AsyncHttpClient with the stored timeout, prints and logs the request, and shows the dialog if
 * one was given and is not already up. It then passes the response to a NetworkUtil$2$1 handler
 * that holds the same dialog, callback, hint and activity, so no client state carries over between
 * runs.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.soldalin.mpa.app.Globle;

// 网络请求封装
class NetworkUtil$2 implements Runnable {

    private final int timeout;

    private final String url;

    private final RequestParams params;

    private final Dialog dialog;

    private final Activity context;

    private final Interface.GetDataFromServer getDataFromServer;

    private final String hint;

    NetworkUtil$2(int timeout, String url, RequestParams params, Dialog dialog,
                  Activity context, Interface.GetDataFromServer getDataFromServer, String hint) {
        super();
        this.timeout = timeout;
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.context = context;
        this.getDataFromServer = getDataFromServer;
        this.hint = hint;
    }

    @Override
    public void run() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(timeout);
        System.out.println(Globle.Url + "+++" + url + params);
        CommonFuction.showLog("URL:" + url);
        // The isShowing check skips show() for a dialog that is already visible, so requests that
        // share one dialog leave it as it is.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        asyncHttpClient.get(context, url, params,
                new NetworkUtil$2$1(this, dialog, getDataFromServer, hint, context));
    }
}
