/*
 * Runnable that posts params asynchronously using a new AsyncHttpClient with the given timeout. It
 * logs the URL and shows the dialog if it is not already up. Its handler, NetworkUtil$6$1, gets no
 * activity, so failures reach the caller only through onFail and no toast is shown.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

class NetworkUtil$6 implements Runnable {

    private final int timeout;

    private final String url;

    private final Dialog dialog;

    private final Activity context;

    private final RequestParams params;

    private final Interface.GetDataFromServer getDataFromServer;

    NetworkUtil$6(int timeout, String url, Dialog dialog, Activity context,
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
        asyncHttpClient.setTimeout(timeout);
        CommonFuction.showLog("URL:" + url);
        // Skipping show() when the dialog is already visible lets several requests share one
        // dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        asyncHttpClient.post(context, url, params,
                new NetworkUtil$6$1(this, dialog, getDataFromServer));
    }
}
