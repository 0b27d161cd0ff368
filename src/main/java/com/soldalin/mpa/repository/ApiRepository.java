/*
 * Turns the calls on an ApiService into Rx observables for the app's screens, and layers local
 * caching and side effects on some of them. Most methods build a request, may act on the raw
 * Response, and then compose a transformer. Per the return types, DataTransformer and
 * PlainDataTransformer reduce a Response to its payload, while ResponseTransformer keeps the whole
 * Response for paged lists. The raw Response is acted on through PreferenceCache, UserSession,
 * EventBus refresh events or ScoreDialog marks. Logins go through handleLoginResponse, which saves
 * the session, refetches user data and reports an "auth" event. The map and fallback classes
 * beside this one call back into its package-private static helpers, and the static adLoaded flag
 * is shared by all instances.
 */
package com.soldalin.mpa.repository;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import com.norrovex.starryadbase.AdSuperManager;
import com.norrovex.starryadbase.superModel.AdSuperInfo;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.ActivityAlertData;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.AlbumBase;
import com.soldalin.mpa.model.AppCid;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.BalanceDetail;
import com.soldalin.mpa.model.DeviceDetailInfo;
import com.soldalin.mpa.model.ExportMusicData;
import com.soldalin.mpa.model.FeedbackInfo;
import com.soldalin.mpa.model.FoundItem;
import com.soldalin.mpa.model.FoundListData;
import com.soldalin.mpa.model.Headline;
import com.soldalin.mpa.model.HeadlineType;
import com.soldalin.mpa.model.HomeData;
import com.soldalin.mpa.model.IncomeInfo;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Message;
import com.soldalin.mpa.model.MusicCallback;
import com.soldalin.mpa.model.MusicTheme;
import com.soldalin.mpa.model.MyAlbum;
import com.soldalin.mpa.model.MyMusic;
import com.soldalin.mpa.model.QinNiuToken;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.model.Splash;
import com.soldalin.mpa.model.ThemeType;
import com.soldalin.mpa.model.ToolListData;
import com.soldalin.mpa.model.UpdateInfo;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.model.VideoExportParams;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VipData;
import com.soldalin.mpa.model.VipPayData;
import com.soldalin.mpa.model.VipPrice;
import com.soldalin.mpa.model.WithdrawalsInfo;
import com.soldalin.mpa.model.WithdrawalsProgress;
import com.soldalin.mpa.model.constant.ValidateCodeType;
import com.soldalin.mpa.model.event.RefreshAlbumEvent;
import com.soldalin.mpa.model.tuwen.ImageTextModel;
import com.soldalin.mpa.model.web.PayInfo;
import com.soldalin.mpa.params.ApiService;
import com.soldalin.mpa.params.ParamsBuilder;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.params.transformer.DataTransformer;
import com.soldalin.mpa.params.transformer.PlainDataTransformer;
import com.soldalin.mpa.params.transformer.ResponseTransformer;
import com.soldalin.mpa.ui.dialog.ScoreDialog;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.DeviceIdManager;
import com.soldalin.mpa.util.DeviceUtils;
import com.soldalin.mpa.util.NetworkUtils;
import com.soldalin.mpa.util.PreferenceCache;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Not a singleton: each instance uses the service it was given, but adLoaded is shared across
 * instances.
 */
public class ApiRepository {

    /**
     * Endpoint interface passed to the constructor; every request made here goes through it.
     */
    private ApiService api;
    /**
     * Set to true once getAdConfig gets any response. After that, getAdConfig returns an empty
     * AdSuperInfo without a request. Nothing in this class resets it.
     */
    static boolean adLoaded;

    public ApiRepository(ApiService api) {
        this.api = api;
    }

    /**
     * Replaces the list inside a ListData payload in place and returns the same response object;
     * the payload must be a ListData or the cast throws.
     */
    static Response setListData(Response response, List list) {
        ((ListData) response.data).list = list;
        return response;
    }

    // 缓存配置，并记录隐私弹窗内容是否发生变化
    static Response cacheAppConfig(Response response) {
        // A failed response or a null payload is passed through with nothing cached and the
        // changed flag left as it was.
        if (response.isSuccess() && response.data != null) {
            PreferenceCache.getInstance().putObject("key-app_config", (AppConfig) response.data);
            String privacyAlert = ((AppConfig) response.data).privacyAlert;
            // On first sight the stored alert is empty, so the new text is stored first; the
            // comparison below then matches and the alert counts as unchanged.
            if (TextUtils.isEmpty(PreferenceCache.getInstance().getString("privacy_alert"))) {
                PreferenceCache.getInstance().putString("privacy_alert", privacyAlert);
            }
            // Example: stored "A", server sends "B": the flag is set to true and "B" is stored, so
            // the next config carrying "B" reports unchanged.
            if (PreferenceCache.getInstance().getString("privacy_alert").equals(privacyAlert)) {
                ConfigRepository.getInstance().setPrivacyAlertChanged(false);
            } else {
                ConfigRepository.getInstance().setPrivacyAlertChanged(true);
                PreferenceCache.getInstance().putString("privacy_alert", privacyAlert);
            }
        }
        return response;
    }

