/*
 * Connects a JavaScript bridge web view to native screens and answers the page's requests.
 * createWebView builds the view, a LoadingLayout and a retry listener, registers named JS handlers
 * and then loads webData. Most handlers parse a JSON payload and start an activity, dialog, share,
 * download or payment. Replies come later through public entry points such as onActivityResult,
 * onUploadImageSuccess, onPuzzleEvent, onPayEvent and onLngLatResult, which call JS handlers like
 * openAlbumCallback. albumExtraJson, imageIdMap and puzzleImagePaths carry state across these
 * round trips, and release must come last because it nulls the context and the bridge.
 */
package com.soldalin.mpa.ui.webgroup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.App;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.CopyClipboard;
import com.soldalin.mpa.model.JinWeiDu;
import com.soldalin.mpa.model.MusicTheme;
import com.soldalin.mpa.model.Puzzle;
import com.soldalin.mpa.model.SaveMusic;
import com.soldalin.mpa.model.SharePlatform;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.model.VideoPlayerConfig;
import com.soldalin.mpa.model.WebToHome;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.PayEvent;
import com.soldalin.mpa.model.event.PuzzleEvent;
import com.soldalin.mpa.model.event.RefreshAlbumEvent;
import com.soldalin.mpa.model.event.SaveBottleMusicEvent;
import com.soldalin.mpa.model.event.SeniorThemeEvent;
import com.soldalin.mpa.model.tuwen.TuWenWeb;
import com.soldalin.mpa.model.web.AlbumExtraTemp;
import com.soldalin.mpa.model.web.BaseAlbumCallback;
import com.soldalin.mpa.model.web.DownloadInfo;
import com.soldalin.mpa.model.web.MusicTemplate;
import com.soldalin.mpa.model.web.NativePage;
import com.soldalin.mpa.model.web.OpenAlbum;
import com.soldalin.mpa.model.web.OpenAlbumCallback;
import com.soldalin.mpa.model.web.OpenAlbumCallback2;
import com.soldalin.mpa.model.web.OpenAlbumCallback3;
import com.soldalin.mpa.model.web.PageParams;
import com.soldalin.mpa.model.web.PayInfo;
import com.soldalin.mpa.model.web.ServiceUrl;
import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.mpa.model.web.ShowImages;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.model.web.WebBackEvent;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.model.web.WebLocation;
import com.soldalin.mpa.model.web.WebTitleBarConfig;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.ShareHelper;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.dialog.ScoreDialog;
import com.soldalin.mpa.ui.loading.LoadingLayout;
import com.soldalin.mpa.ui.loading.RetryListener;
import com.soldalin.mpa.ui.egret.MusicThemeExportActivity;
import com.soldalin.mpa.ui.module.MainActivity;
import com.soldalin.mpa.ui.module.album.LargerImageActivity;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.ui.module.puzzle.PuzzleSaveImageActivity;
import com.soldalin.mpa.ui.module.tuwen.ImageTextActivity;
import com.soldalin.mpa.ui.module.video.MusicTypesActivity;
import com.soldalin.mpa.ui.module.video.VideoPlayerActivity;
import com.soldalin.mpa.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.mpa.ui.widget.jsbridge.BridgeWebListener;
import com.soldalin.mpa.ui.widget.jsbridge.FileChooserCallback;
import com.soldalin.mpa.ui.widget.jsbridge.JsBridge;
import com.soldalin.mpa.ui.widget.jsbridge.JsCallback;
import com.soldalin.mpa.ui.widget.jsbridge.SslErrorHandler;
import com.soldalin.mpa.util.BitmapUtils;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.DownloadHelper;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.JsonUtils;
import com.soldalin.mpa.util.NetworkUtils;
import com.soldalin.mpa.util.PermissionHelper;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.util.RewardAdHelper;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.socialshare.d.ShareHandlerFactory;
import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.c.Platform;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply requestAppConfig, requestLocation, doUpload and onUrlLoaded. The constructor
 * only stores the activity and WebData, so createWebView must run before any method that uses
 * webBridge or pageLoader without a null check.
 */
public abstract class BaseWebController {
    /**
     * Handlers cast this to Activity, and exportMusicTheme and showVideoAd cast it to
     * FragmentActivity, so those paths need the activity passed in to be a FragmentActivity;
     * release sets it to null.
     */
    private Context context;
    /**
     * Created in createWebView and receives progress updates from the web view; setBridgeListener
     * treats it being non-null as a sign that the view and bridge already exist.
     */
    private RetryListener refreshListener;
    private WebData webData;
    private LoadingLayout pageLoader;
    private JsBridge webBridge;

