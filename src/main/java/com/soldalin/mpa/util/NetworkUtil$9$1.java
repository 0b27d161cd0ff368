/*
 * Handler that separates a malformed body from other errors. On success it dismisses the dialog
 * unless silent is set, then passes the parsed object and the raw body string to the callback. On
 * failure it dismisses the dialog regardless of silent, calls onFail, and shows hint as a toast
 * only when hint is non-null.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class NetworkUtil$9$1 extends AsyncHttpResponseHandler {

    final NetworkUtil$9 outer;

    private final boolean silent;

    private final Dialog dialog;

    private final Interface.GetDataFromServer getDataFromServer;

    private final String hint;

    private final Activity context;

    NetworkUtil$9$1(NetworkUtil$9 outer, boolean silent, Dialog dialog, Interface.GetDataFromServer getDataFromServer, String hint, Activity context) {
        super();
        this.outer = outer;
        this.silent = silent;
        this.dialog = dialog;
        this.getDataFromServer = getDataFromServer;
        this.hint = hint;
        this.context = context;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] content) {
        if (!silent && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            final JSONObject object = new JSONObject(new String(content));
            getDataFromServer.onSuccess(object);
            getDataFromServer.onSuccess(new String(content));
        } catch (JSONException e) {
            // A JSONException goes to onFail, whether it comes from parsing or from a callback.
            // For example, an empty body or [1,2] ends up here.
            getDataFromServer.onFail(e);
        } catch (Throwable e) {
            // Any other Throwable, such as a runtime exception from a callback, is only printed,
            // and onFail is not called.
            e.printStackTrace();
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
