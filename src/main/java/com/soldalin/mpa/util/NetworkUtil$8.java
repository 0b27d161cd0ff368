/*
 * Runnable that posts params asynchronously and guards its own setup. It builds a new
 * AsyncHttpClient with the timeout, logs the URL, prints params and shows the dialog if it is not
 * already up. It then starts the POST with a NetworkUtil$8$1 handler that carries the silent flag.
 * The flag only affects the handler, and this method shows the dialog either way.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

class NetworkUtil$8 implements Runnable {

    private final int timeout;

    private final String url;

    private final RequestParams params;

    private final Dialog dialog;

    private final Activity context;

    private final boolean silent;

    private final Interface.GetDataFromServer getDataFromServer;

    NetworkUtil$8(int timeout, String url, RequestParams params, Dialog dialog,
                  Activity context, boolean silent, Interface.GetDataFromServer getDataFromServer) {
        super();
        this.timeout = timeout;
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.context = context;
        this.silent = silent;
        this.getDataFromServer = getDataFromServer;
    }

    @Override
    public void run() {
        try {
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(timeout);
            CommonFuction.showLog("URL:" + url);
            System.out.println(params);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

            asyncHttpClient.post(context, url, params,
                    new NetworkUtil$8$1(this, silent, dialog, getDataFromServer, context));
        } catch (Exception e) {
            // This catch covers only exceptions thrown while setting up or starting the request. A
            // response that fails later goes to the handler's onFailure. Here the toast is built
            // directly with Toast.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, "网络请求失败，请稍候再试！", Toast.LENGTH_SHORT).show();
        }
    }
}
