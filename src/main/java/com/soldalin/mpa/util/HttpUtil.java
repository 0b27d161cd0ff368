/*
 * Sends every request through one shared Volley queue by way of send(). send() copies the fields,
 * turns an api name into a server url with the token added, and shows the optional dialog. It
 * issues a POST when there are fields and a GET when there are none. Both outcomes dismiss the
 * dialog before any listener runs. The public overloads differ only in how they wrap the body:
 * passed through as text, read as JSON with bodyTo, read by Gson with toCallback, or handed to an
 * HttpCallBack with an empty header array.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.repository.UserSession;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The older version's HTTP calls (Volley). A name without a scheme is an api of the server:
 * Globle.Url + "/index/api/" + name + "?", sent with the user's token when the caller gave none.
 * The request family answers through Volley listeners, post and get through OnCallback or
 * HttpCallBack. The loading dialog, when given, shows until the answer.
 */
public class HttpUtil {

    /**
     * Callback for the Gson and text variants: onFinish comes first on every outcome, then
     * onSuccess or onFail.
     */
    public interface OnCallback<T> {
        void onFinish();

        void onSuccess(T result);

        default void onFail(Exception ex) {
        }
    }

    private static RequestQueue queue;

    /**
     * Created on first use with the application context and kept for the whole process;
     * synchronized so that two threads cannot build two queues.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AppContext.getInstance().getContext());
        }
        return queue;
    }

    private static String urlOf(String apiOrUrl, Map<String, String> params) {
        // A full url is used as given, and no token is added.
        if (apiOrUrl.startsWith("http")) {
            return apiOrUrl;
        }
        // The token goes only into a non-null params map, and a token the caller supplied is kept.
        // The api url ends in "?"; the fields travel in the POST body or, for get, are appended by
        // withQuery.
        if (params != null && !params.containsKey("token")) {
            params.put("token", UserSession.getToken());
        }
        return Globle.Url + "/index/api/" + apiOrUrl + "?";
    }

    /** POSTs the fields (GET when there are none) and hands the body text or the error on. */
    private static void send(String apiOrUrl, Map<String, String> fields, final Dialog dialog,
                             final Response.Listener<String> onBody, final Response.ErrorListener onError) {
        // Copied so the token added by urlOf never changes the caller's map; a null map stays null
        // and makes the request a GET.
        final Map<String, String> params = fields == null ? null : new HashMap<>(fields);
        String url = urlOf(apiOrUrl, params);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        StringRequest request = new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url,
                body -> {
                    dismiss(dialog);
                    onBody.onResponse(body);
                },
                error -> {
                    dismiss(dialog);
                    if (onError != null) {
                        onError.onErrorResponse(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Timeout from Globle.TimteOut, no retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(Globle.TimteOut, 0, 1f));
        queue().add(request);
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Gives the listener the body as text, or as a JSONObject when it listens for one. A lambda's
     * class names no type argument: one that takes a JSONObject refuses the text at its cast, before
     * any of its own code runs, and is then given the JSONObject.
     */
    @SuppressWarnings("unchecked")
    private static <T> Response.Listener<String> bodyTo(final Response.Listener<T> listener, final Response.ErrorListener onError) {
        return body -> {
            // Only a listener whose class declares Listener<JSONObject> skips the text attempt; a
            // lambda declares no type argument and is tried with text first.
            if (!wantsJson(listener)) {
                try {
                    ((Response.Listener<String>) listener).onResponse(body);
                    return;
                } catch (ClassCastException e) {
                    // Only a synthetic class, such as a lambda's, gets the JSON retry; a cast
                    // failure in a named class is rethrown.
                    if (!listener.getClass().isSynthetic()) {
                        throw e;
                    }
                }
            }
            try {
                ((Response.Listener<JSONObject>) listener).onResponse(new JSONObject(body));
            } catch (Exception e) {
                // A body that is no JSON object, or an exception thrown by the listener, reaches
                // onError wrapped in a VolleyError.
                if (onError != null) {
                    onError.onErrorResponse(new VolleyError(e));
                }
            }
        };
    }

    private static boolean wantsJson(Object listener) {
        // Looks only at the interfaces the listener's own class declares; a subclass of a typed
        // listener class therefore counts as wanting text.
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Response.Listener.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0] == JSONObject.class;
            }
        }
        return false;
    }

    private static <T> Response.Listener<String> toCallback(final OnCallback<T> callback, final Class<T> type) {
        return body -> {
            callback.onFinish();
            try {
                // String.class passes the body unchanged; any other type is parsed by Gson. A
                // parse error, or an exception from onSuccess itself, ends in onFail after
                // onFinish has already run.
                callback.onSuccess(type == String.class ? type.cast(body) : new Gson().fromJson(body, type));
            } catch (Exception e) {
                callback.onFail(e);
            }
        };
    }

