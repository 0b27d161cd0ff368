/*
 * Hands a network response to a GetDataFromServer callback: on success the body bytes become a
 * String in the platform default charset, and on failure the throwable is passed on. In both cases
 * a showing progress dialog is dismissed first, so the callback runs with it already gone.
 */
package com.soldalin.mpa.util;

import android.app.Dialog;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/** NetworkUtil.getToServerFoString's handler: the body goes to the callback as text, as it came. */
class NetworkUtilText extends AsyncHttpResponseHandler {
    private final Dialog dialog;
    private final Interface.GetDataFromServer getDataFromServer;

    NetworkUtilText(Dialog dialog, Interface.GetDataFromServer getDataFromServer) {
        this.dialog = dialog;
        this.getDataFromServer = getDataFromServer;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] content) {
        // The dialog is optional; null means no progress dialog was shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        getDataFromServer.onSuccess(new String(content));
    }

    @Override
    public void onFailure(int code, Header[] headers, byte[] content, Throwable e) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        getDataFromServer.onFail(e);
    }
}
