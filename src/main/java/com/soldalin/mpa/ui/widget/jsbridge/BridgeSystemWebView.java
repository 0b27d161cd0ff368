/*
 * Wraps an Android WebView as a JsBridge that passes JSON messages both ways between app handlers
 * and page code. Page messages arrive through PageInterface.send and move to the main thread.
 * There each is either an answer, matched to a stored callback by responseId, or a call, routed by
 * name to a registered handler along with a responder that posts the reply back. Outgoing messages
 * go through dispatch, which queues them from page start until the page finishes and the bridge
 * script is injected, then sends the queue in order. The two client classes forward page events,
 * URL decisions, file requests, certificate errors and file choosing to the listener.
 */
package com.soldalin.mpa.ui.widget.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge on the system web view. The page side (asset bridge.js, injected when a page
 * finishes) posts JSON messages to the "AndroidBridge" interface: {handlerName, data, callbackId}
 * for a call, {responseId, responseData} for an answer; the app sends the same shapes to
 * WebViewJavascriptBridge._handleMessageFromNative.
 */
public class BridgeSystemWebView implements JsBridge {
    /**
     * Page JavaScript reaches PageInterface under this name on window, as AndroidBridge.send(...).
     */
    public static final String INTERFACE_NAME = "AndroidBridge";

    private final WebView webView;
    private final BridgeWebListener listener;
    /**
     * Keyed by handler name; registering a name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Answer callbacks for app-initiated calls, keyed by the callbackId sent; each is removed when
     * its answer arrives, so a second answer with the same id finds nothing.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Messages for the page sent before its bridge script ran; null once it has. */
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Counter for callback ids; together with the time it keeps each id distinct within this
     * bridge.
     */
    private long uniqueId;

    public BridgeSystemWebView(Context context, BridgeWebListener listener) {
        this.listener = listener;
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Exposes PageInterface to page JavaScript under INTERFACE_NAME; only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(new PageInterface(), INTERFACE_NAME);
        webView.setWebViewClient(new BridgeClient());
        webView.setWebChromeClient(new BridgeChromeClient());
    }

    /** The page's end of the bridge; JavaScript calls it off the main thread. */
    public class PageInterface {
        @JavascriptInterface
        public void send(String message) {
            // The WebView calls interface methods on a background thread, so the message is handed
            // to the main thread before the maps are read.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handleMessage(message);
            } else {
                mainHandler.post(() -> handleMessage(message));
            }
        }
    }

    private void handleMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON is dropped with no reply.
            return;
        }
        // With a null fallback, optString gives null when the key is absent, which tells answers
        // from calls.
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(message.optString("responseData", ""));
            }
            return;
        }
        String callbackId = message.optString("callbackId", null);
        // Handed to the handler to reply with; when the page sent no callbackId it expects no
        // answer and replying does nothing. A null reply is sent as an empty string.
        CallBackFunction responder = data -> {
            if (callbackId == null) return;
            JSONObject answer = new JSONObject();
            try {
                answer.put("responseId", callbackId);
                answer.put("responseData", data == null ? "" : data);
            } catch (JSONException ignored) {
            }
            dispatch(answer);
        };
        BridgeHandler handler = handlers.get(message.optString("handlerName", ""));
        // A name with no registered handler gets neither a handler call nor a reply.
        if (handler != null) {
            handler.handler(message.optString("data", ""), responder);
        }
    }

    private void dispatch(JSONObject message) {
        // Until the page's bridge script has run, the receiving function does not exist, so
        // messages wait in the queue.
        if (startupMessages != null) {
            startupMessages.add(message);
            return;
        }
        // JSONObject.quote turns the JSON into a JavaScript string literal, so the page receives
        // the message as a string: {"a":1} becomes "{\"a\":1}".
        String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        // loadUrl runs on the main thread; calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(script);
        } else {
            mainHandler.post(() -> webView.loadUrl(script));
        }
    }

    @Override
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored rather than stored.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    @Override
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            // Plain send calls pass no name, so none is sent.
            if (handlerName != null) message.put("handlerName", handlerName);
            message.put("data", data == null ? "" : data);
            if (responseCallback != null) {
                // The third call at time t gets the id java_cb_3_t.
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException ignored) {
        }
        dispatch(message);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        callHandler(null, data, responseCallback);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        // Null headers use the one-argument loadUrl.
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // Empties both maps so handlers and pending answer callbacks are released along with the
        // view.
        handlers.clear();
        responseCallbacks.clear();
        webView.destroy();
    }

    @Override
    public View getWebView() {
        return webView;
    }

    private void injectBridgeScript() {
        // The listener supplies the asset name; null skips injection.
        String name = listener.getBridgeJsName();
        if (name == null) return;
        try (InputStream in = webView.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            webView.loadUrl("javascript:" + out.toString("UTF-8"));
        } catch (IOException ignored) {
        }
    }

    private class BridgeClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The listener decides whether the app takes the URL; true stops the WebView from
            // loading it.
            return listener.shouldOverrideUrl(listener, request.getUrl().toString(), request.isRedirect());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The older callback carries no redirect flag, so false is passed.
            return listener.shouldOverrideUrl(listener, url, false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new page starts a fresh queue, because its bridge script is not loaded yet;
            // messages sent from now on wait until it finishes.
            if (startupMessages == null) startupMessages = new ArrayList<>();
            listener.onPageStarted(url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injection comes before the flush so the queued messages find the bridge function.
            // The queue is cleared before dispatching so those calls reach the page instead of
            // landing back in the list being iterated.
            injectBridgeScript();
            List<JSONObject> pending = startupMessages;
            startupMessages = null;
            if (pending != null) {
                for (JSONObject message : pending) dispatch(message);
            }
            listener.onPageFinished(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String path = listener.interceptRequest(request.getUrl().toString());
            // If the listener gives a path to an existing local file, that file is served as the
            // response with type image/jpeg; otherwise the WebView loads the request as usual.
            if (path != null && new File(path).isFile()) {
                try {
                    return new WebResourceResponse("image/jpeg", "UTF-8", new FileInputStream(path));
                } catch (FileNotFoundException ignored) {
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            // The listener receives only the handler's cancel as its action, so from here the load
            // can be stopped but not continued.
            listener.onSslError(error.getUrl(), error.toString(), handler::cancel);
        }
    }

    private class BridgeChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            listener.onReceivedTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            listener.onProgressChanged(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app shows the chooser and delivers the result
            // through the callback.
            listener.openFileChooser(filePathCallback::onReceiveValue);
            return true;
        }
    }
}
