/*
 * Receives the async client's answer for the GET that NetworkUtil$2 starts. Each outcome first
 * closes the dialog if it is showing, then reports to the callback.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The GET handler: the body goes to the callback as an object, then as text; a failure goes to
 * onFail, with the caller's hint as a toast when there is one.
 */
class NetworkUtil$2$1 extends AsyncHttpResponseHandler {

    final NetworkUtil$2 outer;

    private final Dialog dialog;

    private final Interface.GetDataFromServer getDataFromServer;

    /**
     * Toast text shown only on a transport failure; null shows none.
     */
    private final String hint;

    private final Activity context;

    NetworkUtil$2$1(NetworkUtil$2 outer, Dialog dialog, Interface.GetDataFromServer getDataFromServer, String hint, Activity context) {
        super();
        this.outer = outer;
        this.dialog = dialog;
        this.getDataFromServer = getDataFromServer;
        this.hint = hint;
        this.context = context;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] content) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Logs the whole body before parsing, decoded with the platform's default charset.
        CommonFuction.showLog("NetContent:" + new String(content));
        try {
            JSONObject object = new JSONObject(new String(content));
            getDataFromServer.onSuccess(object);
            // The object is serialised again for the text call, so the text may differ from the
            // raw body in spacing and escaping.
            getDataFromServer.onSuccess(object.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            getDataFromServer.onFail(e);
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable e) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        getDataFromServer.onFail(e);
        if (hint != null) {
            CommonFuction.showToast(context, hint);
        }
    }
}
