/*
 * Wraps a bridge-enabled WebView for a host Activity: it builds the view, applies settings,
 * registers the named handlers that page scripts call, and loads the page from a WebData
 * description. Page navigation is intercepted so that payment and SMS links, login-gated pages,
 * child pages and location links can leave the WebView, while ordinary links are reloaded in place
 * with public parameters added. Results that arrive later from gallery, payment, location, upload
 * and file-chooser flows are passed back into the page through named callbacks. Shared state
 * (current URL, gallery request key, image id map, pending file callbacks) lives in fields, and
 * destroy() releases all of it.
 */
package com.soldalin.mpa.ui.webgroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.soldalin.mpa.R;
import com.soldalin.mpa.manager.ShareHelper;
import com.soldalin.mpa.manager.UserManager;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.JinWeiDu;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.LoginEvent;
import com.soldalin.mpa.model.event.PayEvent;
import com.soldalin.mpa.model.web.AlbumExtraTemp;
import com.soldalin.mpa.model.web.BaseAlbumCallback;
import com.soldalin.mpa.model.web.DownloadInfo;
import com.soldalin.mpa.model.web.MusicTemplate;
import com.soldalin.mpa.model.web.NativePage;
import com.soldalin.mpa.model.web.OpenAlbum;
import com.soldalin.mpa.model.web.OpenAlbumCallback;
import com.soldalin.mpa.model.web.OpenAlbumCallback2;
import com.soldalin.mpa.model.web.OpenAlbumCallback3;
import com.soldalin.mpa.model.web.PayInfo;
import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.mpa.model.web.ShowImages;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.model.web.WebBackEvent;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.model.web.WebLocation;
import com.soldalin.mpa.model.web.WebTitleBarConfig;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.loading.LoadingLayout;
import com.soldalin.mpa.ui.loading.RetryListener;
import com.soldalin.mpa.ui.module.album.LargerImageActivity;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.ui.widget.jsbridge.BridgeWebView;
import com.soldalin.mpa.ui.widget.jsbridge.BridgeWebViewClient;
import com.soldalin.mpa.ui.widget.jsbridge.CallBackFunction;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.utils.DownloadUtils;
import com.soldalin.mpa.utils.ErrorToaster;
import com.soldalin.mpa.utils.NetworkUtils;
import com.soldalin.mpa.utils.PageRouter;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.manager.PlatformManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply the upload and location work and may override the title and loading hooks; the
 * host must call createView before any method that touches the WebView or loading layout.
 */
public abstract class WebGroup {
    /**
     * js画廊选择数据保存
     */
    public String albumExtraJson;
    /**
     * Holds the Activity passed to the constructor; later code casts it to Activity for finish,
     * transitions, the image picker and payment.
     */
    private Context context;
    private WebData webData;
    private BridgeWebView webView;
    private LoadingLayout loadingLayout;
    private RetryListener progressCallback;
    private JavaScriptInterface jsInterface;
    private OnPageListener pageListener;
    private TitleBarListener titleBarListener;
    /**
     * Pending single-file chooser callback, held until onActivityResult answers request 3001.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending multi-file chooser callback, held until onActivityResult answers request 3002.
     */
    private ValueCallback<Uri[]> filesCallback;
    /**
     * 图片地址映射表
     */
    private LinkedHashTreeMap<String, String> imageIdMap;
    /**
     * 当前访问的URL
     */
    private String currentUrl;

    /**
     * Only stores its arguments; nothing is built or loaded until createView.
     */
    public WebGroup(Activity context, WebData webData) {
        this.context = context;
        this.webData = webData;
    }