    private FileChooserCallback<Uri> fileUploadCallback;
    /**
     * Set by openFileChooser and handed the chosen Uris in onActivityResult under request code
     * 3002, then cleared so a later result is not sent to it again.
     */
    private FileChooserCallback<Uri[]> filesUploadCallback;
    /**
     * Maps short ids, kept as strings "1", "2", ..., to the strings received in GalleryEvent.data.
     * Ids run on across uploads: after a first upload of 2 images the next upload of 3 gets "3",
     * "4" and "5". showImages and uploadMappedImages turn ids from the page back into these
     * values.
     */
    private LinkedTreeMap<String, String> imageIdMap;
    /**
     * JSON form of the newest AlbumExtraTemp made by openAlbum or uploadMappedImages.
     * onUploadImageSuccess ignores any event whose tag does not serialize to this exact string, so
     * only the latest request is answered.
     */
    public String albumExtraJson;
    private PageLoadListener pageLoadListener;
    /**
     * The original URL from the first load, then replaced by each link that shouldOverrideUrl
     * loads in place.
     */
    private String currentUrl;
    private TitleBarListener titleBarListener;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //3001：单个文件选择，3002：多个文件选择
        if (requestCode == 3001 && fileUploadCallback != null) {
            // Null when the picker was cancelled or returned no intent; the callback is still
            // invoked so the web view's chooser request ends.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            fileUploadCallback.onReceiveValue(result);
            fileUploadCallback = null;
        } else if (requestCode == 3002 && filesUploadCallback != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            ClipData clipData = data == null || resultCode != Activity.RESULT_OK ? null : data.getClipData();
            // A multi-select returns its picks in ClipData, so three chosen images give a
            // three-element array; a single pick comes through getData, and nothing selected gives
            // an empty array rather than null.
            if (clipData != null && clipData.getItemCount() > 0) {
                Uri[] uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clipData.getItemAt(i).getUri();
                }
                filesUploadCallback.onReceiveValue(uris);
            } else if (result != null) {
                filesUploadCallback.onReceiveValue(new Uri[]{result});
            } else {
                filesUploadCallback.onReceiveValue(new Uri[]{});
            }
            filesUploadCallback = null;
        } else if (requestCode == 102 && context != null && resultCode == Activity.RESULT_OK) {
            //音乐主题导出返回
            MusicThemeExportActivity.handleActivityResult(context, data);
        } else if (requestCode == 103 && context != null && resultCode == Activity.RESULT_OK) {
            //拼图保存返回
            refreshData2(true);
        }
    }

    //左上角返回键对href的拦截
    public boolean handleBackEvent(String jsonStr) {
        // Returns true when the JSON event has handled back; null, empty or malformed input, or an
        // event marked default, return false so normal back handling runs.
        if (TextUtils.isEmpty(jsonStr)) return false;

        try {
            WebBackEvent event = new Gson().fromJson(jsonStr, WebBackEvent.class);
            if (event.isDefault()) return false;

            // The launch and finish checks are separate, so one event can open a native page and
            // also close the current activity.
            if (event.isLaunchPage()) {
                IntentNavigator.openNativePage(context, event.nativePage);
            }
            if (event.isFinish()) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        } catch (JsonSyntaxException e) {
            return false;
        }

        return true;
    }

    /**
     * Drops every listener, clears the id map, destroys the bridge and nulls the context. Methods
     * that reach pageLoader or webBridge without a null check fail after this, so call it only
     * when the host is closing.
     */
    public void release() {
        pageLoader = null;
        refreshListener = null;
        bridgeListener = null;
        pageLoadListener = null;
        titleBarListener = null;

        if (imageIdMap != null) {
            imageIdMap.clear();
            imageIdMap = null;
        }
        if (webBridge != null) {
            webBridge.onDestroy();
            webBridge = null;
        }
        webData = null;
        albumExtraJson = null;
        fileUploadCallback = null;
        filesUploadCallback = null;
        currentUrl = null;
        context = null;
    }

    //七牛图片上传成功：云相册（单个或多个上传）
    //data：[url1,url2,url3]或[ "8c01fx.pxp"]
    public void onUploadImageSuccess(GalleryEvent event) {
        try {
            Logger.log("qiniu upload image success web:" + (event.data != null && !event.data.isEmpty() ? event.data.get(0) : ""));
            // extraData holds the UploadImage JSON that was sent with the request; without it the
            // reply cannot be matched to a request.
            if (event == null || TextUtils.isEmpty(event.extraData)) return;
            UploadImage uploadImage = new Gson().fromJson(event.extraData, UploadImage.class);
            // Re-serializes the echoed AlbumExtraTemp and compares it with albumExtraJson. If
            // openAlbum ran and then uploadImgs ran, only events tagged by the upload pass.
            if (!new Gson().toJson(uploadImage.albumExtraTemp).equals(albumExtraJson)) {
                return;
            }
            // When upload is requested, the received strings go back to the page unchanged as a
            // JSON array in urls, and no short ids are recorded.
            if (uploadImage.needUpload()) {
                Logger.log("qiniu upload image success web 2:" + (event.data != null && !event.data.isEmpty() ? event.data.get(0) : ""));
                OpenAlbumCallback openAlbumCallback = new OpenAlbumCallback(uploadImage);
                openAlbumCallback.urls = new Gson().toJson(event.data);
                String json = new Gson().toJson(openAlbumCallback);
                //响应h5原生调用方法openAlbum
                getWebBridge().callHandler("openAlbumCallback", json, res -> {
                });
            } else {
                if (imageIdMap == null) imageIdMap = new LinkedTreeMap<>();
                // Ids continue after existing entries: with 4 entries already stored, this batch
                // starts at 5.
                int startId = imageIdMap.size() + 1;
                // Without base64, each image is stored in imageIdMap and added to the callback
                // under the same id, and isNeedPixel decides between OpenAlbumCallback3 and
                // OpenAlbumCallback2.
                if (!uploadImage.isLoadBase64()) {
                    BaseAlbumCallback openAlbumCallback;
                    if (!uploadImage.isNeedPixel()) {
                        openAlbumCallback = new OpenAlbumCallback2(uploadImage);
                    } else {
                        openAlbumCallback = new OpenAlbumCallback3(uploadImage);
                    }
                    for (int i = 0; i < event.data.size(); i++) {
                        imageIdMap.put(String.valueOf(startId + i), event.data.get(i));
                        openAlbumCallback.putImage(startId + i, event.data.get(i));
                    }
                    String json = new Gson().toJson(openAlbumCallback);
                    getWebBridge().callHandler("openAlbumCallback", json, res -> {
                    });
                } else {
                    // Base64 path: a callback with type 99 and no urls is sent at once, the ids
                    // are stored, and then encoding runs on the io scheduler with the result
                    // delivered on the main thread.
                    OpenAlbumCallback2 openAlbumCallback = new OpenAlbumCallback2(null);
                    openAlbumCallback.urls = null;
                    openAlbumCallback.type = 99;
                    getWebBridge().callHandler("openAlbumCallback", new Gson().toJson(openAlbumCallback), res -> {
                    });

                    for (int i = 0; i < event.data.size(); i++) {
                        imageIdMap.put(String.valueOf(startId + i), event.data.get(i));
                    }
                    // On success callOpenAlbumCallback sends the encoded JSON; on error
                    // onOpenAlbumError reuses this type 99 object.
                    Observable.create((Observable.OnSubscribe<String>) subscriber -> fillAlbumCallback(uploadImage, event, startId, subscriber))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::callOpenAlbumCallback,
                                    throwable -> onOpenAlbumError(openAlbumCallback, throwable));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the io scheduler. It builds the same callback class as the non-base64 path but uses
     * putImageBase64, with ids from startId that match what onUploadImageSuccess put into
     * imageIdMap.
     */
    private void fillAlbumCallback(UploadImage uploadImage, GalleryEvent event, int startId, Subscriber<? super String> subscriber) {
        BaseAlbumCallback openAlbumCallback;
        if (!uploadImage.isNeedPixel()) {
            openAlbumCallback = new OpenAlbumCallback2(uploadImage);
        } else {
            openAlbumCallback = new OpenAlbumCallback3(uploadImage);
        }

        for (int i = 0; i < event.data.size(); i++) {
            openAlbumCallback.putImageBase64(startId + i, event.data.get(i));
        }
        // Skips emitting if the subscriber has already unsubscribed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onNext(new Gson().toJson(openAlbumCallback));
            subscriber.onCompleted();
        }
    }

    /**
     * Runs on the main thread and sends nothing once release has nulled the context or bridge.
     */
    private void callOpenAlbumCallback(Object data) {
        if (context != null && getWebBridge() != null) {
            getWebBridge().callHandler("openAlbumCallback", data.toString(), res -> {
            });
        }
    }

    /**
     * Shows a short toast, then sends the same callback again with urls cleared and type 98, so
     * the page gets a second message after the type 99 one.
     */
    private void onOpenAlbumError(OpenAlbumCallback2 openAlbumCallback, Throwable throwable) {
        ToastUtil.showShortMessage("系统繁忙");
        if (context != null && getWebBridge() != null) {
            openAlbumCallback.urls = null;
            openAlbumCallback.type = 98;
            getWebBridge().callHandler("openAlbumCallback", new Gson().toJson(openAlbumCallback), res -> {
            });
        }
    }

    /**
     * isClick is true when the page asked through getLngLat. In that case a null result becomes
     * (0, 0), so the page still gets a getLngLatCallback reply.
     */
    public void onLngLatResult(JinWeiDu jinWeiDu, boolean isClick) {
        if (isClick && jinWeiDu == null) jinWeiDu = new JinWeiDu(0, 0);//允许获取失败，返回废弃
        // Coordinates are stored in webData only when isNull() is false; the non-click branch
        // below stores them without that check.
        if (jinWeiDu != null && !jinWeiDu.isNull()) webData.setJinWeiDu(jinWeiDu);
        if (jinWeiDu != null) {
            if (isClick) {
                //地址
                webBridge.callHandler("getLngLatCallback", new Gson().toJson(jinWeiDu), data -> {
                });
            } else {
                // Without a click the new coordinates go into webData and the page is rebuilt
                // through loadWebData rather than reloaded by the bridge.
                webData.setJinWeiDu(jinWeiDu);
                refreshData2(false);
            }
        }
    }

    public void pauseWeb() {
        if (webBridge == null) return;
        webBridge.onPause();
    }

    public void resumeWeb() {
        if (webBridge == null) return;
        webBridge.onResume();
    }

    /**
     * true reloads the current page in the bridge and shows the loading layout first; false runs
     * loadWebData again from webData. Both need createWebView to have run, because neither checks
     * pageLoader or webBridge for null.
     */
    public void refreshData2(boolean isReload) {
        Logger.log("webUrl->refreshData()" + toString());
        if (isReload) {
            pageLoader.showLoading();
            webBridge.reload();
        } else {
            loadWebData(webData);
        }
    }

    /**
     * If createWebView has already run, the listener gets the bridge at once; otherwise
     * bindBridgeHandlers passes it on when the view is made. Either call order gives the listener
     * the bridge once.
     */
    public void setBridgeListener(BridgeListener listener) {
        bridgeListener = listener;
        if (refreshListener != null) {
            bridgeListener.onBridgeCreated(webBridge);
        }
    }

    public void setPageLoadListener(PageLoadListener listener) {
        pageLoadListener = listener;
    }

    public void setTitleBarListener(TitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Tells the page that an upload failed, with an empty payload; does nothing when there is no
     * bridge.
     */
    public void onUploadFail() {
        if (webBridge != null) {
            webBridge.callHandler("uploadFail", "", data -> {
            });
        }
    }

    /**
     * Sends the selected theme id to the page; this needs an existing bridge, because the result
     * of getWebBridge() is not checked.
     */
    public void onSeniorThemeSelected(SeniorThemeEvent event) {
        getWebBridge().callHandler("selectSeniorTheme", event.id, res -> {
        });
    }

    public interface TitleBarListener {
        void onTitleBarConfig(WebTitleBarConfig config);
    }

    public interface BridgeListener {
        void onBridgeCreated(JsBridge webBridge);
    }

    public interface PageLoadListener {
        /**
         * Called with (false, false) when a page starts and with (true, pageLoadSuccess) when it
         * finishes.
         */
        void onLoadFinished(boolean finished, boolean success);
    }

    /**
     * Only stores references; no view or bridge exists until createWebView.
     */
    public BaseWebController(Activity activity, WebData webData) {
        this.context = activity;
        this.webData = webData;
    }

    /**
     * regesiter js bridge method
     */
    private void bindBridgeHandlers(JsBridge webBridge, String url) {
        // The bridge listener is told about the bridge before any handler is registered.
        if (bridgeListener != null) {
            bridgeListener.onBridgeCreated(webBridge);
        }
        // Handlers exist only when JavaScript is allowed and public params are needed; this is the
        // same condition under which loadUrlWithParams adds the Referer header. Otherwise the page
        // can call none of them.
        if (!webData.isJavaScriptBan() && webData.isNeedPublicParams()) {
            //关闭当前活动
            webBridge.registerHandler("finish", (data, callback) -> handleFinish(data, callback));
            //生成相册
            webBridge.registerHandler("createAlbum", (data, callback) -> handleCreateAlbum(data, callback));
            //注册登录
            webBridge.registerHandler("login", (data, callback) -> handleLogin(data, callback));
            //去选图，从云相册
            webBridge.registerHandler("openAlbum", (data, callback) -> handleOpenAlbum(data, callback));
            //去选图，云相册去上传
            webBridge.registerHandler("uploadImgs", (data, callback) -> handleUploadImgs(data, callback));
            //去支付
            webBridge.registerHandler("pay", (data, callback) -> handlePay(data, callback));
            //更新会员信息
            webBridge.registerHandler("updateUserInfo", (data, callback) -> JsonUtils.parseJson(data, UserInfo.class, (UserInfo userInfo) -> {
                // Updates the session's vip level and answers "success"; this, getBaseInfo and
                // puzzleSaveImage are the only handlers here that respond to the page.
                UserSession.getInstance().setVipLevel(userInfo.levelType, userInfo.levelName);
                callback.respond("success");
            }));
            //分享
            webBridge.registerHandler("share", (data, callback) -> handleShare(data, callback));
            //去分享到平台
            webBridge.registerHandler("sharePlatform", (data, callback) -> handleSharePlatform(data, callback));
            // Opens ServiceUrl.url in an in-app web page through openServiceUrl.
            webBridge.registerHandler("openQianNiu", (data, callback) -> handleOpenQianNiu(data, callback));
            //下载文件
            webBridge.registerHandler("download", (data, callback) -> handleDownload(data, callback));
            //查看大图list
            webBridge.registerHandler("showImages", (data, callback) -> handleShowImages(data, callback));
            //打开本地页面
            webBridge.registerHandler("openNativePage", (data, callback) -> handleOpenNativePage(data, callback));
            //标题右侧按钮（编辑）
            webBridge.registerHandler("needShowMore", (data, callback) -> handleNeedShowMore(data, callback));
            //获取基本信息
            webBridge.registerHandler("getBaseInfo", (data, callback) -> handleGetBaseInfo(data, callback));
            //获取经纬度
            webBridge.registerHandler("getLngLat", (data, callback) -> handleGetLngLat(data, callback));
            //生成视频
            webBridge.registerHandler("encoderVideo", (data, callback) -> handleEncoderVideo(data, callback));
            //复制到剪切板
            webBridge.registerHandler("copyToClipboard", (data, callback) -> handleCopyToClipboard(data, callback));
            //保存音乐
            webBridge.registerHandler("saveMusic", (data, callback) -> handleSaveMusic(data, callback));
            //拼图选择图片
            webBridge.registerHandler("puzzleChooseImage", (data, callback) -> handlePuzzleChooseImage(data, callback));
            //拼图保存图片
            webBridge.registerHandler("puzzleSaveImage", (data, callback) -> handlePuzzleSaveImage(data, callback));
            //编辑图文
            webBridge.registerHandler("tuwenEdit", (data, callback) -> handleTuWenEdit(data, callback));
            //删除图文后返回首页并刷新
            webBridge.registerHandler("tuwenDel", (data, callback) -> handleTuWenDel(data, callback));
            //播放视频
            webBridge.registerHandler("playVideo", (data, callback) -> handlePlayVideo(data, callback));
            //打开问题反馈
            webBridge.registerHandler("feedback", (data, callback) -> handleFeedback(data, callback));
            //返回首页
            webBridge.registerHandler("backHomePage", (data, callback) -> handleBackHomePage(data, callback));
            //广告视频
            webBridge.registerHandler("videoAd", (data, callback) -> handleVideoAd(data, callback));
        }
    }

    /**
     * Closes the host activity when there is one; the payload is ignored.
     */
    private void handleFinish(String data, JsCallback callback) {
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * The parsed MusicTemplate goes to createAlbumFromTemplate, which opens the photo gallery for
     * it.
     */
    private void handleCreateAlbum(String data, JsCallback callback) {
        JsonUtils.parseJson(data, MusicTemplate.class, this::createAlbumFromTemplate);
    }

    private void handleLogin(String data, JsCallback callback) {
        IntentNavigator.startActivityByClass(context, LoginActivity.class);
    }

    private void handleOpenAlbum(String data, JsCallback callback) {
        JsonUtils.parseJson(data, OpenAlbum.class, this::openAlbum);
    }

    private void handleUploadImgs(String data, JsCallback callback) {
        JsonUtils.parseJson(data, UploadImage.class, this::uploadImage);
    }

    private void handlePay(String data, JsCallback callback) {
        JsonUtils.parseJson(data, PayInfo.class, this::pay);
    }

    private void handleShare(String data, JsCallback callback) {
        // An empty payload is ignored without a reply.
        if (!TextUtils.isEmpty(data)) {
            JsonUtils.parseJson(data, ShareInfo.class, this::shareWithInfo);
        }
    }

    private void handleSharePlatform(String data, JsCallback callback) {
        if (!TextUtils.isEmpty(data)) {
            JsonUtils.parseJson(data, SharePlatform.class, this::sharePlatform);
        }
    }

    private void handleOpenQianNiu(String data, JsCallback callback) {
        JsonUtils.parseJson(data, ServiceUrl.class, this::openServiceUrl);
    }

    private void handleDownload(String data, JsCallback callback) {
        JsonUtils.parseJson(data, DownloadInfo.class, this::downloadFile);
    }

    private void handleShowImages(String data, JsCallback callback) {
        JsonUtils.parseJson(data, ShowImages.class, this::showImages);
    }

    private void handleOpenNativePage(String data, JsCallback callback) {
        JsonUtils.parseJson(data, NativePage.class, this::openNativePage);
    }

    private void handleNeedShowMore(String data, JsCallback callback) {
        // Without a title bar listener the payload is not parsed, because configTitleBar calls the
        // listener directly.
        if (titleBarListener != null) {
            JsonUtils.parseJson(data, WebTitleBarConfig.class, this::configTitleBar);
        }
    }

    private void handleGetBaseInfo(String data, JsCallback callback) {
        // Responds at once with base info that ChannelUtils builds from the context and the raw
        // payload, serialized by Gson.
        callback.respond(new Gson().toJson(ChannelUtils.buildBaseInfo(context, data)));
    }

    private void handleGetLngLat(String data, JsCallback callback) {
        // An empty payload still starts a lookup, using a default WebLocation; the answer arrives
        // later through onLngLatResult.
        if (!TextUtils.isEmpty(data)) {
            JsonUtils.parseJson(data, WebLocation.class, this::handleLocation);
        } else {
            handleLocation(new WebLocation());
        }
    }

    private void handleEncoderVideo(String data, JsCallback callback) {
        // encoderVideo starts music theme export and does not encode anything here.
        handleCreateMusic(data);
    }

    private void handleCopyToClipboard(String data, JsCallback callback) {
        JsonUtils.parseJson(data, CopyClipboard.class, this::copyToClipboard);
    }

    private void handleSaveMusic(String data, JsCallback callback) {
        JsonUtils.parseJson(data, SaveMusic.class, this::saveMusic);
    }

    //拼图
    private void handlePuzzleChooseImage(String data, JsCallback callback) {
        JsonUtils.parseJson(data, Puzzle.class, this::openPuzzle);
    }

    private void handlePuzzleSaveImage(String data, JsCallback callback) {
        // Captures the callback so savePuzzleImage can answer the page before opening the save
        // screen.
        JsonUtils.parseJson(data, Puzzle.class, (Puzzle puzzle) -> savePuzzleImage(callback, puzzle));
    }

    private void handleTuWenEdit(String data, JsCallback callback) {
        JsonUtils.parseJson(data, TuWenWeb.class, this::openTuWenEdit);
    }

    private void handleTuWenDel(String data, JsCallback callback) {
        // Returns to MainActivity and posts RefreshAlbumEvent so the album list can refresh.
        IntentNavigator.startActivityByClass(context, MainActivity.class);
        EventBus.getDefault().post(new RefreshAlbumEvent());
    }

    private void handlePlayVideo(String data, JsCallback callback) {
        JsonUtils.parseJson(data, VideoPlayerConfig.class, this::playVideo);
    }

    private void handleFeedback(String data, JsCallback callback) {
        IntentNavigator.openConfigPage(context, ConfigRepository.getInstance().getAppConfig(), 20);
    }

    private void handleBackHomePage(String data, JsCallback callback) {
        JsonUtils.parseJson(data, WebToHome.class, this::backHomePage);
    }

    private void handleVideoAd(String data, JsCallback callback) {
        // Reuses WebToHome only for its scene field, which callAdCallback reads after the ad.
        JsonUtils.parseJson(data, WebToHome.class, this::showVideoAd);
    }


    /**
     * Three cases: inline HTML, where getUrl() holds the markup and is loaded with no base URL; an
     * http page with no network, which shows an error with code -90001 in place of the page; and
     * every other case, which records the original URL and loads it. currentUrl is not updated for
     * inline HTML.
     */
    private void loadWebData(WebData webData) {
        pageLoader.showLoading();
        if (webData.isFromString()) {
            webBridge.loadDataWithBaseURL(null, webData.getUrl(), "text/html", "UTF-8", null);
        } else if (webData.isHttpUrl() && !NetworkUtils.isNetworkAvailable()) {
            pageLoader.showError(new ApiException(-90001, context.getString(R.string.error_network_away)));
        } else {
            currentUrl = webData.getOriginalUrl();
            String url = webData.getUrl();
            loadUrlWithParams(url);
            Logger.log("webUrl=" + url);
        }
    }

    private void loadUrlWithParams(String url) {
        // Loads without extra headers when there is no WebData, JavaScript is banned or no public
        // params are needed.
        if (webData == null || webData.isJavaScriptBan() || !webData.isNeedPublicParams()) {
            webBridge.loadUrl(url, null);
            return;
        }
        // The Referer is the host of webData's main URL, even when url is a followed link on
        // another host.
        String domain = WebData.getHost(webData.getUrl());
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Referer", domain);
        webBridge.loadUrl(url, headMap);
    }

    private void backHomePage(WebToHome webToHome) {
        IntentNavigator.startActivityWithBundle(context, MainActivity.class, MainActivity.newArguments(webToHome));
    }

    /**
     * Finds the index of the first entry equal to the position as text, and maps each id through
     * imageIdMap. For list ["3","4","5"] with position 4, newPos is 1; an entry with no mapping is
     * passed on as it is, and a missing match keeps index 0.
     */
    private void showImages(ShowImages shortImages) {
        ArrayList<String> newImages = new ArrayList<>();
        int newPos = 0;
        boolean isFind = false;
        for (int i = 0; i < shortImages.list.size(); i++) {
            String img = shortImages.list.get(i);
            if (!isFind && img.equals(String.valueOf(shortImages.position))) {
                newPos = i;
                isFind = true;
            }
            String longName;
            if (imageIdMap != null && !imageIdMap.isEmpty() && imageIdMap.containsKey(img)) {
                longName = imageIdMap.get(img);
            } else {
                longName = img;
            }
            newImages.add(longName);
        }
        IntentNavigator.startActivityWithBundle(context, LargerImageActivity.class, LargerImageActivity.newArguments(newImages, newPos));
    }

    private void configTitleBar(WebTitleBarConfig config) {
        titleBarListener.onTitleBarConfig(config);
    }

    /**
     * Does nothing here; onPayResult calls it with false, so a subclass can override it to hide a
     * pay indicator.
     */
    public void setPayLoading(boolean payLoading) {

    }

    /**
     * Chooses the payment route from isWeChatPay(). The other route needs context to be an
     * Activity and reports back through onPayResult.
     */
    private void startPay(PayInfo payInfo) {
        if (payInfo.isWeChatPay()) {
            IntentNavigator.payWithWeChat(context, payInfo.getPayParams());
        } else {
            ShareHandlerFactory.getHandler(Platform.ALI, (Activity) context)
                    .pay(Platform.PlatformAction.PAY_ALI, payInfo.getPayParams(), (success, result) -> onPayResult(payInfo, success, result));
        }
    }


    /**
     * Shows the failure message, then posts a PayEvent for success and failure alike, carrying the
     * extra from the pay params.
     */
    private void onPayResult(PayInfo payInfo, boolean success, ShareResult result) {
        setPayLoading(false);
        if (!success) {
            ToastUtil.showShortMessage(result.getMessage());
        }
        EventBus.getDefault().post(new PayEvent(success, result, payInfo.getPayParams().extra));
    }

    /**
     * Sends "1" for success and "0" for failure to the page's payCallback.
     */
    public void onPayEvent(PayEvent event) {
        Logger.log("pay-call js back:" + event.isSuccess);
        getWebBridge().callHandler("payCallback", event.isSuccess ? "1" : "0", res -> {
        });
    }

    /**
     * Needs a FragmentActivity; the page is told only when the reward callback runs.
     */
    private void showVideoAd(WebToHome webToHome) {
        RewardAdHelper.showRewardAd((FragmentActivity) context, () -> callAdCallback(webToHome));
    }

    /**
     * Picks the JS handler from the scene: "music", "template" or "tuwen"; any other scene, or no
     * bridge, sends nothing.
     */
    private void callAdCallback(WebToHome webToHome) {
        if (getWebBridge() == null) return;
        if ("music".equals(webToHome.scene)) {
            getWebBridge().callHandler("musicAdCallback", "", res -> {
            });
        } else if ("template".equals(webToHome.scene)) {
            getWebBridge().callHandler("templateAdCallback", "", res -> {
            });
        } else if ("tuwen".equals(webToHome.scene)) {
            getWebBridge().callHandler("tuwenAdCallback", "", res -> {
            });
        }
    }

    private void createAlbumFromTemplate(MusicTemplate musicTemplate) {
        IntentNavigator.startMusicPhotoGallery(context, musicTemplate, BaseWebController.class.getName(), 0);
    }

    private void pay(PayInfo payInfo) {
        startPay(payInfo);
    }

    private void shareWithInfo(ShareInfo shareInfo) {
        IntentNavigator.shareEntity(context, ShareHelper.buildEntity(shareInfo, true));
    }

    private void sharePlatform(SharePlatform platform) {
        IntentNavigator.shareEntityWithText(context, platform.getPlatform(), platform.getExtra(), ShareHelper.buildPlatformEntity(platform.shareInfo));
    }

    private void downloadFile(DownloadInfo downloadInfo) {
        startDownload(downloadInfo);
    }

    private void startDownload(DownloadInfo downloadInfo) {
        DownloadHelper.enqueueDownload(context, downloadInfo);
    }

    private void openServiceUrl(ServiceUrl serviceUrl) {
        IntentNavigator.openWebPage(context, serviceUrl.url);
    }

    private void openNativePage(NativePage page) {
        IntentNavigator.openNativePage(context, page);
    }

    private void handleCreateMusic(String data) {
        JsonUtils.parseJson(data, MusicTheme.class, this::exportMusicTheme);
    }

    /**
     * An empty message copies nothing and shows no toast; otherwise the text goes in as plain text
     * and clipboard.toast is shown.
     */
    private void copyToClipboard(CopyClipboard clipboard) {
        if (context != null && !TextUtils.isEmpty(clipboard.msg)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", clipboard.msg);
            cm.setPrimaryClip(clipData);
            ToastUtil.showShortMessage(clipboard.toast);
        }
    }

    /**
     * Users for whom isVipNormal() is true get an upgrade dialog whose confirm goes through
     * requestAppConfig to openAppConfig. Everyone else goes through a storage permission request:
     * when granted, export starts with request code 102, which onActivityResult passes to
     * MusicThemeExportActivity.handleActivityResult. A permanent denial shows a dialog, and any
     * other denial shows a long toast.
     */
    private void exportMusicTheme(MusicTheme musicTheme) {

        if (UserSession.getInstance().getUserInfo().isVipNormal()) {
            ConfirmDialog confirmDialog = ConfirmDialog.create(context);
            confirmDialog.setTitle(R.string.dialog_title);
            confirmDialog.setMessage(R.string.not_vip_export_means);
            confirmDialog.setConfirmText(R.string.dialog_goto_vip);
            confirmDialog.setOnConfirm(this::onVipThemeClick);
            confirmDialog.build().show();
            return;
        }

        PermissionHelper.requestStorageForActivity((FragmentActivity) context, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                IntentNavigator.startActivityWithBundleForResult(context, MusicThemeExportActivity.class,
                        MusicThemeExportActivity.newArguments(musicTheme.id), 102);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.arrow_right_out);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                if (PermissionHelper.hasPermanentlyDeniedInActivity((FragmentActivity) context, permissions)) {
                    if (context instanceof Activity) {
                        PermissionHelper.showStorageDeniedDialog(false, (Activity) context);
                    }
                } else {
                    ToastUtil.showLongToastRes(R.string.permission_storage_video_message);
                }
            }
        });
    }

    private void onVipThemeClick(View view) {
        requestAppConfig(this::openAppConfig);
    }

    /**
     * Implemented by subclasses to fetch an AppConfig and pass it to the given action, here
     * openAppConfig.
     */
    public abstract void requestAppConfig(WebPresent.WebAction webAction);

    private void openAppConfig(AppConfig appConfig) {
        IntentNavigator.openConfigPage(context, appConfig, 11);
    }

    /**
     * For a music album, the web screen closes and SaveBottleMusicEvent carries the music onward;
     * otherwise MusicTypesActivity opens with it.
     */
    private void saveMusic(SaveMusic music) {
        if (music.isMusicAlbum()) {
            if (context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }
            EventBus.getDefault().post(new SaveBottleMusicEvent(music));
        } else {
            IntentNavigator.startActivityWithBundle(context, MusicTypesActivity.class, MusicTypesActivity.newArguments(music));
        }
    }

    /**
     * Tags the request with page URL, "_" and the current millis plus extraData, and stores the
     * JSON in albumExtraJson before navigating. For example, ".../a" at 12345 gives ".../a_12345",
     * and only upload events echoing that exact tag are answered.
     */
    private void openAlbum(OpenAlbum openAlbum) {
        openAlbum.albumExtraTemp = new AlbumExtraTemp(webData.getUrl() + "_" + System.currentTimeMillis(), openAlbum.extraData);
        albumExtraJson = new Gson().toJson(openAlbum.albumExtraTemp);
        IntentNavigator.openAlbum(context, openAlbum);
    }

    private void openPuzzle(Puzzle puzzle) {
        IntentNavigator.startPuzzleGallery(context, puzzle);
    }

    /**
     * A logged-out user goes to login with a NativePage describing ImageTextActivity and its "id"
     * param, so the editor can follow login. A logged-in user gets the editor at once, and the web
     * screen closes.
     */
    private void openTuWenEdit(TuWenWeb tuWenWeb) {
        if (!UserSession.getInstance().isLoggedIn()) {
            NativePage page = new NativePage();
            page.className = "ImageTextActivity";
            page.needLogin = 1;
            page.params = new ArrayList<>();
            PageParams pageParams = new PageParams();
            pageParams.key = "id";
            pageParams.dataType = "String";
            pageParams.data = tuWenWeb.cid;
            page.params.add(pageParams);
            IntentNavigator.startActivityWithBundle(context, LoginActivity.class, LoginActivity.newArguments(page));
            return;
        }
        IntentNavigator.startActivityWithBundle(context, ImageTextActivity.class, ImageTextActivity.newArguments(tuWenWeb.cid));
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Prefix for local puzzle image URLs. onPuzzleEvent may replace it with extraUrl plus
     * "molilocal", and both buildPuzzleUrls and interceptRequest read its current value.
     */
    private String localUrlPrefix = "https://xcx.album.example/molilocal";
    /**
     * Synchronized because buildPuzzleUrls adds to it on the io scheduler while interceptRequest
     * reads it from the web view's request callback.
     */
    private final Set<String> puzzleImagePaths = Collections.synchronizedSet(new HashSet<>());

    /**
     * Events missing extraData or images are dropped. Paths are turned into URLs on the io
     * scheduler and handed to the page on the main thread, with a toast when that fails.
     */
    public void onPuzzleEvent(PuzzleEvent event) {
        try {
            if (event == null || TextUtils.isEmpty(event.extraData) || event.data == null || event.data.isEmpty()) return;
            Puzzle puzzle = new Gson().fromJson(event.extraData, Puzzle.class);
            if (puzzle != null && !TextUtils.isEmpty(puzzle.extraUrl)) {
                localUrlPrefix = puzzle.extraUrl + "molilocal";
            }
            Observable.create((Observable.OnSubscribe<String>) subscriber -> buildPuzzleUrls(event, subscriber))
                    .map(o -> (String)o)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> callPuzzleUploadImages(puzzle, data),
                            throwable -> ToastUtil.showShortMessage("生成base64 失败"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler name gets "_" plus extraData when that is present: extraData "2" calls
     * "puzzleUploadImages_2", and no extraData calls "puzzleUploadImages".
     */
    private void callPuzzleUploadImages(Puzzle puzzle, String data) {
        if (context != null && getWebBridge() != null) {
            String method = "";
            if (puzzle == null || TextUtils.isEmpty(puzzle.extraData)) {
                method = "";
            } else {
                method = "_" + puzzle.extraData;
            }
            getWebBridge().callHandler("puzzleUploadImages" + method, data, res -> {
            });
        }
    }

    /**
     * Registers each non-null path so interceptRequest will serve it, then builds prefix plus the
     * path encoded with slashes kept. For example, "/sdcard/a b.jpg" becomes the prefix followed
     * by "/sdcard/a%20b.jpg"; the list is sent as a JSON array.
     */
    private void buildPuzzleUrls(PuzzleEvent event, Subscriber<? super String> subscriber) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < event.data.size(); i++) {
            String url = event.data.get(i);
            if (url != null) {
                puzzleImagePaths.add(url);
            }
            url = localUrlPrefix + Uri.encode(url, "/");
            Logger.log("puzzlePath url: "+url);
            list.add(url);
        }
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onNext(new Gson().toJson(list));
            subscriber.onCompleted();
        }
    }

    //保存拼图图片，file path
    private void savePuzzleImage(JsCallback callback, Puzzle puzzle) {
        // Answers the page before opening the save screen; request code 103 makes onActivityResult
        // reload the page when that screen returns OK.
        callback.respond("save success");
        ScoreDialog.markEvent("dialog_score_create");
        IntentNavigator.startActivityWithBundleForResult(context, PuzzleSaveImageActivity.class,
                PuzzleSaveImageActivity.newArguments(puzzle.url, puzzle.bs), 103);
    }

    private void playVideo(VideoPlayerConfig videoPlayerConfig) {
        // Only videoUrl is carried into the new config; the second field is always empty.
        IntentNavigator.startActivityWithAnimation(context, VideoPlayerActivity.class, VideoPlayerActivity.newArguments(new VideoPlayerConfig(videoPlayerConfig.videoUrl, "")),
                R.anim.zoom_in, R.anim.arrow_right_out);
    }

    private void handleLocation(WebLocation webLocation) {
        requestLocation(webLocation);
    }

    /**
     * Implemented by subclasses; the result is expected to come back through onLngLatResult.
     */
    public abstract void requestLocation(WebLocation webLocation);

    private void uploadImage(UploadImage uploadImage) {
        uploadMappedImages(uploadImage);
    }

    /**
     * Marks the request for upload, makes a new match tag and maps short ids to stored strings,
     * dropping unknown ones. With map {"1":"x","2":"y"} and ids ["2","9"], only ["y"] is uploaded.
     * Nothing is uploaded when the map or the id list is empty, or when no id maps.
     */
    private final void uploadMappedImages(UploadImage uploadImage) {
        uploadImage.upload = 1;
        uploadImage.albumExtraTemp = new AlbumExtraTemp(webData.getUrl() + "_" + System.currentTimeMillis(), uploadImage.extraData);
        albumExtraJson = new Gson().toJson(uploadImage.albumExtraTemp);
        if (imageIdMap != null && !imageIdMap.isEmpty() && uploadImage.imgsIds != null && !uploadImage.imgsIds.isEmpty()) {
            ArrayList<String> imgsIds = new ArrayList<>();
            for (int i = 0; i < uploadImage.imgsIds.size(); i++) {
                String id = uploadImage.imgsIds.get(i);
                String longName = imageIdMap.get(id);
                if (!TextUtils.isEmpty(longName)) {
                    imgsIds.add(longName);
                }
            }
            if (imgsIds.isEmpty()) return;
            uploadImage.imgsIds = imgsIds;
            doUpload(uploadImage);
        }
    }

    //上传图片，去云相册
    public abstract void doUpload(UploadImage uploadImage);

    public JsBridge getWebBridge() {
        return webBridge;
    }

    public View createWebView(ViewGroup parent) {
        // Falls back to a fixed address when webData has no URL; this value only goes to
        // bindBridgeHandlers.
        String url = !TextUtils.isEmpty(webData.getUrl()) ? webData.getUrl() : "http://www.album.example/";
        BridgeWebListener webViewListener = new BridgeWebListener() {

            // Loaded from PreferenceCache on the first link followed while logged out, then kept
            // for the life of this listener.
            private AppConfig appConfig;

            @Override
            public void openFileChooser(FileChooserCallback<Uri[]> filePathCallback) {
                // Keeps the callback for onActivityResult and opens the gallery with multi-select
                // under request code 3002.
                filesUploadCallback = filePathCallback;
                IntentNavigator.pickImageFromGallery((Activity) context, true, 3002);
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                if (pageLoadListener != null) {
                    pageLoadListener.onLoadFinished(false, false);
                }
            }

            @Override
            public String getBridgeJsName() {
                return "bridge.js";
            }

            /**
             * 点击超链接响应事件
             */
            @Override
            public boolean shouldOverrideUrl(BridgeWebListener view, String url, boolean isRedirect) {
                // Non-http schemes go to an outside app through openUrlInBrowser and are never
                // loaded here.
                if (!url.startsWith("http")) {
                    IntentNavigator.openUrlInBrowser(context, url);
                    return true;
                }
                // fix some apk
                if (url.endsWith(".apk")) {
                    return true;
                }

                // Logged-out users are sent to login only when the main page URL starts with
                // appConfig.kuaiyin and needLoginKuaiyin accepts the link.
                if (!UserSession.getInstance().isLoggedIn()) {
                    if (appConfig == null) {
                        appConfig = PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class);
                    }
                    if (appConfig != null) {
                        //没登录时，按配置拦截需要登录的链接
                        if (webData.getUrl().startsWith(appConfig.kuaiyin) && appConfig.needLoginKuaiyin(url)) {
                            IntentNavigator.startActivityByClass(context, LoginActivity.class);
                            return true;
                        }
                    }
                }
                // Child-page mode opens each link in a new WebActivity. Otherwise a cname link is
                // handed off, and any other link is loaded in place with location and white-list
                // params added, followed by onUrlLoaded.
                if (webData.isLaunchChildOtherPage()) {
                    IntentNavigator.startActivityWithBundle(context, WebActivity.class, WebActivity.newArguments(webData.getChildWebData(url)));
                } else {
                    if (handleCnameRedirect(url)) {
                        return true;
                    }
                    currentUrl = url;
                    pageLoader.showLoading();
                    String reUrl = WebData.getUrlParams(url, webData.getJinWeiDu(), AppConfig.isWhiteUrl(url));
                    Logger.log("webUrl:" + reUrl);
                    loadUrlWithParams(reUrl);
                    onUrlLoaded();
                }
                // Every branch returns true, so the web view never follows a link on its own and
                // each load goes through the code above.
                return true;
            }

            @Override
            public void onReceivedTitle(String title) {
                // The received title is passed to the overridable onPageStarted(String), which
                // does nothing in this class.
                BaseWebController.this.onPageStarted(title);
            }

            @Override
            public String interceptRequest(String path) {
                //拦截：本地图片路径，解码后另存为jpg
                if (path != null && path.startsWith(localUrlPrefix)) {
                    try {
                        path = path.replace(localUrlPrefix, "");
                        path = URLDecoder.decode(path, "UTF-8");
                        Logger.log("puzzlePath localUrl: " + path);
                        // Paths not registered by buildPuzzleUrls return null, so only files
                        // already handed to the page are read.
                        if (!puzzleImagePaths.contains(path)) {
                            return null;
                        }
                        // The image is decoded within 1080 by 1920 bounds and saved as a JPEG
                        // named by the current millis in the video cache; whatever saveJpeg
                        // returns is the result.
                        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 1080.0F, 1920.0F);
                        return BitmapUtils.saveJpeg(bitmap, new File(FileUtils.getVideoCachePath(System.currentTimeMillis() + ".jpg")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onProgressChanged(int progress) {
                // Uses refreshListener without a null check, so progress after release would fail.
                refreshListener.onProgress(progress);
            }

            /**
             * 加载https开头的web时提示ssl不安全
             *
             * @param errorMsg
             */
            @Override
            public void onSslError(String url, String errorMsg, SslErrorHandler sslErrorHandler) {
                // Shows the error text in a dialog and cancels the request, so the page is not
                // loaded past the certificate error.
                ConfirmDialog confirmDialog = ConfirmDialog.create(context);
                confirmDialog.setTipTitle(R.string.dialog_is_tip);
                confirmDialog.setMessageText(errorMsg);
                confirmDialog.buildDialog().show();
                sslErrorHandler.cancel();
            }

            /**
             * 网页加载完毕
             *
             * @param url
             */
            @Override
            public void onPageFinished(String url) {
                Logger.log("onPageFinished：load success ? " + pageLoadSuccess);
                // pageLoadSuccess is set true by createWebView and onRetry, and nothing in this
                // class sets it false.
                if (pageLoadSuccess) {   //当页面加载成功时再隐藏加载布局
                    if (pageLoader != null) {
                        pageLoader.hideLoading();
                    }
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onLoadFinished(true, pageLoadSuccess);
                }
            }

        };

        // Builds a BridgeSystemWebView; isUseSystemWebView is only logged.
        webBridge = new BridgeSystemWebView(this.context, webViewListener);
        Logger.log("webUrl=>isUseSystemWebView=" + webData.isUseSystemWebView() + ", isUserAgree: " + App.isAgreeUserPrivate());

        parent.addView(webBridge.getWebView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Handlers are registered before the first load so the page can call them as soon as it
        // starts.
        bindBridgeHandlers(webBridge, url);
        // Retry sets the success flag and runs loadWebData again from webData.
        refreshListener = new RetryListener() {
            @Override
            public void onRetry() {
                pageLoadSuccess = true;
                loadWebData(webData);
            }
        };


        // Must exist before loadWebData, which calls showLoading first.
        pageLoader = new LoadingLayout(webBridge.getWebView(), refreshListener);
        loadWebData(webData);
        pageLoadSuccess = true;
        return webBridge.getWebView();
    }

    private boolean pageLoadSuccess = true;
    private BridgeListener bridgeListener;

    /**
     * 链接带cname参数时，缓存cname并以子页面打开
     *
     * @param url
     * @return
     */
    private boolean handleCnameRedirect(String url) {
        // Applies only to location-href pages. The value after "cname=" runs to the first "&", or
        // to "#" when there is no "&": "cname=abc&x=1" and "cname=abc#t" both give "abc", but
        // "cname=abc#t&x" gives "abc#t".
        if (webData.isLocationHref() && url.contains("cname=")) {
            String childUrl = url.substring(url.indexOf("cname=") + 6);
            int index = childUrl.indexOf("&");
            if (index == -1) {
                index = childUrl.indexOf("#");
            }
            if (index != -1) {
                childUrl = childUrl.substring(0, index);
            }
            // Stores the cname in the cached JinWeiDu under "jinweidu" and creates a (0, 0) entry
            // when none exists; the cache time is reset only when timeOut() says it expired.
            JinWeiDu jinWeiDu = PreferenceCache.getInstance().getObject("jinweidu", JinWeiDu.class);
            if (jinWeiDu == null) {
                jinWeiDu = new JinWeiDu(0, 0);
            }
            if (jinWeiDu.timeOut()) jinWeiDu.setCacheTime();
            jinWeiDu.setCname(childUrl);
            PreferenceCache.getInstance().putObject("jinweidu", jinWeiDu);
            WebData childWebData = webData.getChildWebData(url);
            // The child clears location-href so its own links do not redirect again, shows share
            // and starts with no coordinates; the current activity then closes.
            childWebData.setLocationHref(false);
            childWebData.setShowShare(true);
            childWebData.setJinWeiDu(null);
            IntentNavigator.startActivityWithBundle(context, WebActivity.class, WebActivity.newArguments(childWebData));
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.arrow_right_out, R.anim.arrow_right_out);
                ((Activity) context).finish();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the page title; this class does nothing with it, and subclasses may override it.
     */
    public void onPageStarted(String title) {
    }

    /**
     * Called after each link is loaded in place by shouldOverrideUrl, but not after child-page
     * launches or the first load.
     */
    public abstract void onUrlLoaded();
}
