/*
 * Handler for the POST started by NetworkUtil$8. Its silent flag controls whether the dialog is
 * dismissed on success. A body that parses as a JSON object goes to onSuccess first as the object
 * and then as the raw body string. A transport failure dismisses the dialog regardless of silent,
 * calls onFail and shows a fixed failure toast.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class NetworkUtil$8$1 extends AsyncHttpResponseHandler {

    final NetworkUtil$8 outer;

    private final boolean silent;

    private final Dialog dialog;

    private final Interface.GetDataFromServer getDataFromServer;

    private final Activity context;

    NetworkUtil$8$1(NetworkUtil$8 outer, boolean silent, Dialog dialog, Interface.GetDataFromServer getDataFromServer, Activity context) {
        super();
        this.outer = outer;
        this.silent = silent;
        this.dialog = dialog;
        this.getDataFromServer = getDataFromServer;
        this.context = context;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] content) {
        // When silent is true, the dialog stays up after a successful response unless something
        // else closes it.
        if (!silent && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            new String(content);
            final JSONObject object = new JSONObject(new String(content));
            getDataFromServer.onSuccess(object);
            // This is the raw body rather than object.toString(), so its spacing and key order are
            // kept as received.
            getDataFromServer.onSuccess(new String(content));
        } catch (Throwable e) {
            // Parse and callback errors are printed and passed to onFail.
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
        CommonFuction.showToast(context, "网络请求失败，请稍候再试！");
    }
}