    /**
     * Steps run in a fixed order: the WebView must exist before settings and handlers are applied,
     * and progressCallback and loadingLayout must exist before loadData, which shows the loading
     * page and drives progress.
     */
    public View createView(ViewGroup container) {
        // Falls back to a fixed address when the WebData has no URL.
        String url = TextUtils.isEmpty(webData.getUrl()) ? "http://www.album.example/" : webData.getUrl();
        this.webView = new BridgeWebView(context) {
            @Override
            protected BridgeWebViewClient generateBridgeWebViewClient() {
                // The client is created per WebView, so its cached config and load flag belong to
                // this page only.
                return new BridgeWebViewClient(this, "bridge.js") {

                    // Read from the preference cache on first use and kept for later navigations;
                    // a null result is looked up again next time.
                    private AppConfig appConfig;
                    // Set false by any of the three error callbacks and reported to the page
                    // listener when loading finishes.
                    boolean loadSuccess = true;

                    @Override
                    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                        super.onPageStarted(webView, s, bitmap);
                        if (pageListener != null) {
                            pageListener.onPageChange(false, false);
                        }
                    }

                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        super.onPageFinished(webView, s);
                        Logger.log("onReceivedSuccess：");
                        if (loadingLayout != null) {
                            loadingLayout.showLoadingContent();
                        }
                        if (pageListener != null) {
                            pageListener.onPageChange(true, loadSuccess);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView webView, int i, String s, String s1) {
                        super.onReceivedError(webView, i, s, s1);
                        loadSuccess = false;
                        Logger.log("onReceivedError1：" + s + s1);
                    }

                    @Override
                    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                        super.onReceivedError(webView, webResourceRequest, webResourceError);
                        loadSuccess = false;
                        Logger.log("onReceivedError2：" + webResourceRequest.getUrl() + ", " + webResourceError.getDescription());
                    }

                    @Override
                    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                        loadSuccess = false;
                        Logger.log("onReceivedHttpError3：" + webResourceRequest.getUrl() + ", " + webResourceResponse.getData());
                    }


                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        if (url.startsWith("weixin://wap/pay?") || url.startsWith("sms:")) {
                            PageRouter.openUrl(context, url);
                            return true;
                        } else {
                            boolean result = super.shouldOverrideUrlLoading(webView, url);
                            if (!result) {
                                // The login gate checks the URL this page was opened with, not the
                                // link being followed: any link on a page whose URL starts with
                                // the configured prefix opens login instead while the user is
                                // logged out.
                                if (!UserManager.getInstance().isLogin()) {
                                    if (appConfig == null) {
                                        appConfig = PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class);
                                    }
                                    if (appConfig != null && webData.getUrl().startsWith(appConfig.kuaiyin)) {
                                        //需要登录
                                        PageRouter.open(context, LoginActivity.class);
                                        return true;
                                    }
                                }
                                // When the WebData asks for child pages, each link opens in a new
                                // WebActivity built from getChildWebData, and this page stays
                                // unchanged.
                                if (webData.isLaunchChildOtherPage()) {
                                    PageRouter.open(context, WebActivity.class, WebActivity.build(webData.getChildWebData(url)));
                                    return true;
                                } else if (handleLocationHref(url)) {
                                    return true;
                                }
                                // currentUrl keeps the link as the page gave it, before public
                                // parameters are appended.
                                currentUrl = url;
                                loadingLayout.showLoadingPage();
                                //获取链接,并添加公共参数
                                url = WebData.getUrlParams(url, webData.getJinWeiDu(), AppConfig.isWhiteUrl(url));
                                Logger.log("webUrl:" + url);
                                // The link is loaded manually with the extra parameters, so true
                                // is returned to stop the WebView loading the bare link itself.
                                webView.loadUrl(url);
                                result = true;
                            }
                            return result;
                        }
                    }
                };
            }
        };
        container.addView(webView, new ViewGroup.LayoutParams(-1, -1));

        initWebSettings(webView);
        //注册JS交互
        registerJsHandlers(webView, url);

        progressCallback = new RetryListener() {
            @Override
            public void onRetry() {
                loadData(webData);
            }
        };
        loadingLayout = new LoadingLayout(webView, progressCallback);
        loadData(webData);
        return webView;
    }

    /**
     * Only acts when the WebData is flagged for location links and the link carries a cname
     * parameter; it stores the cname in the cached location object, opens the link as a new page,
     * and closes this one.
     */
    private boolean handleLocationHref(String url) {
        if (webData.isLocationHref() && url.contains("cname=")) {
            //拼接URL
            int start = url.indexOf("cname=");
            String temp = url.substring(start + "cname=".length());
            int end = temp.indexOf("&");
            if (end == -1) {
                end = temp.indexOf("#");
            }
            String cname = end != -1 ? temp.substring(0, end) : temp;
            // With no cached object, one is made at 0, 0 so the cname can still be saved.
            JinWeiDu jinWeiDu = PreferenceCache.getInstance().getObject("jinweidu", JinWeiDu.class);
            if (jinWeiDu == null) {
                jinWeiDu = new JinWeiDu(0, 0);
            }
            if (jinWeiDu.timeOut()) {
                jinWeiDu.setCacheTime();
            }
            jinWeiDu.setCname(cname);
            PreferenceCache.getInstance().putObject("jinweidu", jinWeiDu);

            // The child page has location-link handling turned off, so the same link is not
            // intercepted again, shows sharing, and starts with no location.
            WebData webData1 = this.webData.getChildWebData(url);
            webData1.setLocationHref(false);
            webData1.setShowShare(true);
            webData1.setJinWeiDu(null);
            PageRouter.open(context, WebActivity.class, WebActivity.build(webData1));
            // The stay animation and finish make the new page replace this one rather than stack
            // on it.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_stay, R.anim.activity_stay);
                ((Activity) context).finish();
            }
            return true;
        }
        return false;
    }

    /**
     * 注册js交互
     */
    private void registerJsHandlers(BridgeWebView webView, String url) {
        // Usually null on the first pass, since setJavaScriptInterface attaches directly once
        // createView has run.
        if (jsInterface != null) {
            jsInterface.addJavaScript(webView);
        }
        if (webData.isJavaScriptBan()) {
            return;
        }
        if (!webData.isNeedPublicParams()) {
            return;
        }
        /**
         * 关闭当前页面
         */
        webView.registerHandler("finish", (data, function) -> {
            if (context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        /**
         * 打开音乐选择界面
         */
        webView.registerHandler("createAlbum", (data, function) -> {
            MusicTemplate template = new Gson().fromJson(data, MusicTemplate.class);
            PageRouter.open(context, template, WebGroup.class.getName());
        });
        /**
         * 登录
         */
        webView.registerHandler("login", (data, function) -> {
            PageRouter.open(context, LoginActivity.class);
        });
        /**
         * 打开相册选择图片
         */
        webView.registerHandler("openAlbum", (data, function) -> {
            // Bad JSON or other failures here are printed and ignored, so the page gets no reply.
            try {
                OpenAlbum openAlbum = new Gson().fromJson(data, OpenAlbum.class);
                // The key joins the page URL and the current time, so each album request is
                // distinct; storing its JSON in albumExtraJson makes only this request's gallery
                // result accepted by onGalleryEvent.
                AlbumExtraTemp extraTemp = new AlbumExtraTemp(webData.getUrl() + "_" + System.currentTimeMillis(), openAlbum.extraData);
                openAlbum.albumExtraTemp = extraTemp;
                albumExtraJson = new Gson().toJson(extraTemp);
                PageRouter.open(context, openAlbum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        /**
         * 上传图片
         */
        webView.registerHandler("uploadImgs", (data, function) -> {
            UploadImage uploadImage = new Gson().fromJson(data, UploadImage.class);
            uploadImages(uploadImage);
        });
        /**
         * 支付
         */
        webView.registerHandler("pay", (data, function) -> {
            PayInfo payInfo = new Gson().fromJson(data, PayInfo.class);
            startPay(payInfo);
        });
        /**
         * 分享
         */
        webView.registerHandler("share", (data, function) -> {
            // Empty data or JSON that parses to null opens nothing.
            if (!TextUtils.isEmpty(data)) {
                ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
                if (shareInfo != null) {
                    PageRouter.open(context, ShareHelper.buildShareInfo(shareInfo));
                }
            }
        });
        /**
         * 打开千牛
         */
        webView.registerHandler("openQianNiu", (data, function) -> {
            PageRouter.openQianNiu(context);
        });
        /**
         * 下载文件
         */
        webView.registerHandler("download", (data, function) -> {
            DownloadInfo downloadInfo = new Gson().fromJson(data, DownloadInfo.class);
            startDownload(downloadInfo);
        });
        /**
         * 查看大图
         */
        webView.registerHandler("showImages", (data, function) -> {
            // Ids are matched as strings against the requested position, and only the first match
            // sets the start index; ids found in imageIdMap become stored paths. Example: list
            // ["5","7","9"], position 7 gives a start index of 1.
            ShowImages showImages = new Gson().fromJson(data, ShowImages.class);
            ArrayList<String> images = new ArrayList<>();
            boolean getFirst = false;
            int position = 0;
            for (int i = 0; i < showImages.list.size(); i++) {
                String id = showImages.list.get(i);
                if (!getFirst && id.equals(String.valueOf(showImages.position))) {
                    getFirst = true;
                    position = i;
                }
                if (imageIdMap != null && !imageIdMap.isEmpty() && imageIdMap.containsKey(id)) {
                    id = imageIdMap.get(id);
                }
                images.add(id);
            }
            PageRouter.open(context, LargerImageActivity.class, LargerImageActivity.build(images, position));
        });
        /**
         * 打开原生页面
         */
        webView.registerHandler("openNativePage", (data, function) -> {
            NativePage nativePage = new Gson().fromJson(data, NativePage.class);
            PageRouter.open(context, nativePage);
        });
        /**
         * 更新标题栏配置
         */
        webView.registerHandler("needShowMore", (data, function) -> {
            if (titleBarListener != null) {
                WebTitleBarConfig titleBarConfig = new Gson().fromJson(data, WebTitleBarConfig.class);
                titleBarListener.onTitleBarChange(titleBarConfig);
            }
        });
        /**
         * 获取手机信息
         */
        webView.registerHandler("getBaseInfo", (data, function) -> {
            // The only handler that answers through the bridge reply callback, sending the device
            // info as JSON.
            function.onCallBack(new Gson().toJson(ChannelUtils.buildBaseInfo(context, data)));
        });
        /**
         * 获取地址
         */
        webView.registerHandler("getLngLat", (data, function) -> {
            // Empty data is treated as a default location request; the answer reaches the page
            // later as getLngLatCallback through onLocationChanged.
            WebLocation location = TextUtils.isEmpty(data) ? new WebLocation() : new Gson().fromJson(data, WebLocation.class);
            handleLocation(location);
        });
    }

    /**
     * Returns true when the page's back data handles the press, opening a native page and/or
     * finishing; false for empty data or a default event, leaving the back press to the caller.
     */
    public boolean handleBackEvent(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        WebBackEvent event = new Gson().fromJson(data, WebBackEvent.class);
        if (event.isDefault()) {
            return false;
        }
        if (event.isLaunchPage()) {
            PageRouter.open(context, event.nativePage);
        }
        if (event.isFinish()) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        return true;
    }

    /**
     * 文件下载
     */
    private void startDownload(DownloadInfo downloadInfo) {
        DownloadUtils.download(context, downloadInfo);
    }

    /**
     * 支付
     */
    private void startPay(PayInfo payInfo) {
        // The isWeChatPay branch is handed to PageRouter; the other path pays through the ALI
        // platform, which needs the context to be an Activity.
        if (payInfo.isWeChatPay()) {
            PageRouter.open(context, payInfo.getPayParams());
        } else {
            PlatformManager.getPlatform(Platform.ALI, ((Activity) context)).pay(Platform.Extra.PAY_ALI, payInfo.getPayParams(), (success, message) -> {
                // Ends the subclass's loading state, shows any failure message, and posts a
                // PayEvent so onPayEvent can report the result to the page.
                onLoadingStateChanged(false);
                if (!success) {
                    ErrorToaster.show(message);
                }
                EventBus.getDefault().post(new PayEvent(success, message, payInfo.getPayParams().paySource));
            });
        }
    }

    /**
     * Empty hook for subclasses, called when the payment flow finishes.
     */
    public void onLoadingStateChanged(boolean loading) {
    }

    /**
     * Used for the first load, retries and refreshes. A string-backed WebData holds HTML in its
     * URL field and is loaded without a base URL. An HTTP page with no network shows the retry
     * view with an error instead of loading.
     */
    private void loadData(WebData webData) {
        loadingLayout.showLoadingPage();
        if (webData.isFromString()) {
            webView.loadDataWithBaseURL(null, webData.getUrl(), "text/html", "UTF-8", null);
        } else if (webData.isHttpUrl() && !NetworkUtils.isNetworkAvailable()) {
            loadingLayout.showLoadingRetry(new ApiException(-90001, context.getString(R.string.error_no_network)));
        } else {
            // currentUrl records the original URL while the parameterised URL is what gets loaded.
            currentUrl = webData.getOriginalUrl();
            String url = webData.getUrl();
            webView.loadUrl(url);
            Logger.log("webUrl=" + url);
        }
    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    private void initWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // 将图片调整到适合WebView的大小
        settings.setUseWideViewPort(true);
        // 设置此属性，可任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true);
        //支持缩放，默认为true
        settings.setSupportZoom(false);
        // 设置内置的缩放控件，若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(false);
        //显示原生的缩放控件
        settings.setDisplayZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 是否允许访问文件
        settings.setAllowFileAccess(true);
        // 是否允许通过file url加载的Javascript读取其他的本地文件
        settings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 当webview调用requestFocus时为webview设置节点
        settings.setNeedInitialFocus(true);
        // 是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 设置默认的文本编码名称，以便在解码html页面时使用
        settings.setDefaultTextEncodingName("utf-8");
        // 是否启用地理位置
        settings.setGeolocationEnabled(true);

        // 新版本js支持
        settings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                onTitleChanged(title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress goes to the retry listener created in createView.
                progressCallback.onProgress(newProgress);
                super.onProgressChanged(webView, newProgress);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is shown as an app dialog and the result is cancelled at once, so the
                // page script does not wait for the dialog to close.
                ConfirmDialog.newBuilder(context)
                        .setTitle(R.string.dialog_title)
                        .setMessage(message)
                        .create()
                        .show();
                result.cancel();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // The older single-file entry point keeps its callback and opens the picker with
                // request 3001.
                fileCallback = valueCallback;
                PageRouter.openImagePicker((Activity) context, false, 3001);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                filesCallback = valueCallback;
                // Returning true means the app will answer filesCallback itself in
                // onActivityResult.
                PageRouter.openImagePicker((Activity) context, true, 3002);
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // 允许定位，不保留授权
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    /**
     * Returns null after destroy.
     */
    public BridgeWebView getWebView() {
        return webView;
    }

    /**
     * Empty hook called with each page title.
     */
    public void onTitleChanged(String title) {
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Releases every reference. The WebView history is cleared, the blank page loaded, loading
     * stopped and both clients removed before it is detached from its parent and destroyed. After
     * this, methods that touch webView or loadingLayout can't be used.
     */
    public void destroy() {
        loadingLayout = null;
        progressCallback = null;
        context = null;
        jsInterface = null;
        pageListener = null;
        titleBarListener = null;
        if (imageIdMap != null) {
            imageIdMap.clear();
            imageIdMap = null;
        }
        if (webView != null) {
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        webData = null;
        albumExtraJson = null;

        fileCallback = null;
        filesCallback = null;
        currentUrl = null;
    }

    /**
     * Before createView the interface is only stored and registerJsHandlers attaches it; once
     * createView has set progressCallback it is attached right away.
     */
    public void setJavaScriptInterface(JavaScriptInterface inter) {
        this.jsInterface = inter;
        if (progressCallback != null) {
            inter.addJavaScript(webView);
        }
    }

    public void setTitleBarListener(TitleBarListener listener) {
        this.titleBarListener = listener;
    }

    /**
     * 上传图片
     */
    private void uploadImages(UploadImage uploadImage) {
        uploadImage.upload = 1;
        AlbumExtraTemp extraTemp = new AlbumExtraTemp(webData.getUrl() + "_" + System.currentTimeMillis(), uploadImage.extraData);
        uploadImage.albumExtraTemp = extraTemp;
        albumExtraJson = new Gson().toJson(extraTemp);

        if (imageIdMap == null || imageIdMap.isEmpty() || uploadImage.imgsIds == null || uploadImage.imgsIds.isEmpty()) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        for (String id : uploadImage.imgsIds) {
            String url = imageIdMap.get(id);
            if (!TextUtils.isEmpty(url)) {
                images.add(url);
            }
        }
        if (images.isEmpty()) {
            return;
        }
        uploadImage.imgsIds = images;
        handleUpload(uploadImage);
    }

    /**
     * 选择图片回调
     */
    public void onGalleryEvent(GalleryEvent event) {
        try {
            if (event == null) {
                return;
            }
            if (TextUtils.isEmpty(event.extraData)) {
                return;
            }
            UploadImage uploadImage = new Gson().fromJson(event.extraData, UploadImage.class);
            String extraJson = new Gson().toJson(uploadImage.albumExtraTemp);
            if (!extraJson.equals(albumExtraJson)) {
                return;
            }
            BaseAlbumCallback o;
            // For upload requests the chosen paths are sent back as a JSON list, with no ids
            // assigned.
            if (uploadImage.needUpload()) {
                OpenAlbumCallback uploadCallback = new OpenAlbumCallback(uploadImage);
                uploadCallback.urls = new Gson().toJson(event.data);
                String json = new Gson().toJson(uploadCallback);
                getWebView().callHandler("openAlbumCallback", json, function -> {
                });
            } else {
                imageIdMap = imageIdMap != null ? imageIdMap : new LinkedHashTreeMap<>();
                // New ids continue after the map's current size and start at 1: with two stored
                // images and three new ones, the ids are 3, 4 and 5.
                int template = imageIdMap.size() + 1;
                if (!uploadImage.isLoadBase64()) {
                    if (!uploadImage.isNeedPixel()) {
                        o = new OpenAlbumCallback2(uploadImage);
                    } else {
                        o = new OpenAlbumCallback3(uploadImage);
                    }
                    for (int i = 0; i < event.data.size(); i++) {
                        imageIdMap.put(String.valueOf(template + i), event.data.get(i));
                        o.putImage(template + i, event.data.get(i));
                    }
                    String json = new Gson().toJson(o);
                    getWebView().callHandler("openAlbumCallback", json, function -> {
                    });
                } else {
                    // The base64 path first sends a type 99 callback with no URLs, then encodes
                    // the images on an IO thread and sends the full result on the main thread.
                    OpenAlbumCallback2 callback = new OpenAlbumCallback2(null);
                    callback.urls = null;
                    callback.type = 99;
                    getWebView().callHandler("openAlbumCallback", new Gson().toJson(callback), function -> {
                    });
                    for (int i = 0; i < event.data.size(); i++) {
                        imageIdMap.put(String.valueOf(template + i), event.data.get(i));
                    }
                    Observable.create(subscriber -> {
                                BaseAlbumCallback callback1;
                                if (!uploadImage.isNeedPixel()) {
                                    callback1 = new OpenAlbumCallback2(uploadImage);
                                } else {
                                    callback1 = new OpenAlbumCallback3(uploadImage);
                                }
                                for (int i = 0; i < event.data.size(); i++) {
                                    callback1.putImageBase64(template + i, event.data.get(i));
                                }
                                if (subscriber != null && !subscriber.isUnsubscribed()) {
                                    subscriber.onNext(new Gson().toJson(callback1));
                                    subscriber.onCompleted();
                                }
                            }
                    ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o1 -> {
                                // Checks context and WebView again because destroy may run while
                                // encoding is in progress.
                                if (context != null && getWebView() != null) {
                                    getWebView().callHandler("openAlbumCallback", o1.toString(), function -> {
                                    });
                                }
                            }, throwable -> {
                                // On failure the earlier placeholder callback is reused with type
                                // 98.
                                ErrorToaster.show("系统繁忙");
                                if (context != null && getWebView() != null) {
                                    callback.urls = null;
                                    callback.type = 98;
                                    getWebView().callHandler("openAlbumCallback", new Gson().toJson(callback), function -> {
                                    });
                                }
                            });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理支付
     */
    public void onPayEvent(PayEvent event) {
        // Passes the result to the page's payCallback as "1" for success and "0" for failure.
        Logger.log("pay-call js back:" + event.isSuccess);
        String notice = event.isSuccess ? "1" : "0";
        getWebView().callHandler("payCallback", notice, function -> {
        });
    }

    /**
     * 处理登陆
     */
    public void onLoginEvent(LoginEvent event) {
        if (webView == null) {
            return;
        }
    }

    /**
     * A script request with no location still gets an answer at 0, 0. Script requests are answered
     * through getLngLatCallback. Other updates are stored in the WebData and trigger a full
     * reload, so the new location is applied to the URL.
     */
    public void onLocationChanged(JinWeiDu jinWeiDu, boolean fromJS) {
        if (fromJS && jinWeiDu == null) {
            jinWeiDu = new JinWeiDu(0, 0);
        }
        if (jinWeiDu != null && !jinWeiDu.isNull()) {
            webData.setJinWeiDu(jinWeiDu);//设置定位结果
        }
        if (jinWeiDu != null) {
            if (fromJS) {
                webView.callHandler("getLngLatCallback", new Gson().toJson(jinWeiDu), function -> {
                });
            } else {
                //定位刷新数据
                webData.setJinWeiDu(jinWeiDu);
                refreshData2(false);
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData2(boolean isReloadUrl) {
        Logger.log("webUrl->refreshData()");
        if (isReloadUrl) {
            loadingLayout.showLoadingPage();
            webView.reload();
        } else {
            loadData(webData);
        }
    }

    /**
     * 上传失败,通知H5
     */
    public void onUploadFailed() {
        // Sends an empty string to the page's uploadFail handler when a WebView exists.
        if (webView != null) {
            webView.callHandler("uploadFail", "", function -> {
            });
        }
    }

    /**
     * Receives an UploadImage whose imgsIds now hold stored image paths.
     */
    public abstract void handleUpload(UploadImage uploadImage);

    public abstract void handleLocation(WebLocation location);

    /**
     * Each pending callback is answered once and then cleared. A cancelled or empty pick sends
     * null for the single chooser and an empty array for the multi chooser, and the multi chooser
     * gets at most one Uri.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3001: 单选文件, 3002: 多选文件
        if (requestCode == 3001 && fileCallback != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == 3002 && filesCallback != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result != null) {
                filesCallback.onReceiveValue(new Uri[]{result});
            } else {
                filesCallback.onReceiveValue(new Uri[]{});
            }
            filesCallback = null;
        }
    }

    /**
     * Returns the last URL recorded by loadData or link interception, or null after destroy.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    public interface JavaScriptInterface {
        void addJavaScript(BridgeWebView webView);
    }

    /**
     * Called with (false, false) when a load starts and with (true, loadSuccess) when it finishes.
     */
    public interface OnPageListener {
        void onPageChange(boolean isFinish, boolean loadSuccess);
    }

    public interface TitleBarListener {
        void onTitleBarChange(WebTitleBarConfig titleBarConfig);
    }
}
