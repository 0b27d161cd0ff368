/*
 * Response handler for the GET started by NetworkUtil$4. It combines the list/empty-state switch
 * with a failure message chosen by the caller. On success it dismisses the dialog if it is
 * showing, logs the body and parses it as a JSON object, then gives the callback both the object
 * and its toString(). Any Throwable in that block hides lv_message and shows ll_nothing. On a
 * transport failure it calls onFail and shows hint as a toast only when hint is non-null, so a
 * null hint means no toast.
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

class NetworkUtil$4$1 extends AsyncHttpResponseHandler {

    final NetworkUtil$4 outer;

    private final Dialog dialog;

    private final Interface.GetDataFromServer getDataFromServer;

    private final ListView lv_message;

    private final LinearLayout ll_nothing;

    private final String hint;

    private final Activity context;

    NetworkUtil$4$1(NetworkUtil$4 outer, Dialog dialog, Interface.GetDataFromServer getDataFromServer, ListView lv_message, LinearLayout ll_nothing, String hint, Activity context) {
        super();
        this.outer = outer;
        this.dialog = dialog;
        this.getDataFromServer = getDataFromServer;
        this.lv_message = lv_message;
        this.ll_nothing = ll_nothing;
        this.hint = hint;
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
            // This is reached only after the JSONObject overload returns normally. If that
            // overload throws, the catch runs and this string is never delivered.
            getDataFromServer.onSuccess(object.toString());
            System.out.println("+++++asyncHttpClient");
        } catch (Throwable e) {
            System.out.println("Throwable+++++asyncHttpClient");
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
        if (hint != null) {
            CommonFuction.showToast(context, hint);
        }

    }
}
