package com.soldalin.mpa.ui.widget.jsbridge;

import android.view.View;

import java.util.Map;

/**
 * A web view with a JavaScript bridge: the page calls registered handlers, the app calls the
 * page's handlers, and the web view is driven through it.
 */
public interface JsBridge extends JsHandlerRegistry, WebViewJavascriptBridge {

    void callHandler(String handlerName, String data, CallBackFunction responseCallback);

    void loadUrl(String url, Map<String, String> headers);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void reload();

    boolean canGoBack();

    void goBack();

    void onPause();

    void onResume();

    void onDestroy();

    View getWebView();
}