    /**
     * Stores the home payload under key-home, the key getHomeData(true) reads back; a null
     * response or payload is returned without caching.
     */
    static Response cacheHomeData(Response response) {
        if (response != null && response.data != null) {
            PreferenceCache.getInstance().putObject("key-home", (HomeData) response.data);
        }
        return response;
    }

    /**
     * Same in-place list swap as setListData, for a ToolListData payload.
     */
    static Response setToolListData(Response response, List list) {
        ((ToolListData) response.data).list = list;
        return response;
    }

    /**
     * Type 1 sets albumGoodSwitch and type 2 sets albumCommentSwitch, each to 1 for on and 0 for
     * off. Other types change no field, but the info is still saved. The response is not checked
     * for success, and getUserInfo() must not be null.
     */
    static Response updateSwitchCache(int switchType, boolean enabled, Response response) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (switchType == 1) {
            userInfo.albumGoodSwitch = enabled ? 1 : 0;
        } else if (switchType == 2) {
            userInfo.albumCommentSwitch = enabled ? 1 : 0;
        }
        // Saving goes through a Response built with code 1 around the edited user info.
        UserSession.getInstance().saveUserInfo(new Response<>(1, null, userInfo));
        return response;
    }

    /**
     * Returns the given observable; the second argument is not read.
     */
    static Observable continueWith(Observable observable, Object ignored) {
        return observable;
    }

    /**
     * Returns the given observable; the throwable is not inspected.
     */
    static Observable fallbackOnError(Observable observable, Throwable e) {
        return observable;
    }

    // 原样返回参数
    private static String passThrough(String value) {
        return value;
    }

    @SuppressWarnings("unchecked")
    private <T> Observable<T> refreshThen(boolean enabled, Observable<T> source) {
        // Without refresh the source is returned untouched and sessionClean is not called.
        if (!enabled) {
            return source;
        }
        // The source is used inside the flatMap step and again as the fallback when sessionClean
        // fails, so a session-clean error does not end the stream with that error.
        return api.sessionClean()
                .flatMap(new ContinueWithFunc(source))
                .onErrorResumeNext(new ErrorFallbackFunc(source));
    }

    private Observable<Response<UserInfo>> syncUserInfo(Response<UserInfo> loginResponse) {
        // The login response is saved before any check, so a failed or null login is saved too.
        UserSession.getInstance().saveLoginResponse(loginResponse);

        // A null, failed or empty login skips the user-data fetch and is emitted as is.
        if (loginResponse == null || !loginResponse.isSuccess() || loginResponse.data == null) {
            return Observable.just(loginResponse);
        }

        // If getUserData fails, onErrorResumeNext emits the login response, which then passes the
        // success check below and is saved as user info.
        return api.getUserData(0)
                .onErrorResumeNext(e -> Observable.just(loginResponse))
                .flatMap(res -> {
                    if (res != null && res.isSuccess() && res.data != null) {
                        UserSession.getInstance().saveUserInfo(res);
                    }
                    // Every path emits the original login response, so handleLoginResponse
                    // delivers the login payload, not the refetched user data.
                    return Observable.just(loginResponse);
                });
    }

    /**
     * Fire-and-forget: the report has its own subscription and only prints errors, so a failed
     * report cannot fail the login stream. The response argument is not read.
     */
    private void reportAuthEvent(Response<UserInfo> res) {
        reportEvent("auth")
                .subscribe(ignore -> {
                }, Throwable::printStackTrace);
    }

    public Observable<AppCid> getAppCid(String deviceId) {
        DeviceDetailInfo deviceInfo = ConfigRepository.getInstance().getDeviceDetail();
        // The androidId is filled in on the cached device-detail object itself, so it persists in
        // ConfigRepository's copy for later calls.
        if (deviceInfo != null && TextUtils.isEmpty(deviceInfo.androidId)) {
            String androidId = DeviceUtils.getAndroidId(AppContext.getInstance().getApplication());
            deviceInfo.androidId = androidId;
        }
        ParamsBuilder builder = new ParamsBuilder();
        builder.put("imei", deviceId);
        builder.put("os", "android");
        builder.put("device_id", DeviceIdManager.getInstance().getDeviceId());
        builder.put("oaid", (deviceInfo == null) ? "" : deviceInfo.oaid);
        builder.put("androidId", (deviceInfo == null) ? "" : deviceInfo.androidId);
        // Sends the user's journalCt when logged in and non-empty, otherwise "0". The block from
        // here through token matches reportEvent, so change both together.
        builder.put("create_time", (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().journalCt)) ? UserSession.getInstance().getUserInfo().journalCt : "0");
        builder.put("app", "mlxc");
        builder.put("platform", "android");
        if (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().sa_id)) {
            builder.put("sa_id", UserSession.getInstance().getUserInfo().sa_id);
        }
        builder.put("sys", "1");
        builder.put("apiver", "1");
        // Fixed values: apiver 1, appver and bugver 49, videover 11.
        builder.put("appver", "49");
        builder.put("bugver", "49");
        builder.put("videover", 11);
        builder.put("channel", ChannelUtils.getChannel());
        builder.put("versionCode", ChannelUtils.getVersionCode());
        // The token is sent with the "mlxc-" prefix, and only for a logged-in user.
        if (UserSession.getInstance().isLoggedIn()) {
            builder.put("token", "mlxc-" + UserSession.getInstance().getUserInfo().token);
        }
        return api.getAppCid(builder.getParams())
                .compose(DataTransformer.create());

    }

    /**
     * Sends OS release, device model and hardware. AppConfigCacheFunc is mapped over the raw
     * Response before it is reduced to AppConfig.
     */
    public Observable<AppConfig> getAppConfig() {
        return api.getAppConfig(Build.VERSION.RELEASE, Build.MODEL, Build.HARDWARE)
                .map(AppConfigCacheFunc.INSTANCE)
                .compose(DataTransformer.create());
    }

    public Observable<UserInfo> loginBySms(String phone, String pwd, String code, String openId, String isRegister) {
        return handleLoginResponse(api.login(phone, pwd, code, openId, isRegister));
    }

    public Observable<UserInfo> loginByDevice() {
        // Sends 1 when server debug is enabled, otherwise 0.
        return handleLoginResponse(api.loginDefault(NetworkUtils.enableServerDebug() ? 1 : 0));
    }

    /**
     * Order matters: syncUserInfo saves the session and refreshes user data, then the auth event
     * is reported, then the Response is reduced to UserInfo.
     */
    public Observable<UserInfo> handleLoginResponse(Observable<Response<UserInfo>> obs) {
        return obs
                .flatMap(this::syncUserInfo)
                .doOnNext(this::reportAuthEvent)
                .compose(DataTransformer.create());
    }

    /*
     * 修改昵称和头像
     * */
    public Observable<UserInfo> updateUserInfo(String avatar, String nickName, String openId) {
        passThrough(openId);
        return api.register(avatar, nickName, openId)
                .compose(DataTransformer.create());
    }

    /*
     * 提交第三方绑定信息
     * */
    public Observable<Object> submitThirdPartyBinding(String google, String google1, String google2) {
        return api.resetPwd(google, google1, google2)
                .compose(DataTransformer.create());
    }

    public Observable<Object> submitBinding(String userName, String pwd, String regQuest) {
        passThrough(regQuest);
        return api.bindPhone(userName, pwd, regQuest)
                .compose(DataTransformer.create());
    }

    public Observable<Object> submitWithKeys(String modifyQuest, String phone) {
        passThrough(modifyQuest);
        passThrough(phone);
        return api.modifyPwd(modifyQuest, phone)
                .compose(DataTransformer.create());
    }

    public Observable<UserInfo> getAccountInfo() {
        return api.userSign()
                .compose(DataTransformer.create());
    }

    /*
     * 发送验证码
     * */
    public Observable<Object> sendRecordCount(String phone, int type) {
        // The type is forwarded unchanged to getSmsCode.
        return api.getSmsCode(phone, type)
                .compose(DataTransformer.create());
    }

    /*
     * 绑定提现账号
     * */
    public Observable<UserInfo.Account> getAccount(String alipayAccount, String alipayName, String openId) {
        // Calls bindAccount with the three arguments and reduces the result to UserInfo.Account.
        return api.bindAccount(alipayAccount, alipayName, openId)
                .compose(DataTransformer.create());
    }

    /*
     * 刷新用户信息
     * */
    public Observable<UserInfo> refreshUserInfo() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Without a stored user or token it fails at once with ApiException code 1001 and no
        // request is made.
        if (userInfo == null || TextUtils.isEmpty(userInfo.token)) {
            return Observable.error(new ApiException(1001, ""));
        }
        // doOnNext saves every response without a success check, before DataTransformer runs.
        return api.getUserData(0)
                .doOnNext(response -> UserSession.getInstance().saveUserInfo(response))
                .compose(DataTransformer.create());
    }

    public Observable<WithdrawalsProgress> getWithdrawalsProgress(String wid) {
        // Reads openId straight from getUserInfo(), so a user must be stored; several methods
        // below have the same precondition.
        return api.getWithdrawalsProgress(UserSession.getInstance().getUserInfo().openId, wid)
                .compose(DataTransformer.create());
    }

    /*
     * 提交留言
     * */
    public Observable<Object> submitEntry(String remarks, String contactMode, String nickName) {
        passThrough(nickName);
        // Sends the three fields to adClickStatistics.
        return api.adClickStatistics(remarks, contactMode, nickName)
                .compose(DataTransformer.create());
    }

    /**
     * 提交反馈说明
     */
    public Observable<Object> reportDeviceInfo(String imei, String androidId, String deviceName, int channel) {
        // Adds the app version name, OS release, model and hardware from the device to the
        // caller's arguments.
        return api.feedback(ChannelUtils.getVersionName(), Build.VERSION.RELEASE, Build.MODEL, imei, androidId, deviceName, channel, Build.HARDWARE)
                .compose(DataTransformer.create());
    }

    public Observable<FeedbackInfo> getFeedbackInfo() {
        UserInfo info = UserSession.getInstance().getUserInfo();
        // Sends the user's openId, avatar and nickname with the fixed values "app-moli" and 1.
        return api.setClientInfo(info.openId, info.avatar, info.nickname, "app-moli", 1)
                .compose(DataTransformer.create());
    }

    public Observable<VipData> getVipData(boolean refresh) {
        // refresh=true sends 1 and routes the request through refreshThen, so sessionClean runs
        // first.
        return api.getMemberData(refresh ? 1 : 0)
                .compose(src -> refreshThen(refresh, src))
                .doOnNext(res -> {
                    if (res.isSuccess() && res.data != null) {
                        UserSession.getInstance().setVipLevel(res.data.levelType, res.data.levelName);
                    }
                })
                .compose(DataTransformer.create());
    }


    public Observable<VipPrice> getVipPrice(int levelType, int indexB) {
        return api.calculatePrice(levelType, indexB)
                .compose(DataTransformer.create());
    }

    public Observable<VipPayData> getVipPayData() {
        return api.getMemberPayData()
                .compose(DataTransformer.create());
    }

    /*
     * 支付方式选择及提交支付信息
     * */
    public Observable<PayInfo> getPayInfo(boolean isWx, int payType, int payState) {
        // isWx true sends 1, false sends 2; the openId comes from the stored user.
        return api.memberOrderInfo(isWx ? 1 : 2, payType, payState, UserSession.getInstance().getUserInfo().openId)
                .compose(DataTransformer.create());
    }


    /*
     * 获取app首启广告
     * */
    public Observable<Splash> getSplash() {
        // Reduced with PlainDataTransformer rather than DataTransformer.
        return api.getSplashAd()
                .compose(PlainDataTransformer.create());
    }

    /* 检查APP更新
     * */
    public Observable<UpdateInfo> checkUpdate(int versionCode) {
        // The first argument is fixed at 2, followed by OS release, model, the caller's version
        // code and hardware.
        return api.checkVersion(2, Build.VERSION.RELEASE, Build.MODEL, versionCode, Build.HARDWARE)
                .compose(DataTransformer.create());
    }

    /*
     * 获取首页数据
     * */
    public Observable<HomeData> getHomeData(boolean useCache) {
        // The remote path caches through HomeDataCacheFunc before reducing to HomeData, so a
        // remote fetch also refills key-home.
        Observable<HomeData> remote = api.getNewHomeData()
                .map(HomeDataCacheFunc.INSTANCE)
                .compose(DataTransformer.create());
        // Observable.just evaluates its argument at once, so the cache is read on the calling
        // thread when getHomeData is called, not on subscribe; subscribeOn(io) moves only the
        // later steps.
        Observable<HomeData> local = Observable.just(PreferenceCache.getInstance().getObject("key-home", HomeData.class))
                .subscribeOn(Schedulers.io())
                .flatMap(data -> {
                    // A cached copy is emitted without a request; with nothing cached the flatMap
                    // falls through to remote, whose result is then observed on the main thread.
                    if (data != null) {
                        return Observable.just(data);
                    }
                    return remote;
                })
                .observeOn(AndroidSchedulers.mainThread());
        // useCache=false returns remote with no schedulers set here.
        return useCache ? local : remote;
    }

    /**
     * 获取新闻分类
     */
    public Observable<ListData<HeadlineType>> getHeadlineTypes() {
        return api.getNewsType()
                .doOnNext(res -> {
                    // Only a non-empty list is cached under key-news-types, so an empty answer
                    // keeps the previous cache.
                    if (res != null && !res.isListEmpty()) {
                        PreferenceCache.getInstance().putObject("key-news-types", (ListData) res.data);
                    }
                })
                .compose(PlainDataTransformer.create());
    }

    public Observable<Response<ListData<Headline>>> getHeadlines(String page, String pagesize) {
        return api.getNewsList(page, pagesize)
                .compose(ResponseTransformer.create());
    }

    public Observable<UserInfo> uploadUserData(String code, String nickName, String openId, String signature) {
        return api.uploadUserData(code, nickName, openId, signature)
                .compose(DataTransformer.create());
    }

    public Observable<MusicCallback> getMusicCallback(String payType, String payState, String isAndroid, String style, long orderTime, String domainAlias, String appType) {
        return api.uploadUserMusic(payType, payState, isAndroid, style, orderTime, domainAlias, appType)
                .compose(DataTransformer.create());
    }

    /** Registers an uploaded music file (uploadUserMusic with its url and name). */
    public Observable<MusicCallback> addMusic(String url, String name) {
        // The url goes into the payType slot and the name into payState; the other five arguments
        // are null or 0.
        return getMusicCallback(url, name, null, null, 0, null, null);
    }

    /**
     * 提交图文文件
     */
    public Observable<Album> createImageTextAlbum(String image_content, String humanCount, String categoryCount, List<ImageTextModel> models) {
        // The models are sent as one JSON string built by Gson.
        String details = new Gson().toJson(models);
        return api.saveTuwenData(image_content, humanCount, categoryCount, details)
                .doOnNext(res -> {
                    // The refresh event is posted for every response, before DataTransformer runs,
                    // without a success check.
                    EventBus.getDefault().post(new RefreshAlbumEvent());
                })
                .compose(DataTransformer.create());
    }

    /** Saves a senior album (saveSeniorAlbum): a new one, or the user's album the id names. */
    public Observable<Album> saveSeniorAlbum(String id, String name, String seniorDesc, String coverUrl, int playStatus, int recommendStatus, String seniorImages) {
        return api.saveSeniorAlbum(id, name, seniorDesc, coverUrl, playStatus, recommendStatus, seniorImages)
                .doOnNext(res -> EventBus.getDefault().post(new RefreshAlbumEvent()))
                .compose(DataTransformer.create());
    }

    /** The senior editor's save: the same endpoint with the album's id. */
    public Observable<Album> updateAlbum(String id, String name, String seniorDesc, String coverUrl, int playStatus, int recommendStatus, String seniorImages) {
        // Same endpoint and arguments as saveSeniorAlbum. An overload with a different signature
        // sends the createTuwen request.
        return saveSeniorAlbum(id, name, seniorDesc, coverUrl, playStatus, recommendStatus, seniorImages);
    }

    /** My albums, all types (getAlbumList type 2), as a plain list page. */
    @SuppressWarnings("unchecked")
    public Observable<Response<ListData<Album>>> getMyAlbums(int page) {
        return api.getAlbumList(page, 2)
                .map(response -> (Response<ListData<Album>>) (Response) response)
                .compose(ResponseTransformer.create());
    }

    public Observable<Album> getAlbumDetail(String holidayInfo) {
        return api.getTuwenData(holidayInfo)
                .compose(DataTransformer.create());
    }

    public Observable<BalanceDetail> recordBalanceChange(String type, double number) {
        // Calls withdrawals with the stored user's openId and nickname plus the type and amount.
        return api.withdrawals(UserSession.getInstance().getUserInfo().openId, UserSession.getInstance().getUserInfo().nickname, type, number)
                .compose(DataTransformer.create());
    }

    public Observable<WithdrawalsInfo> getWithdrawalsInfo() {
        return api.getWithdrawalsInfo(UserSession.getInstance().getUserInfo().openId)
                .compose(DataTransformer.create());
    }

    public Observable<Response<ListData<ThemeType>>> getThemeTypes() {
        // Asks getMusicThemeType with 0; getHotThemeTypes uses getThemeType with 0 instead.
        return api.getMusicThemeType(0)
                .compose(ResponseTransformer.create());
    }

    public Observable<MyMusic> getMyMusic(int page) {
        return api.getMyMusicList(page)
                .compose(DataTransformer.create());
    }

    /*
     * 删除我的音乐
     * */
    public Observable<Object> deleteItem(String musicId) {
        return api.delMyMusic(musicId)
                .compose(DataTransformer.create());
    }

    /*
     * 删除账号
     * */
    public Observable<Object> getItemDetail(String userId) {
        // Sends deleteAccount for the given user id.
        return api.deleteAccount(userId)
                .compose(DataTransformer.create());
    }

    public Observable<Object> checkStatus(String themeId, String deviceId) {
        return api.saveMusicThemeInfo(themeId, deviceId)
                .compose(DataTransformer.create());
    }

    public Observable<Response<ListData<ThemeType>>> getHotThemeTypes() {
        return api.getThemeType(0)
                .compose(ResponseTransformer.create());
    }

    public Observable<Response<Object>> postValue(String value) {
        // Passes the string to delAlbum and keeps the full Response.
        return api.delAlbum(value)
                .compose(ResponseTransformer.create());
    }

    public Observable<AlbumBase> saveAlbum(String albumId, String themeId) {
        return api.createAlbum(albumId, themeId)
                .doOnNext(res -> {
                    // For every response, the event and score mark run before DataTransformer
                    // runs, without a success check.
                    EventBus.getDefault().post(new RefreshAlbumEvent());
                    ScoreDialog.markEvent("dialog_score_create");
                })
                .compose(DataTransformer.create());
    }

    public Observable<Album> updateAlbum(String cid, String albumId, List<ImageTextModel> themeId) {
        String details = new Gson().toJson(themeId);
        // The models go out as one JSON string; the refresh event and score mark then follow each
        // response as in saveAlbum.
        return api.createTuwen(cid, albumId, details)
                .doOnNext(res -> {
                    EventBus.getDefault().post(new RefreshAlbumEvent());
                    ScoreDialog.markEvent("dialog_score_create");
                })
                .compose(DataTransformer.create());
    }

    public Observable<Response<Object>> reportEvent(String eventName) {
        ParamsBuilder builder = new ParamsBuilder();
        builder.put("event", eventName);
        // Fixed package name; the rest of the parameters repeat the common block built in
        // getAppCid.
        builder.put("package", "com.soldalin.mpa");
        builder.put("create_time", (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().journalCt)) ? UserSession.getInstance().getUserInfo().journalCt : "0");
        builder.put("app", "mlxc");
        builder.put("platform", "android");
        if (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().sa_id)) {
            builder.put("sa_id", UserSession.getInstance().getUserInfo().sa_id);
        }
        builder.put("sys", "1");
        builder.put("apiver", "1");
        builder.put("appver", "49");
        builder.put("bugver", "49");
        builder.put("videover", 11);
        builder.put("channel", ChannelUtils.getChannel());
        builder.put("versionCode", ChannelUtils.getVersionCode());
        if (UserSession.getInstance().isLoggedIn()) {
            builder.put("token", "mlxc-" + UserSession.getInstance().getUserInfo().token);
        }
        return api.submitTask(builder.getParams())
                .compose(ResponseTransformer.create());
    }

    /*
     * 根据主题id，获取音乐素材id和主题类别
     * */
    public Observable<Response<ListData<MusicTheme>>> getMusicThemes(int type, String id) {
        return api.getMusicThemeList(type, id)
                .compose(ResponseTransformer.create());
    }

    public Observable<Response<ToolListData<VideoTemplate>>> getVideoTemplates(String appInfo) {
        return api.getPreviewThemeListNew(11, appInfo)
                .flatMap(
                        new Func1<Response<ToolListData<VideoTemplate>>, Observable<Response<ToolListData<VideoTemplate>>>>() {
                            @Override
                            public Observable<Response<ToolListData<VideoTemplate>>> call(
                                    final Response<ToolListData<VideoTemplate>> response) {
                                // response.data and its list must be non-null here, since they are
                                // read without a check.
                                return Observable.from(response.data.list)
                                        .filter(new Func1<VideoTemplate, Boolean>() {
                                            @Override
                                            public Boolean call(VideoTemplate videoTemplate) {
                                                // Example: 5 templates where 2 fail canShow() leave
                                                // 3.
                                                return videoTemplate.canShow();
                                            }
                                        })
                                        .toList()
                                        .map(new ToolListReplaceFunc(response));
                            }
                        }
                )
                .compose(ResponseTransformer.create());
    }

    /*
     * 生成视频
     * */
    public Observable<Album> createMusicVideo(
            String cid, String videoCategory, String videoCount, String videoDesc,
            String thumbUrl, String videoId, String videoName, String categoryName,
            String albumName, String id, int templateWidth, int templateHeight, int reward,
            int vipCorner
    ) {
        // Arguments are written under keys that differ from the parameter names: cid→themeId,
        // videoCategory→nickname, videoCount→imgCount, videoDesc→coverUrl, thumbUrl→videoUrl,
        // videoId→videoName, videoName→videoTime, categoryName→videoDesc, albumName→musicId,
        // id→musicName.
        final ParamsBuilder builder = new ParamsBuilder();
        builder.put("themeId", cid);
        builder.put("nickname", videoCategory);
        builder.put("imgCount", videoCount);
        builder.put("coverUrl", videoDesc);
        builder.put("videoUrl", thumbUrl);
        builder.put("videoName", videoId);
        builder.put("videoTime", videoName);
        builder.put("videoDesc", categoryName);
        builder.put("musicId", albumName);
        builder.put("musicName", id);
        builder.put("width", templateWidth);
        builder.put("height", templateHeight);
        // 2 marks "not sent": reward 0 sends rewardStatus=0, while reward 2 leaves the key out;
        // vipCorner works the same way for recommendStatus.
        if (reward != 2) {
            builder.put("rewardStatus", reward);
        }
        if (vipCorner != 2) {
            builder.put("recommendStatus", vipCorner);
        }
        return api.saveVideoAlbum(builder.getParams())
                .compose(DataTransformer.create());
    }

    /**
     * 生成视频的最后一步
     */
    public Observable<Album> createVideoAlbum(String videoId, String videoName, String videoDesc, int vipCornerMark, int rewardVideo) {
        // Saves an existing video album by id through the same endpoint as createMusicVideo.
        final ParamsBuilder builder = new ParamsBuilder();
        builder.put("id", videoId);
        builder.put("videoName", videoName);
        builder.put("videoDesc", videoDesc);
        // vipCornerMark is sent as rewardStatus and rewardVideo as recommendStatus.
        builder.put("rewardStatus", vipCornerMark);
        builder.put("recommendStatus", rewardVideo);
        return api.saveVideoAlbum(builder.getParams())
                .doOnNext(res -> ScoreDialog.markEvent("dialog_score_create"))
                .compose(DataTransformer.create());
    }

    /*
     * 获取七牛token
     * */
    public Observable<QinNiuToken> getQiniuToken(final int dir, final String suffixName) {
        return api.getQiniuToken(dir, suffixName)
                .compose(new Observable.Transformer<Response<QinNiuToken>, Response<QinNiuToken>>() {
                    @Override
                    public Observable<Response<QinNiuToken>> call(final Observable<Response<QinNiuToken>> responseData) {
                        //获取缓存
                        QinNiuToken cacheData = PreferenceCache.getInstance().getObject(
                                "qiniu_V99" + suffixName
                                , QinNiuToken.class
                        );
                        // An unexpired cached token is wrapped in a Response with code 1, and the
                        // service observable is never subscribed.
                        if (cacheData != null && !cacheData.isTimeout()) {
                            return Observable.just(new Response<>(1, null, cacheData));
                        } else {
                            // Otherwise any response with data has its token stored under the
                            // suffix key, and is then reduced as usual.
                            return responseData.doOnNext(new Action1<Response<QinNiuToken>>() {
                                @Override
                                public void call(Response<QinNiuToken> response) {
                                    if (response != null && response.data != null) {
                                        PreferenceCache.getInstance().putObject(
                                                "qiniu_V99" + suffixName,
                                                response.data
                                        );
                                    }
                                }
                            });
                        }
                    }
                }).compose(DataTransformer.create());
    }

    public Observable<Response<MyAlbum<Album>>> getMyAlbum(int page, int limit) {
        return api.getAlbumList(page, limit)
                .compose(ResponseTransformer.create());
    }

    public Observable<Object> updateSwitch(int type, boolean isOpen) {
        // Sends 1 for open and 0 for closed.
        return api.setMessageOption(type, isOpen ? 1 : 0)
                .map(new AlbumSwitchFunc(type, isOpen))
                .compose(DataTransformer.create());
    }

    public Observable<Response<ListData<Message>>> getMessages(int page) {
        return api.getMessageList(page)
                .compose(ResponseTransformer.create());
    }

    public Observable<Object> markAllMessagesRead() {
        // Calls clearMessageList with 0.
        return api.clearMessageList(0)
                .compose(DataTransformer.create());
    }

    public Observable<Response<ListData<String>>> getStringList(int page, String albumId) {
        return api.getImagesFromAlbum(page, albumId)
                .compose(ResponseTransformer.create());
    }

    public Observable<Response<ToolListData<Album>>> getAlbumList(int type, String pettype) {
        return api.getHomeRecommendList(type, pettype)
                .compose(ResponseTransformer.create());
    }

    public Observable<Response<ListData<VideoTemplate>>> getVideoTemplateList(int isone, String petType) {
        return api.getThemeListNew(isone, petType, 11)
                .flatMap(new Func1<Response<ListData<VideoTemplate>>, Observable<Response<ListData<VideoTemplate>>>>() {
                    @Override
                    public Observable<Response<ListData<VideoTemplate>>> call(final Response<ListData<VideoTemplate>> response) {
                        return Observable.from(response.data.list)
                                .filter(new Func1<VideoTemplate, Boolean>() {
                                    @Override
                                    public Boolean call(VideoTemplate videoTemplate) {
                                        return videoTemplate.canShow();
                                    }
                                })
                                .toList()
                                .map(new ListReplaceFunc(response));
                    }
                })
                .compose(ResponseTransformer.create());
    }

    public Observable<Response<FoundListData<FoundItem>>> getFoundList() {
        return api.getFoundList().compose(ResponseTransformer.create());
    }

    public Observable<ActivityAlertData> getActivityAlert() {
        return api.getActivityAlertData().compose(DataTransformer.create());
    }

    public Observable<AdSuperInfo> getAdConfig() {

        // Any later call, even after a failed or empty answer, gets an empty AdSuperInfo at once.
        if (adLoaded) {
            return Observable.just(new AdSuperInfo());
        }
        // A request error skips this flatMap, so adLoaded stays false and a later call tries
        // again.
        return api.getAdConfig("gnandroid").flatMap(response -> {
            adLoaded = true;
            // The real config is handed to AdSuperManager only when the response succeeded and has
            // data; failure is just logged.
            if (response == null || !response.isSuccess() || response.data == null) {
                Log.d("getAdConfig", "获取配置失败2");
            } else {
                Log.d("getAdConfig", "获取配置成功");
                AdSuperManager.getInstance().setAdSuperInfo(response.data);
            }
            // The caller gets an empty AdSuperInfo as a code-1 Response in both branches.
            return Observable.just(new Response<>(1, null, new AdSuperInfo()));
        }).compose(DataTransformer.create());
    }

    public Observable<Object> requestDefault() {
        return api.shareSuccess()
                .compose(DataTransformer.create());
    }

    //导出视频页面 背景音乐列表
    public Observable<ExportMusicData> getExportMusic(String petType) {
        return api.getExportAlbumData(petType)
                .compose(DataTransformer.create());
    }

    public Observable<VideoExportParams> getVideoExportParams(int packageCode, String pettype, int id) {
        // The argument order differs from this method's: 11, pettype, id, then packageCode.
        return api.getExportParams(11, pettype, id, packageCode)
                .compose(DataTransformer.create());
    }

    //收入相关
    public Observable<IncomeInfo> getIncomeInfo() {
        return api.getIncomeInfo(UserSession.getInstance().getUserInfo().openId)
                .compose(DataTransformer.create());
    }

    /*
     * 获取余额列表
     * */
    public Observable<Response<ToolListData<BalanceDetail>>> getBalanceDetails(int page) {
        return api.getBalanceList(UserSession.getInstance().getUserInfo().openId, page)
                .compose(ResponseTransformer.create());
    }

    /*
     * 发送短信验证码
     * */
    public Observable<Object> sendWithOpenId(String phone, String openId) {
        // Sends the phone, the openId argument and the stored user's openId, and keeps the full
        // Response.
        return api.phoneAuthenticate(phone, openId, UserSession.getInstance().getUserInfo().openId)
                .compose(ResponseTransformer.create());
    }

    /*
     * 发送短信验证码
     * */
    public Observable<Object> sendWithdrawalCode(String phone) {
        // Uses the withdrawal SMS endpoint, with the value of ValidateCodeType.WITHDRAWALS as the
        // type.
        return api.getSmsCodeWithdraw(UserSession.getInstance().getUserInfo().openId, phone, ValidateCodeType.WITHDRAWALS.getValue())
                .compose(DataTransformer.create());
    }
}
