/*
 * Handler for the POST started by NetworkUtil$6. It parses the JSON and calls the callback in
 * separate steps so that a failure in each is handled differently. Both paths dismiss the dialog
 * if it is showing, and a transport failure only calls onFail.
 */
package com.soldalin.mpa.util;

import android.app.Dialog;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Quiet handler with no toast on failure, only onFail. A body that is not a JSON object is printed
 * and reported through onFail.
 */
class NetworkUtil$6$1 extends AsyncHttpResponseHandler {

    final NetworkUtil$6 outer;

    private final Dialog dialog;

    private final Interface.GetDataFromServer getDataFromServer;

    NetworkUtil$6$1(NetworkUtil$6 outer, Dialog dialog, Interface.GetDataFromServer getDataFromServer) {
        super();
        this.outer = outer;
        this.dialog = dialog;
        this.getDataFromServer = getDataFromServer;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] content) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        CommonFuction.showLog("NetContent:" + new String(content));
        // Declared outside the first try so the parsed object can be used in the second block.
        JSONObject object;
        try {
            object = new JSONObject(new String(content));
        } catch (Exception e) {
            e.printStackTrace();
            getDataFromServer.onFail(e);
            // Returning here keeps onSuccess from running after onFail has already been called for
            // the bad body.
            return;
        }
        try {
            getDataFromServer.onSuccess(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable e) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        getDataFromServer.onFail(e);
    }
}
