package com.soldalin.mpa.util;

import org.json.JSONObject;

/**
 * The older version's JSON answer callbacks. The request reports its start, then the body as
 * text and as an object (under both names the screens use); each screen takes what it needs.
 */
public class NetworkCallbacks {

    public interface ResponseListener {
        default void onStart(String url) {
        }

        default void onSuccess(String content) {
        }

        default void onSuccess(JSONObject data) {
        }

        default void onResponse(JSONObject response) {
        }

        void onFailure(Throwable e);
    }
}
