package com.soldalin.mpa.util;

import org.json.JSONObject;

/**
 * The older version's server callbacks: the body as an object and as text, or the failure.
 */
public class Interface {

    public interface GetDataFromServer {
        default void onSuccess(JSONObject jsonInfo) {
        }

        default void onSuccess(String jsonInfo) {
        }

        default void onFail(Throwable throwable) {
        }
    }

    /** A handler of the print page's JS operations. */
    public interface JSOperateHandler {
    }

    public interface SucessFromServer {
        default void onSuccess(JSONObject jsonInfo) {
        }

        default void onSuccess(String jsonInfo) {
        }

        default void onFail(Throwable throwable) {
        }
    }
}
