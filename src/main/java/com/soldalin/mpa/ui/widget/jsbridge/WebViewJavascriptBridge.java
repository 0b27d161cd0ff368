/*
 * Sends string data over a web view bridge, optionally with a reply callback.
 */
package com.soldalin.mpa.ui.widget.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