    private static Response.ErrorListener toCallback(final OnCallback<?> callback) {
        return error -> {
            callback.onFinish();
            callback.onFail(error);
        };
    }

    // ---- request: Volley listeners ----

    public static void request(Activity activity, String api, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(api, params, null, listener, errorListener);
    }

    public static void request(Activity activity, String api, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener, Dialog dialog) {
        send(api, params, dialog, listener, errorListener);
    }

    public static <T> void request(Activity activity, String api, Map<String, String> params,
                                   Response.ErrorListener errorListener, Response.Listener<T> listener) {
        send(api, params, null, bodyTo(listener, errorListener), errorListener);
    }

    public static <T> void request(Activity activity, String api, ParamBuilder params,
                                   Response.ErrorListener errorListener, Response.Listener<T> listener) {
        // The ParamBuilder is turned into a map first, then takes the same path.
        request(activity, api, params.toMap(), errorListener, listener);
    }

    /** The body read by Gson as type. */
    public static <T> void request(Activity activity, String api, Map<String, String> params, Class<T> type, OnCallback<T> callback) {
        send(api, params, null, toCallback(callback, type), toCallback(callback));
    }

    public static void requestUrl(Activity activity, String url, Map<String, String> params,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener, Dialog dialog) {
        send(url, params, dialog, listener, errorListener);
    }

    public static void requestWithDialog(Activity activity, String url, Map<String, String> params,
                                         Response.Listener<String> listener, Dialog dialog) {
        send(url, params, dialog, listener, null);
    }

    // ---- post and get: callbacks ----

    public static void post(Activity activity, String url, Map<String, String> params, OnCallback<String> callback, Dialog dialog) {
        send(url, params, dialog, toCallback(callback, String.class), toCallback(callback));
    }

    /** The last argument is kept from the older signature; the dialog alone decides what shows. */
    public static void post(Activity activity, String url, Map<String, String> params, OnCallback<String> callback, Dialog dialog, Boolean unused) {
        post(activity, url, params, callback, dialog);
    }

    /** The body as a JSON object; a body that is none counts as a failure. */
    public static void post(Activity activity, String url, Map<String, String> params, NetworkCallbacks.ResponseListener listener,
                            Dialog dialog, Boolean unused) {
        // onStart runs before the request is queued, even before the dialog shows.
        listener.onStart(url);
        send(url, params, dialog, body -> {
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (Exception e) {
                // A body that is not a JSON object reaches only onFailure; none of the success
                // methods runs.
                listener.onFailure(e);
                return;
            }
            // A success calls three methods in a fixed order: text, then object, then onResponse
            // with the same object.
            listener.onSuccess(body);
            listener.onSuccess(json);
            listener.onResponse(json);
        }, listener::onFailure);
    }

    public static void post(Activity activity, String api, ParamBuilder params,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(api, params.toMap(), null, listener, errorListener);
    }

    public static void post(Activity activity, String url, Map<String, String> params, HttpCallBack callBack, Dialog dialog, Boolean unused) {
        // A null map becomes an empty one, so the call stays a POST and an api name still gets the
        // token. An error with no message reaches onFailed as the text "null".
        send(url, params == null ? new HashMap<>() : params, dialog, toHttpCallBack(callBack), error -> callBack.onFailed(String.valueOf(error.getMessage())));
    }

    public static void get(Activity activity, String url, Map<String, String> params, HttpCallBack callBack, Dialog dialog) {
        // Copied so urlOf can add the token to the query without touching the caller's map.
        Map<String, String> query = params == null ? new HashMap<>() : new HashMap<>(params);
        // For example, the api "user/info" with {id=3} becomes Globle.Url +
        // "/index/api/user/info?id=3&token=<token>", in the map's iteration order. send then
        // receives null fields, so the request is a GET.
        String full = withQuery(urlOf(url, query), query);
        send(full, null, dialog, toHttpCallBack(callBack), error -> callBack.onFailed(String.valueOf(error.getMessage())));
    }

    private static String withQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A separator is added only when the url does not already end in "?" or "&": "?"
                // when the url has none yet, else "&".
                char last = sb.length() == 0 ? '?' : sb.charAt(sb.length() - 1);
                if (last != '?' && last != '&') {
                    sb.append(sb.indexOf("?") < 0 ? '?' : '&');
                }
                // Keys and values are form-encoded in UTF-8, so a space becomes "+"; a null value
                // is sent as "null".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static void get(String url, OnCallback<String> callback, Dialog dialog) {
        // A GET with no fields: an api name becomes its server url but gets no token.
        send(url, null, dialog, toCallback(callback, String.class), toCallback(callback));
    }

    private static Response.Listener<String> toHttpCallBack(HttpCallBack callBack) {
        // Volley's StringRequest passes no headers here, so the callback always receives an empty
        // array.
        return body -> callBack.onSuccess(body, new Header[0]);
    }
}
