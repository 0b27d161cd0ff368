/*
 * Hosts a web page in the smtt WebView with JavaScript on, plus a "JsWriteApp" bridge that lets
 * the page share a link to QQ or WeChat through ShareSDK's OnekeyShare, or copy text to the
 * clipboard. The base-class hooks depend on each other: initBundle shows the title read in
 * initViews, while initData and bindListeners use views found in initBundle. bindListeners shows a
 * progress dialog and loads the page, and the web client dismisses it when loading finishes. A
 * load error swaps the page for a retry view that reloads the same url. Bridge calls hand UI work
 * to PageHandler.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivity;
import com.soldalin.mpa.model.ShareModel;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.NetWorkErrorView;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedDownload extends BaseActivity implements View.OnClickListener
{
    WebView webView;
    private WebSettings webSettings;
    private ImageView backButton;
    Dialog loadingDialog8;
    RelativeLayout errorLayout;

    private TextView titleView;
    private String title;

    /**
     * These share fields are static, so all instances share them, and each recommendShare call
     * overwrites them.
     */
    public static String shareUrl = "";
    public static String shareTitle = "";
    public static String shareImageUrl = "";
    boolean shareEnabled = false;

    String url = "";
    private String content="";

    /**
     * Set on every onResume and cleared once a share starts, so a second share request is ignored
     * until the activity resumes again.
     */
    private boolean pageReady;//显示页面之后才能分享

    @Override
    protected void initViews() {
        loadingDialog8 = DialogUtil.createProgressDialog(this);
        url = getIntent().getStringExtra("url");
        url = WindowUtil.formatUrl(url, this);

        title = getIntent().getStringExtra("title");

        // Set up here, before the page can request a share.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);

        webView.setWebViewClient(new DownloadWebViewClient(this));
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initBundle(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_coupon);

        webView = (WebView) findViewById(R.id.activity_my_coupon_webview);
        backButton = (ImageView) findViewById(R.id.base_iv_back);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
        titleView = (TextView) findViewById(R.id.base_tv_title);
        ScreenUtil.initScale(this, false, 720, 1280);
        ScreenUtil.scaleView(webView);

        titleView.setText(title);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Web settings are applied in initBundle, before bindListeners loads the page.
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient());
    }

    @Override
    protected void bindListeners() {
        // what=1 makes PageHandler show the progress dialog, and onPageFinished dismisses it. The
        // bridge is added before loadUrl so the first page load can call it. Any exception here is
        // caught and ignored.
        try {

            Message msgs = new Message();
            msgs.what = 1;
            handler.sendMessage(msgs);

            webView.addJavascriptInterface(new JsBridge(), "JsWriteApp");

            webView.loadUrl(url);
        } catch (Exception e) {
        }
    }

    /**
     * Fills an OnekeyShare from the static share fields and content and shows it in dialog mode
     * for the one given platform.
     */
    private void share(String platformStr){

        cn.sharesdk.onekeyshare.OnekeyShare oks = new cn.sharesdk.onekeyshare.OnekeyShare();
        oks.setPlatform(platformStr);
        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareUrl);
        oks.setText(content);
        oks.setImageUrl(shareImageUrl);
        oks.setUrl(shareUrl);
        oks.setComment(content);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.show(RecommendedDownload.this);
    }

    /**
     * Each call adds a new error view, and onRetry later removes all of them.
     */
    public void showNetworkError() {
        errorLayout.setVisibility(View.VISIBLE);

        NetWorkErrorView networkErrorView = new NetWorkErrorView(this);
        View networkErrorLayout = networkErrorView.getView();
        networkErrorView.setOnRetryListener(new ErrorRetryListener(this));
        errorLayout.addView(networkErrorLayout);
    }

    @Override
    public void onClick(View v) {
        // The back button steps through the page history first and closes the screen only when
        // there is none.
        switch (v.getId()) {
            case R.id.base_iv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // destroy() is wrapped so that an exception while tearing down the WebView is only
                // logged.
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps through page history; with none left, the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        pageReady=true;
    }

    /**
     * Created while the activity is built on the main thread, so its messages are handled there
     * even when a bridge thread sends them.
     */
    Handler handler = new PageHandler(this);

    class JsBridge {
        public JsBridge() {}

        @JavascriptInterface
        public void recommendShare(String json) {

            ShareModel model = new Gson().fromJson(json, ShareModel.class);

            shareTitle = model.getTitle();
            shareImageUrl = model.getImageUrl();
            content = model.getContent();
            shareUrl = model.getLinkUrl();

            if(pageReady){
                if (model.getShareType().equals("1")) { // QQ好友
                    share(QQ.NAME);
                } else if (model.getShareType().equals("2")) {//微信好友
                    share(Wechat.NAME);
                }

                pageReady=false;
            }
        }

        @JavascriptInterface
        public void copyClipboard(String json) {
            try {
                JSONObject object = new JSONObject(json);
                String content = object.getString("content");

                Message message=new Message();
                message.what=3;
                message.obj=content;
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** 1: a load starts (progress shows); 3: copies the page's text to the clipboard. */
    static class PageHandler extends Handler {
        private final RecommendedDownload activity;

        PageHandler(RecommendedDownload activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Skips showing the dialog once the activity is finishing.
                if (activity.loadingDialog8 != null && !activity.isFinishing()) {
                    activity.loadingDialog8.show();
                }
            } else if (msg.what == 3) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
                        .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", (String) msg.obj));
                android.widget.Toast.makeText(activity, "复制成功", android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }

    static class DownloadWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
        private final RecommendedDownload activity;

        DownloadWebViewClient(RecommendedDownload activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (activity.loadingDialog8 != null && activity.loadingDialog8.isShowing()) {
                activity.loadingDialog8.dismiss();
            }
            activity.shareEnabled = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.setVisibility(View.GONE);
            activity.showNetworkError();
        }
    }

    static class ErrorRetryListener implements NetWorkErrorView.OnRetryListener {
        private final RecommendedDownload activity;

        ErrorRetryListener(RecommendedDownload activity) {
            this.activity = activity;
        }

        @Override
        public void onRetry() {
            // Clears every error view, shows the WebView again and reloads the url that initViews
            // formatted.
            activity.errorLayout.removeAllViews();
            activity.errorLayout.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
            activity.webView.loadUrl(activity.url);
        }
    }
}
