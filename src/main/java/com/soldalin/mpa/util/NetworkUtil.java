package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.RequestParams;

/**
 * The older version's requests to its server. Each request is one of the NetworkUtil$N runnables,
 * started on the caller's main thread (the async client answers on the thread that starts it).
 * This class has no nested or anonymous classes, so its class files never clash with theirs.
 */
public class NetworkUtil {

    private static void start(Activity context, Runnable request) {
        if (context != null) {
            context.runOnUiThread(request);
        } else {
            request.run();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** GET; on failure the hint (when not null) is shown. */
    public static void getToServer(Activity context, String url, RequestParams params, Interface.GetDataFromServer getDataFromServer,
                                   Dialog dialog, int timeout, String hint) {
        start(context, new NetworkUtil$2(timeout, url, params, dialog, context, getDataFromServer, hint));
    }

    public static void getToServer(Activity context, String url, RequestParams params, Interface.GetDataFromServer getDataFromServer,
                                   Dialog dialog, int timeout) {
        getToServer(context, url, params, getDataFromServer, dialog, timeout, null);
    }

    /** GET of a full url, with no screen. */
    public static void getToServerByAllUrl(String url, Interface.GetDataFromServer getDataFromServer, Dialog dialog, int timeout) {
        start(null, new NetworkUtil$2(timeout, url, null, dialog, null, getDataFromServer, null));
    }

    public static void getToServerFoString(Activity context, String url, RequestParams params, Interface.GetDataFromServer getDataFromServer,
                                           Dialog dialog, int timeout) {
        start(context, () -> {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            client.setTimeout(timeout);
            client.get(context, url, params, new NetworkUtilText(dialog, getDataFromServer));
        });
    }

    /** GET for a list: a body that is no JSON object shows ll_nothing instead of lv_message. */
    public static void getToServer1(Activity context, String url, RequestParams params, Interface.GetDataFromServer getDataFromServer,
                                    Dialog dialog, int timeout, android.widget.ListView lv_message, android.widget.LinearLayout ll_nothing, String hint) {
        start(context, new NetworkUtil$4(timeout, url, params, dialog, context, getDataFromServer, lv_message, ll_nothing, hint));
    }

    /** POST; on failure the hint (when not null) is shown. */
    public static void postToServer(Activity context, String url, RequestParams params, Interface.GetDataFromServer getDataFromServer,
                                    Dialog dialog, int timeout, String hint) {
        start(context, new NetworkUtil$9(timeout, url, params, dialog, context, false, getDataFromServer, hint));
    }

    public static void postToServer3(Activity context, String url, RequestParams params, Interface.GetDataFromServer getDataFromServer,
                                     Dialog dialog, int timeout) {
        start(context, new NetworkUtil$5(timeout, url, dialog, context, params, getDataFromServer));
    }

    /** POST; with silent set, a success leaves the dialog open for the caller's next step. */
    public static void postToServer5(Activity context, String url, RequestParams params, Interface.GetDataFromServer getDataFromServer,
                                     Dialog dialog, int timeout, boolean silent) {
        start(context, new NetworkUtil$8(timeout, url, params, dialog, context, silent, getDataFromServer));
    }

    /** POST with both: silent leaves the dialog open after a success, the hint is the failure toast. */
    public static void postToServer5(Activity context, String url, RequestParams params, Interface.GetDataFromServer getDataFromServer,
                                     Dialog dialog, int timeout, boolean silent, String hint) {
        start(context, new NetworkUtil$9(timeout, url, params, dialog, context, silent, getDataFromServer, hint));
    }
}
