/*
 * Keeps the app configuration in one process-wide instance, loading it from the network and
 * falling back to the copy stored in PreferenceCache. loadAppConfig fetches the config and
 * downloads the found list only when its stored version differs from the config's foundVersion. If
 * the fetch fails it uses the stored config, then caches the result in memory and updates the
 * daily preference values before delivering on the main thread. The other methods keep small
 * preference flags: watched ads, the privacy alert, and whether a video template's themes call for
 * an ad.
 */
package com.soldalin.mpa.repository;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.DateUtils;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.DeviceDetailInfo;
import com.soldalin.mpa.model.FoundItem;
import com.soldalin.mpa.model.FoundListData;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.BaseFragment;
import com.soldalin.mpa.util.PreferenceCache;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 应用配置管理的数据仓库, 全局唯一
 */
public class ConfigRepository {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile ConfigRepository instance;

    /**
     * Set only by the doOnNext in cacheAppConfig, so it stays null until a load succeeds.
     */
    private AppConfig appConfig;

    private DeviceDetailInfo deviceDetail = null;


    private ConfigRepository() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static ConfigRepository getInstance() {
        if (instance == null) {
            synchronized (ConfigRepository.class) {
                if (instance == null) {
                    instance = new ConfigRepository();
                }
            }
        }

        return instance;
    }


    // 发现列表
    private Response<FoundListData<FoundItem>> foundList;

    public Response<FoundListData<FoundItem>> getFoundList() {
        return foundList;
    }

    /**
     * Runs as a map step: it keeps the list in memory and under "found_list", then returns the
     * config unchanged so the chain still emits AppConfig.
     */
    private AppConfig persistFoundItems(AppConfig config, Response<FoundListData<FoundItem>> foundList) {
        this.foundList = foundList;
        PreferenceCache.getInstance().putObject("found_list", this.foundList);
        return config;
    }

    private Observable<AppConfig> refreshFoundList(ApiRepository api, AppConfig config) {


        // The list is downloaded when nothing is cached or the versions differ; for example cached
        // version "3" against foundVersion "4" fetches it, while equal versions skip the request.
        if (this.foundList == null || this.foundList.data == null ||
                !this.foundList.data.version.equals(config.foundVersion)) {

            return api.getFoundList()
                    .map(foundList -> persistFoundItems(config, foundList));
        }

        return Observable.just(config);
    }

    /**
     * 使用版本号判断是否需要下载 Found 列表相关的数据
     */
    private Observable<AppConfig> ensureFoundList(ApiRepository api, AppConfig config) {
        return refreshFoundList(api, config);
    }

    /**
     * 同时加载应配置和 Found 列表数据
     */
    private Observable<AppConfig> loadConfigAndFoundList(ApiRepository api, Observable upstream) {

        // Restoring the saved list once lets the version check compare against the last stored
        // list after a restart.
        if (this.foundList == null) {
            this.foundList = PreferenceCache.getInstance().getTypedObject("found_list", new TypeToken<Response<FoundListData<FoundItem>>>() {}.getType());
        }

        return api.getAppConfig()
                .flatMap(config -> ensureFoundList(api, config));
    }

