/*
 * Runnable that starts one asynchronous POST. It creates a new AsyncHttpClient each run, applies
 * the timeout, logs the URL and shows the dialog if it is given and not already showing. It posts
 * params with a NetworkUtil$5$1 handler holding the dialog, callback and activity. Unlike the GET
 * runnables, it does not print Globle.Url or the params.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

class NetworkUtil$5 implements Runnable {

    private final int timeout;

    private final String url;

    private final Dialog dialog;

    private final Activity context;

    private final RequestParams params;

    private final Interface.GetDataFromServer getDataFromServer;

    NetworkUtil$5(int timeout, String url, Dialog dialog, Activity context,
                  RequestParams params, Interface.GetDataFromServer getDataFromServer) {
        super();
        this.timeout = timeout;
        this.url = url;
        this.dialog = dialog;
        this.context = context;
        this.params = params;
        this.getDataFromServer = getDataFromServer;
    }

    @Override
    public void run() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // AsyncHttpClient.setTimeout takes milliseconds, so a timeout of 10000 allows ten seconds.
        asyncHttpClient.setTimeout(timeout);
        CommonFuction.showLog("URL:" + url);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        asyncHttpClient.post(context, url, params,
                new NetworkUtil$5$1(this, dialog, getDataFromServer, context));
    }
}
