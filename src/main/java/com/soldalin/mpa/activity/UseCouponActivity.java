/*
 * Shows a coupon web page inside a frame whose background art and height depend on the "count"
 * extra. initViews reads the extras and screen size, and initBundle inflates the layout and sizes
 * it from couponCount and screenHeight. initData and bindListeners use views found in initBundle,
 * so the hooks must run in the order initViews, initBundle, then the other two. Each load posts
 * message 1 so the handler shows the loading dialog. CouponWebViewClient dismisses that dialog
 * when the page finishes, then shows either the page with the coupon count or, after an error, the
 * error layout with count 0.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivity;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.ScreenUtil2;
import com.soldalin.mpa.util.WindowUtil;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class UseCouponActivity extends BaseActivity implements View.OnClickListener {

    WebView webView;
    private WebSettings webSettings;
    RelativeLayout errorLayout;
    Dialog dialog;
    LinearLayout bottomLayout;
    TextView numberView;
    private TextView reloadButton;
    private ImageView couponBackButton, errorIcon;
    private int screenWidth, screenHeight;
    /**
     * Set only by onReceivedError and cleared only by the reload button; while set, onPageFinished
     * leaves the error layout in place.
     */
    boolean loadFailed = false;
    private String couponUrl = "";
    int couponCount = 0;

    @Override
    protected void initViews() {
        couponCount = getIntent().getIntExtra("count", 0);
        couponUrl = getIntent().getStringExtra("url");
        // The loaded address is the "url" extra after WindowUtil.buildUrl, not the raw extra.
        couponUrl = WindowUtil.buildUrl(couponUrl, this);
        dialog = DialogUtil.createLoadingDialog(this);
        screenWidth = ScreenUtil2.getScreenWidth(this);
        screenHeight = ScreenUtil2.getScreenHeight(this);

        // 扣除导航栏高度
        WindowManager wm = this.getWindowManager();
        // Height excludes the navigation bar: a 1920 px screen with a 120 px bar gives 1800, which
        // all later sizing uses.
        if (WindowUtil.hasNavigationBar(wm)) {
            screenHeight -= WindowUtil.getNavigationBarHeight(wm);
        }

    }

    @Override
    protected void initData() {
        reloadButton.setOnClickListener(this);
        couponBackButton.setOnClickListener(this);
        webView.setWebViewClient(new CouponWebViewClient(this));
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void initBundle(Bundle savedInstanceState) {
        setContentView(R.layout.activity_use_coupon);
        webView = (WebView) findViewById(R.id.activity_use_coupon_webview);
        errorLayout = (RelativeLayout) findViewById(R.id.activity_use_coupon_error);
        bottomLayout = (LinearLayout) findViewById(R.id.use_coupon_ll);
        numberView = (TextView) findViewById(R.id.use_coupon_number_tv);
        errorIcon = (ImageView) findViewById(R.id.iv_error);
        reloadButton = (TextView) findViewById(R.id.tv_reload);
        couponBackButton = (ImageView) findViewById(R.id.use_coupon_back);

        RelativeLayout webLayout = (RelativeLayout) findViewById(R.id.rl_webview);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        // A count of 0, the default, or a negative count matches neither branch and keeps the
        // layout's own backgrounds and sizes.
        if (couponCount == 1) {
            topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_coupon_top1));
            webLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_coupon_bottom1));
            // With screenHeight 1800, one coupon makes the web area 630 px tall and the error icon
            // 180 by 180 px.
            ScreenUtil2.setViewSize(webLayout, webLayout.getWidth(), (int) (screenHeight * 0.35));
            ScreenUtil2.setViewSize(errorIcon, (int) (screenHeight * 0.1), (int) (screenHeight * 0.1));
        } else if (couponCount >= 2) {
            topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_coupon_top2));
            webLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_coupon_bottom2));
            // Two or more coupons make the web area 954 px tall for the same 1800 px height and
            // position the error icon with 180 px values instead of resizing it.
            ScreenUtil2.setViewSize(webLayout, webLayout.getWidth(), (int) (screenHeight * 0.53));
            ScreenUtil2.setViewMargins(errorIcon, (int) (screenHeight * 0.10), (int) (screenHeight * 0.10), 0, (int) (screenHeight * 0.1), 0, 0);
        }

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Wide viewport plus overview mode scale the page to fit the WebView's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void bindListeners() {
        // The dialog is shown through the handler's queue rather than directly, so its show runs
        // after this callback returns.
        Message message = new Message();
        message.what = 1;
        messageHandler.sendMessage(message);
        webView.addJavascriptInterface(new JavascriptBridge(), "android");
        webView.loadUrl(couponUrl);
    }

    Handler messageHandler = new CouponLoadHandler(this);


    /**
     * Count 0 is shown here, replacing the coupon count that onPageFinished sets on success.
     */
    public void showError() {
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        numberView.setText("0");
        bottomLayout.setBackgroundResource(R.drawable.coupon_dialog_bottom_shape);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                Message message = new Message();
                message.what = 1;
                messageHandler.sendMessage(message);
                // Cleared before loading again so that a successful reload's onPageFinished shows
                // the page again.
                loadFailed = false;
                webView.loadUrl(couponUrl);
                break;
            case R.id.use_coupon_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Any exception from destroy is printed and swallowed, so teardown continues.
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    class JavascriptBridge {

        public JavascriptBridge() {
        }
    }

    /** Message 1: a load starts, so the loading dialog shows. */
    static class CouponLoadHandler extends Handler {
        private final UseCouponActivity activity;

        CouponLoadHandler(UseCouponActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips showing when the activity is finishing, since a dialog cannot be shown on a
            // window that is going away.
            if (msg.what == 1 && activity.dialog != null && !activity.isFinishing()) {
                activity.dialog.show();
            }
        }
    }

    /** Shows the page or, when it failed, the error layout. */
    static class CouponWebViewClient extends android.webkit.WebViewClient {
        private final UseCouponActivity activity;

        CouponWebViewClient(UseCouponActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (activity.dialog != null && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            if (!activity.loadFailed) {
                activity.errorLayout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                activity.numberView.setText(String.valueOf(activity.couponCount));
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            activity.loadFailed = true;
            activity.showError();
        }
    }
}
