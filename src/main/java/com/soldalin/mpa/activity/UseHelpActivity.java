/*
 * Shows a fixed help web page, kept hidden until it loads without error, with a network error view
 * and retry when loading fails. The page's JavaScript can call android.linkServer(), which
 * registers this activity with AliImEvent and calls its openService. The back key and the
 * on-screen back button both step back through the web history first, and leave only when there is
 * none. HelpWebViewClient tracks loadFailed per load: onPageStarted clears it, and onReceivedError
 * sets it and shows the error view. onPageFinished reveals the page only when the flag is still
 * clear.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.views.NetWorkErrorView;

public class UseHelpActivity extends Activity {

    WebView webView;
    private WebSettings webSettings;
    RelativeLayout errorLayout;
    /**
     * The only address loaded; retry reloads this same URL.
     */
    private String helpUrl = "http://www.album-app.example/Index/Api/androidPrintHelp";
    boolean loadFailed = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, UseHelpActivity.class);
        context.startActivity(intent);
    }

    class HelpJsInterface {

        public HelpJsInterface() {
        }

        /**
         * The annotation is what lets page JavaScript call this method on API 17 and later.
         */
        @JavascriptInterface
        public void linkServer() {
            AliImEvent.getInstance(UseHelpActivity.this).register(
                    UseHelpActivity.this);
            AliImEvent.getInstance(UseHelpActivity.this).openService(
                    UseHelpActivity.this);
        }
    }

    /**
     * Each call adds a fresh error view to errorLayout; retry removes them all, so repeated
     * failures do not stack views.
     */
    public void showNetworkError() {
        errorLayout.setVisibility(View.VISIBLE);
        NetWorkErrorView errorView = new NetWorkErrorView(this);
        View view = errorView.getView();
        errorView.setRetryListener(new NetworkRetryListener(this));
        errorLayout.addView(view);
    }

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
        findViewById(R.id.base_iv_back).setOnClickListener(new HelpBackClickListener(this));

        webView = (WebView) findViewById(R.id.webview);
        // Hidden until a load finishes without error, so a half-loaded or failed page is never
        // shown.
        webView.setVisibility(View.INVISIBLE);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new HelpWebViewClient(this));
        webView.addJavascriptInterface(new HelpJsInterface(), "android");
        webView.loadUrl(helpUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history while there is any, and only then falls through to
        // the default handling that closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    static class HelpBackClickListener implements View.OnClickListener {
        private final UseHelpActivity activity;

        HelpBackClickListener(UseHelpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.finish();
            }
        }
    }

    /** Shows the page once loaded, or the error view. */
    static class HelpWebViewClient extends android.webkit.WebViewClient {
        private final UseHelpActivity activity;

        HelpWebViewClient(UseHelpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            activity.loadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!activity.loadFailed) {
                activity.errorLayout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            activity.loadFailed = true;
            view.setVisibility(View.INVISIBLE);
            activity.showNetworkError();
        }
    }

    static class NetworkRetryListener implements View.OnClickListener {
        private final UseHelpActivity activity;

        NetworkRetryListener(UseHelpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Old error views are cleared before reloading, so a new failure adds exactly one view
            // again.
            activity.errorLayout.removeAllViews();
            activity.errorLayout.setVisibility(View.GONE);
            activity.webView.loadUrl(activity.helpUrl);
        }
    }
}
