/*
 * Handler for the POST started by NetworkUtil$5. On success it dismisses the dialog, logs the body
 * and passes the parsed JSON object to onSuccess. On failure it dismisses the dialog, may hide a
 * layout in MainActivity, then calls onFail and shows a fixed failure toast.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.soldalin.mpa.activity.MainActivity;
import com.soldalin.mpa.app.MPAApplication;

import org.apache.http.Header;
import org.json.JSONObject;

class NetworkUtil$5$1 extends AsyncHttpResponseHandler {

    final NetworkUtil$5 outer;

    private final Dialog dialog;

    private final Interface.GetDataFromServer getDataFromServer;

    private final Activity context;

    NetworkUtil$5$1(NetworkUtil$5 outer, Dialog dialog, Interface.GetDataFromServer getDataFromServer, Activity context) {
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
        } catch (Exception e) {
            e.printStackTrace();
            getDataFromServer.onFail(e);
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable e) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            // The layout from getTitleLayout is hidden only when MPAApplication.isBrowse is false.
            // The instanceof test keeps the cast from failing when another activity made the
            // request.
            if (!MPAApplication.isBrowse && context instanceof MainActivity) {
                ((MainActivity) context).getTitleLayout().setVisibility(View.GONE);
            }
            getDataFromServer.onFail(e);
            // The empty catch swallows any exception from the layout, onFail or the toast. So if
            // onFail throws, the toast is skipped.
            CommonFuction.showToast(context, "网络请求失败，请稍候再试！");
        } catch (Exception e2) {
        }
    }
}
