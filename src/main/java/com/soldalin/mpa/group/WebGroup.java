package com.soldalin.mpa.group;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.loading.LoadingOverlay;
import com.soldalin.mpa.util.NetworkUtil;

import java.lang.ref.WeakReference;

/**
 * Hosts one WebView in a given ViewGroup with a loading overlay. Call attach before loadPage or
 * getWebView, and call release when the screen closes.
 */
public class WebGroup {

    // 上下文
    Context context;

    private WebView webView;
    LoadingOverlay loadingView;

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
        // Page scripts reach JavascriptObj under the name "app", so renaming it breaks their
        // calls.
        webView.addJavascriptInterface(new JavascriptObj(context), "app");
        // 设置WebViewClient
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new PageChromeClient(this));
    }

    /**
     * 加载页面
     */
    final void loadPage(String url) {
        // The overlay is shown first so the offline branch can switch it to the error state.
        loadingView.showLoading();
        if (!NetworkUtil.isNetworkAvailable(MPAApplication.appContext)) {
            // With no network the URL is neither loaded nor kept.
            loadingView.showError(1, "");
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
        // Configured before loadPage so JavaScript and the "app" bridge are active for the first
        // page.
        configureWebView(webView);
        final PageLoadListener pl = new PageLoadListener(this, url);
        // Must exist before loadPage, which calls showLoading on it.
        loadingView = new LoadingOverlay(viewGroup, pl);
        loadPage(url);
        return webView;
    }

    /**
     * 加载到的webView
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Holds the Context weakly so page scripts cannot keep a closed screen alive. finish casts the
     * Context to Activity.
     */
    public static class JavascriptObj {
        private WeakReference<Context> contextRef;

        public JavascriptObj(Context context) {
            contextRef = new WeakReference<>(context);
        }

        /**
         * Without this annotation, page scripts cannot call the method on newer Android versions.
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
        // After this, getWebView returns null and loadPage throws. The view is hidden but stays in
        // its parent.
        loadingView = null;
        webView.setVisibility(View.GONE);
        webView = null;
    }
}
