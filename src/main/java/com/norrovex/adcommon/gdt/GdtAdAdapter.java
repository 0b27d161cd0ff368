/*
 * Connects a generic ad provider interface to the GDT SDK for splash, banner and rewarded-video
 * ads. init must run first: it stores the context and config that the show methods read later, and
 * it starts the SDK. Each show call builds an SDK ad object with an anonymous listener that checks
 * the caller's callback before forwarding results. Analytics events go to the callback whenever it
 * is non-null, but lifecycle results such as success, error, close or render go only while the
 * callback reports it is active or allowed to show. Banner state lives in a BannerAdHolder that
 * the caller receives and later passes to recycle.
 */
package com.norrovex.adcommon.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adlib.core.api.AdPlatform;
import adlib.core.api.AdProvider;
import adlib.core.api.AdSettings;
import adlib.core.api.BannerAdCallback;
import adlib.core.api.SplashAdCallback;
import adlib.core.api.VideoAdCallback;
import adlib.core.api.event.EventAction;
import adlib.core.api.permission.PermissionHelper;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.norrovex.adcommon.BannerAdHolder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class GdtAdAdapter implements AdProvider {
    private static final String TAG = "STARRY-AD-GDT";
    //上下文
    private Context context;
    //广告配置信息
    private AdSettings.Config config;
    //广点通App_Id
    private String appId;
    /**
     * The splash and reward listeners read these fields when their callbacks fire, so they act on
     * whichever instance was stored last.
     */
    private SplashAD splashAd;
    private NativeExpressADView bannerView;
    private RewardVideoAD rewardVideoAd;

    /**
     * Reports support for every activity; the argument is not inspected.
     */
    @Override
    public boolean isSupported(Activity context) {
        return true;
    }
    /**
     * 初始化
     *
     * @param context 上下文
     * @param config  初始化配置数据
     */
    @Override
    public void init(final Context context, AdSettings.Config config) {
        // The show methods read context and config, including config.inlineMode, so they fail with
        // a NullPointerException if init has not run. The GDT appId comes from the platform entry
        // of the config, and the install-status setting is applied before GDTAdSdk.init starts the
        // SDK.
        this.context = context ;
        this.config = config;
        //广点通AppId
        this.appId = config.getPlatformConfig(AdPlatform.GDT).appId;
        Log.d(TAG,"initOnApplication appid: "+appId+", GDT_VERSION: "+ SDKStatus.getIntegrationSDKVersion());
        GlobalSetting.setEnableCollectAppInstallStatus(false);
        GDTAdSdk.init(context, appId);
        MultiProcessFlag.setMultiProcess(true);
    }

    /**
     * Tears down a banner holder field by field and logs each field it clears. Clearing callback
     * and container makes that holder's canShow() false, so an ad that loads after recycling is
     * destroyed rather than shown.
     */
    private void recycleBanner(BannerAdHolder adItem) {
        if (adItem == null) {
            return;
        }
        // The ad view is destroyed before the container is emptied, so the SDK releases the view
        // while it is still attached.
        if (adItem.adView != null) {
            adItem.adView.destroy();
            adItem.adView = null;
            Log.d(TAG, "\u56de\u6536 Banner -> NativeExpressADView");
        }
        if (adItem.adListener != null) {
            adItem.adListener = null;
            Log.d(TAG, "\u56de\u6536 Banner \u6ce8\u518c\u7684 SDK \u56de\u8c03 -> NativeExpressAD.NativeExpressADListener");
        }
        if (adItem.callback != null) {
            adItem.callback = null;
            Log.d(TAG, "\u56de\u6536 Banner \u6ce8\u518c\u7684 Local \u56de\u8c03 -> BannerAdCallback");
        }
        // Removing all children also drops anything else the caller placed in this container, not
        // just the ad.
        if (adItem.container != null) {
            adItem.container.removeAllViews();
            adItem.container = null;
            Log.d(TAG, "\u56de\u6536 Banner -> ViewGroup");
        }
        if (adItem.activity != null) {
            adItem.activity = null;
            Log.d(TAG, "\u56de\u6536 Banner -> Activity");
        }
    }

    /**
     * Shows the splash ad inline in the caller's container. The container is made visible before
     * the fetch, and any existing children are removed so that the SDK draws into an empty view.
     */
    private void showSplashAd(Activity activity, final String id, ViewGroup container, final SplashAdCallback callback) {
        //权限配置
        PermissionHelper.requestPermissions(activity, "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Log.d(TAG, "showSplashAd id:" + id
                + ", viewWidth: " + container.getWidth() + ", viewHeight: " + container.getHeight());
        container.setVisibility(View.VISIBLE);
        // The final constructor argument is passed as 0. Dismissal and no-ad results reach the
        // callback only while it is active.
        splashAd = new SplashAD(activity, id, new SplashADListener() {
            private boolean canShow() {
                return callback != null && callback.isActive();
            }

            @Override
            public void onADDismissed() {
                Log.d(TAG, "showSplashAd onADDismissed canShow=" + canShow());
                if (canShow()) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "showSplashAd onNoAD3 canShow=" + canShow() + ", code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg());
                if (canShow()) {
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                Log.d(TAG, "showSplashAd onADPresent canShow=" + canShow());
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "showSplashAd onADClicked canShow=" + canShow());
                // Clicks are forwarded whenever a callback exists, even if it is no longer active.
                if (callback != null) {
                    callback.onClick(AdPlatform.GDT, id);
                }
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "showSplashAd onADExposure canShow=" + canShow());
            }

            @Override
            public void onADLoaded(long l) {
                Log.d(TAG, "showSplashAd onADLoaded canShow=" + canShow());
                // The download-confirm listener is attached only after loading, using the splashAd
                // field rather than the instance created in this call.
                splashAd.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
            }
        }, 0);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        splashAd.fetchAndShowIn(container);
    }

    /**
     * 显示/展示一个开屏广告
     *
     * @param activity  Activity
     * @param id        开屏广告位ID
     * @param viewGroup 开屏广告的容器布局
     * @param callback  广告播放事件回调接口
     */
    @Override
    public void showSplash(WeakReference<Activity> activity, final String id, final ViewGroup viewGroup, final SplashAdCallback callback) {

        // In inline mode the ad is drawn in the given viewGroup. Otherwise a separate splash
        // activity is launched, and viewGroup and callback are not used.
        Activity cxt = activity.get();
        if (config.inlineMode) {
            showSplashAd(cxt, id, viewGroup, callback);
        } else {
            BaseGDTSplashActivity.launch(cxt, id, false);
        }
    }

    @Override
    public void showBannerAd(Activity activity, final String id, final int width, final int height, WeakReference<ViewGroup> viewGroup, String page, String position, final BannerAdCallback listener) {
        // TextUtils.isEmpty treats null as empty. For example, page null and position "top" give
        // tag "default" and key "default-top". The key is used only in log lines.
        if (TextUtils.isEmpty(page)) {
            page = "default";
        }

        final String key = page + "-" + position;
        final String tag = page;
        Log.d(TAG, "showBannerAd id: " + id + ", tag: " + tag + ", rw: " + width + ", rh: " + height);
        // A new holder is built for each call and handed to the callback before loading starts.
        // Passing that same holder to recycle later cuts it off from this load's listener.
        final BannerAdHolder adHolder = new BannerAdHolder();
        adHolder.callback = listener;
        adHolder.container = viewGroup.get();

        if (adHolder.callback != null) {
            adHolder.callback.onHolderCreated(adHolder);
        }

        // The listener captures listener directly and also keeps it in adHolder.callback. After
        // recycle nulls the holder's copy, events still reach listener, but onError, onRendered
        // and onClick stop.
        adHolder.adListener = new NativeExpressAD.NativeExpressADListener() {
            //检查是否展示
            private boolean canShow() {
                 // All three conditions are checked at callback time, so a recycle or a page
                 // change between load and callback blocks display.
                 return adHolder.callback != null && adHolder.callback.canShow(tag, position) && (adHolder.container != null);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "showBannerAd onNoAD code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg() + ", tag: " + key + ", canShow:" + canShow());
                // The failure event is sent whenever listener is non-null; onError additionally
                // needs canShow().
                if (listener != null) {
                    listener.onEvent(EventAction.EVENT_FAIL, AdPlatform.GDT, id, adError.getErrorCode(), adError.getErrorMsg());
                }
                if (canShow()) {
                    adHolder.callback.onError(adError.getErrorCode(), adError.getErrorMsg(), AdPlatform.GDT);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null list counts as zero ads and goes to the discard branch below.
                int adCount = list != null ? list.size() : 0;
                Log.d(TAG, "showBannerAd onADLoaded tag: " + key + ", canShow:" + canShow() + ", adCount:"+ adCount);
                if (listener != null) {
                    listener.onEvent(EventAction.EVENT_SUCCESS, AdPlatform.GDT, id, 0, null);
                }
                // Only the first returned view is used. loadAD(1) requests a single ad.
                if (canShow() && adCount > 0) {
                    destroyBanner("");
                    adHolder.adView = list.get(0);
                    // Only views whose bound data reports pattern type 2 get a media listener, and
                    // that listener only logs.
                    if (adHolder.adView.getBoundData().getAdPatternType() == 2) {
                        adHolder.adView.setMediaListener(new NativeExpressMediaListener() {

                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                Log.d(TAG, "showBannerAd onVideoInit canShow: " + canShow());
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                Log.d(TAG, "showBannerAd onVideoLoading canShow: " + canShow());
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                                Log.d(TAG, "showBannerAd onVideoReady canShow: " + canShow());
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                                Log.d(TAG, "showBannerAd onVideoStart canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView nativeExpressADView) {
                                Log.d(TAG, "showBannerAd onVideoPause canShow: " + canShow());
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                                Log.d(TAG, "showBannerAd onVideoComplete canShow: " + canShow());
                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                Log.d(TAG, "showBannerAd onVideoError canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                                Log.d(TAG, "showBannerAd onVideoPageOpen canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                                Log.d(TAG, "showBannerAd onVideoPageClose canShow: " + canShow());
                            }

                            @Override
                            public void onVideoCached(NativeExpressADView nativeExpressADView) {
                                Log.d(TAG, "showBannerAd onVideoCached canShow: " + canShow());
                            }
                        });
                    }
                    // render() is called before the view is attached. The rendered size is read
                    // right after adding and passed to onRendered, and it may still be zero at
                    // that point.
                    adHolder.adView.render();

                    ViewGroup viewGroup1 = adHolder.container;
                    if (viewGroup1 != null) {
                        if (viewGroup1.getChildCount() > 0) {
                            viewGroup1.removeAllViews();
                        }
                        // The view is centred at the bottom of a RelativeLayout parent. In inline
                        // mode it wraps its content; otherwise it gets the caller's width and
                        // height as exact layout sizes.
                        RelativeLayout.LayoutParams paddingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        paddingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        paddingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        if (!config.inlineMode) {
                            paddingParams.width = width;
                            paddingParams.height = height;
                        }
                        Log.d(TAG, "showBannerAd onADLoaded render view w:" + adHolder.adView.getWidth() + ", h: " + adHolder.adView.getHeight());
                        viewGroup1.addView(adHolder.adView, paddingParams);
                        adHolder.callback.onRendered(adHolder.adView.getWidth(), adHolder.adView.getHeight(), AdPlatform.GDT);
                    }
                } else {
                    // When the ad cannot be shown, every returned view is destroyed so none is
                    // left unattached.
                    if (list != null) {
                        for (NativeExpressADView unused : list) {
                            unused.destroy();
                        }
                    }
                    // destroyBanner runs here only when the callback still exists and explicitly
                    // refuses this tag and position.
                    if (adHolder.callback != null && !adHolder.callback.canShow(tag, position)) {
                        destroyBanner("");
                    }
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "showBannerAd onRenderSuccess");
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "showBannerAd onRenderFail");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // A value of -1 in the log means the SDK passed a null view.
                int w1 = -1;
                if (nativeExpressADView != null) {
                    w1 = nativeExpressADView.getWidth();
                }
                int h1 = -1;
                if (nativeExpressADView != null) {
                    h1 = nativeExpressADView.getHeight();
                }
                float sx = -1;
                if (nativeExpressADView != null) {
                    sx = nativeExpressADView.getScaleX();
                }
                float sy = -1;
                if (nativeExpressADView != null) {
                    sy = nativeExpressADView.getScaleY();
                }

                // These params replace those set at load time. They carry only the
                // horizontal-centre rule, with the caller's size reapplied outside inline mode.
                RelativeLayout.LayoutParams paddingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (!config.inlineMode) {
                    paddingParams.width = width;
                    paddingParams.height = height;
                }
                paddingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (adHolder.adView != null) {
                    adHolder.adView.setLayoutParams(paddingParams);
                }
                Log.d(TAG, "showBannerAd onADExposure w:" + w1 + ", h:" + h1 + ", scaleX: " + sx + ", scaleY\uff1a" + sy);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "showBannerAd onADClicked");
                // Clicks need only a non-null holder callback, not canShow().
                if (adHolder.callback != null) {
                    adHolder.callback.onClick(AdPlatform.GDT, id);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "showBannerAd onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "showBannerAd onADLeftApplication");

            }
        };

        // The SDK size is half the requested size, using integer division. For example, 600x200
        // gives ADSize(300, 100), and 601x201 also gives ADSize(300, 100). The full width and
        // height are still used for the layout params.
        NativeExpressAD expressAD = new NativeExpressAD(context, new ADSize(width/2, height/2), id, adHolder.adListener);
        // Auto-play runs muted and only on Wi-Fi.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build();
        expressAD.setVideoOption(videoOption);
        expressAD.loadAD(1);
    }

    /**
     * Destroys the view held in bannerView, if any, and clears the field, so a second call does
     * nothing. The tag argument is not read.
     */
    public void destroyBanner(String tag) {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void showVideoAd(WeakReference<Activity> ctx, final String id, String page, final VideoAdCallback callback) {
        // The target SDK comes from the context stored by init, not from the ctx argument, and ctx
        // is not used in this method.
        int targetSDKVersion = context.getApplicationInfo().targetSdkVersion;
        int androidVersion = Build.VERSION.SDK_INT;
        Log.d(TAG, "video showVideoAd id:" + id + ", targetSDK: " + targetSDKVersion + ", androidVersion: " + androidVersion);
        boolean targetADVersionNotSupW = false;
        // The load is refused only when both the app target and the device level are 29 or higher.
        // For example, target 30 on a device at level 29 is refused, while target 28 on a device
        // at level 33 loads.
        if (targetSDKVersion >= 29 && Build.VERSION.SDK_INT >= 29) {
            targetADVersionNotSupW = true;
        }
        if (targetADVersionNotSupW) {
            Log.e(TAG, "\u5e7f\u70b9\u901a\u6fc0\u52b1\u89c6\u9891\u4e0d\u517c\u5bb9Android10\u4e14targetSdkVersion>=29");
            if (callback != null) {
                // The refusal uses code -1001. The event is sent whenever the callback is
                // non-null, and onFail is sent only while it is active.
                callback.onEvent(EventAction.LOAD_FAIL, AdPlatform.GDT, id, -1001, "\u5e7f\u70b9\u901a\u6fc0\u52b1\u89c6\u9891\u4e0d\u517c\u5bb9Android10\u4e14targetSdkVersion>=29");
            }
            if (callback != null && callback.isActive()) {
                callback.onFail(-1001, "\u5e7f\u70b9\u901a\u6fc0\u52b1\u89c6\u9891\u4e0d\u517c\u5bb9Android10\u4e14targetSdkVersion>=29");
            }
            return;
        }

        // canReward belongs to this listener instance, so each call starts at false. It becomes
        // true on either onReward or onVideoComplete and is reported once in onClose.
        rewardVideoAd = new RewardVideoAD(context, id, new RewardVideoADListener() {
            //展示监测，获取真正奖励
            boolean canReward = false;
            //展示监测
            private boolean canShow() {
                return callback != null && callback.isActive();
            }

            @Override
            public void onADLoad() {
                //广告素材缓存成功
                Log.d(TAG, "video onADLoad canShow:" + canShow());
                // Showing starts straight from the load callback and only while the callback is
                // active. If it is inactive, the loaded ad is never shown.
                if (canShow()) {
                    rewardVideoAd.showAD();
                }
            }

            @Override
            public void onVideoCached() {
                //广告视频已缓存
                Log.d(TAG, "video onVideoCached canShow:" + canShow());
            }

            @Override
            public void onADShow() {
                //广告开始展示
                Log.d(TAG, "video onADShow canShow:" + canShow());
                // The load-success event is sent when the ad is shown, not when it loads, so an ad
                // skipped in onADLoad never reports success.
                if (callback != null) {
                    callback.onEvent(EventAction.LOAD_SUCCESS, AdPlatform.GDT, id, 0, "");
                }
            }

            @Override
            public void onADExpose() {
                //广告展示曝光
                Log.d(TAG, "video onADExpose canShow:" + canShow());
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Log.d(TAG, "video onReward canShow:" + canShow());
                canReward = true;
            }

            @Override
            public void onADClick() {
                //广告被点击
                Log.d(TAG, "video onADClick canShow:" + canShow());
                if (callback != null) {
                    callback.onClick(AdPlatform.GDT, id);
                }
            }

            @Override
            public void onVideoComplete() {
                //广告播放完成
                Log.d(TAG, "video onVideoComplete canShow:" + canShow());
                //播放结束就发奖
                canReward = true;
            }

            @Override
            public void onADClose() {
                //激励广告视频结束
                Log.d(TAG, "video onADClose canShow:" + canShow() + ", canReward: " + canReward);
                // Closing while inactive still ends playback, but the caller never learns whether
                // a reward was earned.
                if (canShow()) {
                    callback.onClose(canReward);
                }
            }

            @Override
            public void onError(AdError adError) {
                Log.e(TAG, "video onError canShow:" + canShow() + ", code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg());
                // As with refusal, the failure event is sent whenever a callback exists, and
                // onFail only while it is active.
                if (callback != null) {
                    callback.onEvent(EventAction.LOAD_FAIL, AdPlatform.GDT, id, adError.getErrorCode(), adError.getErrorMsg());
                }
                if (canShow()) {
                    callback.onFail(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        // The result arrives asynchronously through the listener above; onADLoad then shows the
        // ad.
        rewardVideoAd.loadAD();
    }

    /**
     * 回收广告view
     *
     * @param ad 广告对象
     */
    @Override
    public void recycle(Object ad) {
        // Any object other than a BannerAdHolder, null included, is logged as type "null" and
        // otherwise left alone.
        String type = "null";
        if (ad != null) {
            if (ad instanceof BannerAdHolder) {
                type = "banner";
                recycleBanner((BannerAdHolder) ad);
            }
        }
        Log.d(TAG, "recycle -> " + type);
    }
}
