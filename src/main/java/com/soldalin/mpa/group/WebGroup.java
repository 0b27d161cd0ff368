/*
 * Hosts a web page inside a given ViewGroup, with a loading and error overlay around it. attach
 * creates the WebView and configures it with JavaScript, DOM storage and a JavaScript bridge named
 * "app". It then wraps the view in a LoadingLayout and calls loadPage, so attach must run before
 * loadPage or getWebView, and release ends the cycle. loadPage shows the loading state, then shows
 * the error state when no network is reported or loads the URL. PageWebViewClient switches the
 * overlay to content or error as load callbacks arrive, and retry on the error view goes through
 * PageLoadListener back to loadPage with the URL given to attach.
 */
package com.soldalin.mpa.group;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.ui.loading.LoadingLayout;
import com.soldalin.mpa.ui.loading.RetryListener;
import com.soldalin.mpa.util.NetworkUtil;

import java.lang.ref.WeakReference;

public class WebGroup {

    // 上下文
    Context context;

    /**
     * Null until attach runs and null again after release.
     */
    private WebView webView;
    /**
     * Package-visible so PageWebViewClient can switch it between content and error. It is set in
     * attach and nulled by release, which is why the client checks it for null.
     */
    LoadingLayout loadingView;

    public WebGroup(Context context) {
        super();
        this.context = context;
    }

    /**
     * 配置WebView
     */
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        // Pages reach this object as app in JavaScript, so app.finish() from a page closes the
        // screen.
        webView.addJavascriptInterface(new JavascriptObj(context), "app");
        // 设置WebViewClient
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new PageChromeClient(this));
    }

    /**
     * 加载页面
     */
    final void loadPage(String url) {
        // The loading state is shown in both branches, so the offline branch replaces it with the
        // error view at once.
        loadingView.showLoading();
        // When offline the URL is not requested at all; retry from the error view comes back here
        // and checks the network again.
        if (!NetworkUtil.isNetworkAvailable(MPAApplication.appContext)) {
            loadingView.showError("");
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * 挂载到viewGroup
     *
     * @return 创建的WebView
     */
    public View attach(ViewGroup viewGroup, String url) {
        // 加入并配置WebView
        webView = new WebView(context);
        viewGroup.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Configuration, including the web client, happens before any URL is loaded, so the first
        // load's callbacks reach PageWebViewClient.
        configureWebView(webView);
        final PageLoadListener pl = new PageLoadListener(this, url);
        // The overlay must exist before loadPage, which uses loadingView at once; swapping these
        // two lines would throw a NullPointerException.
        loadingView = new LoadingLayout(webView, pl);
        loadPage(url);
        return webView;
    }

    /**
     * 加载到的webView
     */
    public WebView getWebView() {
        return webView;
    }

    public static class JavascriptObj {
        private WeakReference<Context> contextRef;

        public JavascriptObj(Context context) {
            // The weak reference keeps the JavaScript bridge from holding the context alive on its
            // own.
            contextRef = new WeakReference<>(context);
        }

        /**
         * Callable from page JavaScript; it closes the Activity only while the context is still
         * reachable, and a context that is not an Activity fails the cast with ClassCastException.
         */
        @JavascriptInterface
        public void finish() {
            if (contextRef != null && contextRef.get() != null) {
                ((Activity) contextRef.get()).finish();
            }
        }
    }

    /**
     * 加载完成
     */
    public void onLoadFinished(String url) {
    }


    /**
     * 释放，用于界面关闭时候调用
     */
    public void release() {
        // After this, getWebView returns null and loadPage throws. The view is hidden, removed from
        // its parent and destroyed.
        loadingView = null;
        // The view is hidden and detached before destroy; the instanceof check skips removal when
        // the parent is not a ViewGroup.
        webView.setVisibility(View.GONE);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        webView = null;
    }

    /** Retry on the error view loads the page again. */
    static class PageLoadListener implements RetryListener {
        private final WebGroup group;
        private final String url;

        PageLoadListener(WebGroup group, String url) {
            this.group = group;
            this.url = url;
        }

        @Override
        public void onRetry() {
            // Reloads the URL given to attach, so each retry runs the network check and shows the
            // loading state again.
            group.loadPage(url);
        }
    }

    /** Pages open in this WebView; a loaded page replaces the overlay, a failed one shows the error. */
    static class PageWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
        private final WebGroup group;
        /**
         * True once an error is reported for the load in progress; onPageStarted clears it for
         * each new page.
         */
        private boolean failed;

        PageWebViewClient(WebGroup group) {
            this.group = group;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link navigates inside this same WebView, and returning true marks the
            // navigation as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            failed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Content is shown only if no error came in since the page started, so an error view
            // stays up; the null check covers callbacks that arrive after release.
            if (group.loadingView != null && !failed) {
                group.loadingView.showContent();
            }
            // Runs for every finished load, failed or not.
            group.onLoadFinished(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            failed = true;
            if (group.loadingView != null) {
                // A null description becomes an empty message.
                group.loadingView.showError(description == null ? "" : description);
            }
        }
    }

    /** Page titles and progress. */
    static class PageChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
        private final WebGroup group;

        PageChromeClient(WebGroup group) {
            this.group = group;
        }
    }
}
