/*
 * Response handler for the GET started by NetworkUtil$3, which also switches a list between its
 * data view and its empty-state view. Both outcomes first dismiss the dialog if it is showing. A
 * body that parses as a JSON object goes to the callback twice: first as the object, then as its
 * re-serialized string. A transport failure calls onFail and shows a fixed failure toast.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class NetworkUtil$3$1 extends AsyncHttpResponseHandler {

    final NetworkUtil$3 outer;

    private final Dialog dialog;

    private final Interface.GetDataFromServer getDataFromServer;

    private final ListView lv_message;

    private final LinearLayout ll_nothing;

    private final Activity context;

    NetworkUtil$3$1(NetworkUtil$3 outer, Dialog dialog, Interface.GetDataFromServer getDataFromServer, ListView lv_message, LinearLayout ll_nothing, Activity context) {
        super();
        this.outer = outer;
        this.dialog = dialog;
        this.getDataFromServer = getDataFromServer;
        this.lv_message = lv_message;
        this.ll_nothing = ll_nothing;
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
            // object.toString() is the compact org.json form, not the raw body, so a body of { "a"
            // : 1 } arrives here as {"a":1}.
            getDataFromServer.onSuccess(object.toString());
            System.out.println("+++++asyncHttpClient");
        } catch (Throwable e) {
            System.out.println("Throwable+++++asyncHttpClient");
            // This runs for a body that is not an object, such as [1,2] or an empty body, and also
            // when either callback throws. If the first callback throws, the string overload is
            // never called.
            lv_message.setVisibility(View.GONE);
            ll_nothing.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable e) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        getDataFromServer.onFail(e);
        CommonFuction.showToast(context, "网络请求失败，请重试！");

    }
}
