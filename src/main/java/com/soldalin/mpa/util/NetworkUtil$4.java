/*
 * Runnable for a GET whose failure toast text is chosen by the caller. Each run creates a new
 * AsyncHttpClient with the given timeout, prints and logs the request, and shows the dialog if it
 * is not already up. It starts the request with a NetworkUtil$4$1 handler that holds the same
 * dialog, callback, list views, hint and activity.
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
class NetworkUtil$4 implements Runnable {

    private final int timeout;

    private final String url;

    private final RequestParams params;

    private final Dialog dialog;

    private final Activity context;

    private final Interface.GetDataFromServer getDataFromServer;

    private final ListView lv_message;

    private final LinearLayout ll_nothing;

    /**
     * Passed unchanged to the handler, where a null hint means no toast when the request fails.
     */
    private final String hint;

    NetworkUtil$4(int timeout, String url, RequestParams params, Dialog dialog,
                  Activity context, Interface.GetDataFromServer getDataFromServer, ListView lv_message, LinearLayout ll_nothing, String hint) {
        super();
        this.timeout = timeout;
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.context = context;
        this.getDataFromServer = getDataFromServer;
        this.lv_message = lv_message;
        this.ll_nothing = ll_nothing;
        this.hint = hint;
    }

    @Override
    public void run() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(timeout);
        System.out.println(Globle.Url + "+++" + url + params);
        CommonFuction.showLog("URL:" + url);
        // The dialog is shown before the request starts, and the handler dismisses it on both
        // success and failure.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        asyncHttpClient.get(context, url, params,
                new NetworkUtil$4$1(this, dialog, getDataFromServer, lv_message, ll_nothing, hint, context));
    }
}
