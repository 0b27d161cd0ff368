/*
 * Holds everything needed for one POST. When run, it sends the POST with a fresh AsyncHttpClient
 * and leaves the answer to a NetworkUtil$9$1 built with the silent flag, dialog, callback and
 * hint. NetworkUtil runs it on the activity's UI thread when an activity is given.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * The POST whose failure toast is the caller's hint.
 */
class NetworkUtil$9 implements Runnable {

    /**
     * Applied with setTimeout on the new client, in milliseconds.
     */
    private final int timeout;

    private final String url;

    private final RequestParams params;

    private final Dialog dialog;

    private final Activity context;

    private final boolean silent;

    private final Interface.GetDataFromServer getDataFromServer;

    private final String hint;

    NetworkUtil$9(int timeout, String url, RequestParams params, Dialog dialog,
                  Activity context, boolean silent, Interface.GetDataFromServer getDataFromServer, String hint) {
        super();
        this.timeout = timeout;
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.context = context;
        this.silent = silent;
        this.getDataFromServer = getDataFromServer;
        this.hint = hint;
    }

    @Override
    public void run() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(timeout);
        CommonFuction.showLog("URL:" + url);
        // Shown before the post is queued, so it is up before any answer arrives; a dialog that is
        // already showing is left as it is.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        asyncHttpClient.post(context, url, params,
                new NetworkUtil$9$1(this, silent, dialog, getDataFromServer, hint, context));
    }
}
