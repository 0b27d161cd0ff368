/*
 * Callback receiving a string reply; its default respond simply forwards to onCallBack.
 */
package com.soldalin.mpa.ui.widget.jsbridge;

public interface CallBackFunction extends JsCallback {
    void onCallBack(String data);

    @Override
    default void respond(String data) {
        onCallBack(data);
    }
}