    /**
     * The stored fallback is not assigned to the field, so every call reads preferences again
     * until a load succeeds.
     */
    public AppConfig getAppConfig() {
        return appConfig == null
                ? PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class)
                : appConfig;
    }

    public DeviceDetailInfo getDeviceDetail() {
        return deviceDetail;
    }

    private void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    private Observable<AppConfig> cacheAppConfig(Observable upstream) {
        // This check runs when compose builds the chain inside loadAppConfig, not at subscription.
        // When both values are already in memory, the network chain is never subscribed, so no
        // request is made.
        if (this.appConfig != null && this.foundList != null) {
            return Observable.just(this.appConfig);
        }

        // subscribeOn moves the network and preference work off the calling thread.
        return upstream
                .doOnNext((Action1<AppConfig>) this::setAppConfig)
                .subscribeOn(Schedulers.io());
    }


    /**
     * 加载应用配置数据
     * 加载顺序:
     * 1.内存缓存
     * 2.网络
     * 3.本地文件缓存
     */
    public Observable<AppConfig> loadAppConfig(ApiRepository api) {
        // The empty string only seeds compose; loadConfigAndFoundList ignores it and starts from
        // api.getAppConfig.
        return Observable.just("")
                .compose(upstream -> loadConfigAndFoundList(api, upstream))

                .onErrorResumeNext(throwable -> {
                    // 读取保存的配置 PreferenceCache
                    AppConfig appData = PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class);
                    // A stored config turns the failure into a value; without one, the original
                    // error reaches the subscriber.
                    if (appData != null) {
                        return Observable.just(appData);
                    }

                    return Observable.error(throwable);
                })
                // 数据顺利返回后的回调处理
                .compose(upstream -> cacheAppConfig(upstream))
                .doOnNext(appConfig -> {
                    // 判断是否是当天
                    String themeToday = PreferenceCache.getInstance().getString("theme_today");
                    String today = DateUtils.formatDate(System.currentTimeMillis());

                    // theme_count is reset to shareCount once per day, as formatted by DateUtils;
                    // later loads on the same day keep the current count.
                    if (!today.equals(themeToday)) {
                        // 如果不是当前, 说明是新的一天, 重新设置这些值
                        PreferenceCache.getInstance().putString("theme_today", today);
                        PreferenceCache.getInstance().putInt("theme_count", appConfig.shareCount);
                    }
                    // Written on every emission, so markVideoAdThemes reads the flag from the
                    // latest config.
                    PreferenceCache.getInstance().putBoolean("gdt_ad_splash", appConfig.showSplashAd);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Fire and forget: the response is ignored and errors are only printed.
     */
    public void reportEvent(ApiRepository api, String eventType) {
        api.reportEvent(eventType)
                .subscribe(response -> { }, Throwable::printStackTrace);
    }

    public Observable<AppConfig> loadAppConfigForActivity(ApiRepository api, BaseActivity activity) {
        // The dialog is shown only when no config is in memory; hiding it is left to the caller.
        if (activity != null && appConfig == null) {
            activity.showLoadingDialog();
        }

        return loadAppConfig(api);
    }

    public Observable<AppConfig> loadAppConfigForFragment(ApiRepository api, BaseFragment fragment) {
        if (fragment != null && appConfig == null) {
            fragment.showLoadingDialog();
        }

        return loadAppConfig(api);
    }


    /**
     * 查询广告是否看完
     */
    public boolean isAdNotWatched(String adId) {
        String str = PreferenceCache.getInstance().getString("gdt_watch_ad");
        // Gson returns null for a missing or empty string, which counts as not watched, as does an
        // absent or empty entry for adId.
        Map<String, String> watchedAd = new Gson().fromJson(str, new HashMap<String, String>().getClass());
        return watchedAd == null || TextUtils.isEmpty(watchedAd.get(adId));
    }

    /**
     * 隐私政策是否发生了变化
     */
    public boolean isPrivacyAlertChanged() {
        return PreferenceCache.getInstance().getBoolean("privacy_alert_changed", false);

    }

    /**
     * 隐私政策是否发生了变化
     */
    public void setPrivacyAlertChanged(boolean pricacyAlertChanged) {
        PreferenceCache.getInstance().putBoolean("privacy_alert_changed", pricacyAlertChanged);

    }

    /**
     * 记录广告看完
     */
    public void recordWatchedAd(VideoTemplate videoTemplate) {
        String str = PreferenceCache.getInstance().getString("gdt_watch_ad");

        // The id is stored as both key and value, so isAdNotWatched only needs a non-empty value.
        Map<String, String> watchedAd = new Gson().fromJson(str, new HashMap<String, String>().getClass());
        if (watchedAd != null) {
            watchedAd.put(videoTemplate.id, videoTemplate.id);
        } else {
            watchedAd = new HashMap<>();
            watchedAd.put(videoTemplate.id, videoTemplate.id);
        }

        PreferenceCache.getInstance().putString("gdt_watch_ad", new Gson().toJson(watchedAd));
    }

    public void setDeviceDetail(DeviceDetailInfo detail) {
        this.deviceDetail = detail;
    }

    /**
     * 标记需要展示广告的视频主题
     */
    public void markVideoAdThemes(VideoTemplate videoTemplate) {
        boolean showSplashAd = PreferenceCache.getInstance().getBoolean("gdt_ad_splash");

        // On that channel, with the splash flag saved by loadAppConfig turned off, no theme is
        // marked.
        if ("huawei".equals(ChannelUtils.getChannel()) && !showSplashAd) {
            return;
        }

        AppConfig appConfig = getAppConfig();

        // Continues only for a logged-in user whose info reports isVipNormal, with non-empty theme
        // lists in both the config and the template.
        if (!UserSession.getInstance().isLoggedIn() || !UserSession.getInstance().getUserInfo().isVipNormal() || appConfig == null ||
                appConfig.videoThemes == null || appConfig.videoThemes.isEmpty() ||
                videoTemplate == null || videoTemplate.videoThemes == null || videoTemplate.videoThemes.isEmpty()) {
            return;
        }

        // Any match marks the template, for example config ids ["a","b"] and a template theme with
        // dataBaseId "b". The loops never clear a flag that is already set.
        for (String id : appConfig.videoThemes) {
            for (VideoTheme theme : videoTemplate.videoThemes) {
                if (id.equals(theme.dataBaseId)) {
                    videoTemplate.setVideoAd(true);
                }
            }
        }
    }

}
