/*
 * Runnable that posts params with two extra request headers built from id and post_host. It uses a
 * new AsyncHttpClient each run with the given timeout, logs the URL and shows the dialog if it is
 * not already up. The response goes to NetworkUtil$7$1.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

class NetworkUtil$7 implements Runnable {

    private final String id;

    private final String post_host;

    private final int timeout;

    private final String url;

    private final Dialog dialog;

    private final Activity context;

    private final RequestParams params;

    private final Interface.GetDataFromServer getDataFromServer;

    NetworkUtil$7(String id, String post_host, int timeout, String url, Dialog dialog,
                  Activity context, RequestParams params, Interface.GetDataFromServer getDataFromServer) {
        super();
        this.id = id;
        this.post_host = post_host;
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
        // The headers are added to this run's own client, so they go only on this POST. They must
        // be set before post() is called.
        asyncHttpClient.addHeader("CUSTOM_ORDERNO", id);
        asyncHttpClient.addHeader("CUSTOM_SHOW_URL", post_host);
        asyncHttpClient.setTimeout(timeout);
        CommonFuction.showLog("URL:" + url);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        asyncHttpClient.post(context, url, params,
                new NetworkUtil$7$1(this, dialog, getDataFromServer, context));
    }
}
