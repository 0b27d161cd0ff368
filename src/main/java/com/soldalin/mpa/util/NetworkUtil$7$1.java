/*
 * Handler for the POST started by NetworkUtil$7. On success it dismisses the dialog if it is
 * showing, logs the body and passes the parsed JSON object to onSuccess. On failure it dismisses
 * the dialog, calls onFail and shows a fixed failure toast.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class NetworkUtil$7$1 extends AsyncHttpResponseHandler {

    final NetworkUtil$7 outer;

    private final Dialog dialog;

    private final Interface.GetDataFromServer getDataFromServer;

    private final Activity context;

    NetworkUtil$7$1(NetworkUtil$7 outer, Dialog dialog, Interface.GetDataFromServer getDataFromServer, Activity context) {
        super();
        this.outer = outer;
        this.dialog = dialog;
        this.getDataFromServer = getDataFromServer;
        this.context = context;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] content) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        CommonFuction.showLog("NetContent:" + new String(content));
        try {
            JSONObject object = new JSONObject(new String(content));
            getDataFromServer.onSuccess(object);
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
        CommonFuction.showToast(context, "网络请求失败，请稍候再试！");
    }
}
