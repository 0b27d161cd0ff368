/*
 * Declares the app's HTTP calls for Retrofit, which generates an implementation that turns each
 * method into a POST and wraps the reply in an RxJava 1 Observable. Methods marked @FormUrlEncoded
 * send their @Field arguments as a form body under the annotated names, and the rest send an empty
 * body. Relative paths resolve against the Retrofit client's base URL, while the full URLs on
 * getAppCid, submitTask and setClientInfo replace it. Every method but sessionClean decodes into
 * the shared Response wrapper around a model type. saveVideoAlbum, getAppCid and submitTask take a
 * whole map of fields, the shape ParamsBuilder builds.
 */
package com.soldalin.mpa.params;

import com.norrovex.starryadbase.superModel.AdSuperInfo;
import com.soldalin.mpa.model.ActivityAlertData;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.Message;
import com.soldalin.mpa.model.AlbumBase;
import com.soldalin.mpa.model.AppCid;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.BalanceDetail;
import com.soldalin.mpa.model.ExportMusicData;
import com.soldalin.mpa.model.FeedbackInfo;
import com.soldalin.mpa.model.FoundItem;
import com.soldalin.mpa.model.FoundListData;
import com.soldalin.mpa.model.Headline;
import com.soldalin.mpa.model.HeadlineType;
import com.soldalin.mpa.model.HomeData;
import com.soldalin.mpa.model.IncomeInfo;
import com.soldalin.mpa.model.ListData;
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
import com.soldalin.mpa.model.web.PayInfo;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit's RxJava adapter makes these Observables cold: nothing is sent until something
 * subscribes, and each new subscriber sends the request again.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("getUserData")
    Observable<Response<UserInfo>> getUserData(@Field("test") int test);

    /**
     * There are no fields here, so there is no form annotation, and the POST carries an empty body
     * with just the path.
     */
    @POST("getNewHomeData")
    Observable<Response<HomeData>> getNewHomeData();

    @FormUrlEncoded
    @POST("getAdConfig")
    Observable<Response<AdSuperInfo>> getAdConfig(@Field("platform") String platform);

    @FormUrlEncoded
    @POST("login")
    Observable<Response<UserInfo>> login(@Field("platform") String platform, @Field("phone") String phone, @Field("password") String password, @Field("code") String code, @Field("thirdToken") String thirdToken);

    @FormUrlEncoded
    @POST("register")
    Observable<Response<UserInfo>> register(@Field("phone") String phone, @Field("smsCode") String smsCode, @Field("password") String password);

    @FormUrlEncoded
    @POST("resetPwd")
    Observable<Response<Object>> resetPwd(@Field("phone") String phone, @Field("smsCode") String smsCode, @Field("password") String password);

    /**
     * Each int is written as its decimal text, so test_code 3 and type 1 go out as test_code=3 and
     * type=1 beside the three device strings.
     */
    @FormUrlEncoded
    @POST("checkVersion")
    Observable<Response<UpdateInfo>> checkVersion(@Field("test_code") int test_code, @Field("phoneSys") String phoneSys, @Field("phoneModel") String phoneModel, @Field("type") int type, @Field("hardware") String hardware);

    @FormUrlEncoded
    @POST("loginDefault")
    Observable<Response<UserInfo>> loginDefault(@Field("online") int online);

    @FormUrlEncoded
    @POST("createAlbum")
    Observable<Response<AlbumBase>> createAlbum(@Field("imgs") String imgs, @Field("mId") String mId);

    @FormUrlEncoded
    @POST("getSmsCode")
    Observable<Response<Object>> getSmsCode(@Field("phone") String phone, @Field("type") int type);

    @FormUrlEncoded
    @POST("getAlbumList")
    Observable<Response<MyAlbum<Album>>> getAlbumList(@Field("pageId") int pageId, @Field("type") int type);

    @FormUrlEncoded
    @POST("delAlbum")
    Observable<Response<Object>> delAlbum(@Field("id") String id);

    /**
     * The form key is private, which cannot be a Java parameter name, so its value comes in
     * through status.
     */
    @FormUrlEncoded
    @POST("getQiniuToken")
    Observable<Response<QinNiuToken>> getQiniuToken(@Field("private") int status, @Field("imageType") String imageType);

    @FormUrlEncoded
    @POST("getMusicThemeList")
    Observable<Response<ListData<MusicTheme>>> getMusicThemeList(@Field("pageId") int pageId, @Field("typeId") String typeId);

    @FormUrlEncoded
    @POST("getMusicThemeType")
    Observable<Response<ListData<ThemeType>>> getMusicThemeType(@Field("test") int test);

    /**
     * The wire names differ from the parameter names: title is sent as name and interval as time,
     * the long written as decimal text.
     */
    @FormUrlEncoded
    @POST("uploadUserMusic")
    Observable<Response<MusicCallback>> uploadUserMusic(@Field("url") String url, @Field("name") String title, @Field("author") String author, @Field("md5") String md5, @Field("time") long interval, @Field("size") String size, @Field("fileType") String fileType);

    @FormUrlEncoded
    @POST("getMyMusicList")
    Observable<Response<MyMusic>> getMyMusicList(@Field("pageId") int pageId);

    @FormUrlEncoded
    @POST("delMyMusic")
    Observable<Response<Object>> delMyMusic(@Field("id") String id);

    @FormUrlEncoded
    @POST("getAppConfig")
    Observable<Response<AppConfig>> getAppConfig(@Field("phoneSys") String phoneSys, @Field("phoneModel") String phoneModel, @Field("hardware") String hardware);

    @FormUrlEncoded
    @POST("getMessageList")
    Observable<Response<ListData<Message>>> getMessageList(@Field("pageId") int pageId);

    @FormUrlEncoded
    @POST("clearMessageList")
    Observable<Response<Object>> clearMessageList(@Field("test") int test);

    @FormUrlEncoded
    @POST("setMessageOption")
    Observable<Response<Object>> setMessageOption(@Field("type") int type, @Field("action") int action);

    @FormUrlEncoded
    @POST("feedback")
    Observable<Response<Object>> feedback(@Field("appVersion") String appVersion, @Field("phoneSys") String phoneSys, @Field("phoneModel") String phoneModel, @Field("phone") String phone, @Field("wechat") String wechat, @Field("message") String message, @Field("type") int type, @Field("hardware") String hardware);

    @FormUrlEncoded
    @POST("modifyPwd")
    Observable<Response<Object>> modifyPwd(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    @FormUrlEncoded
    @POST("bindPhone")
    Observable<Response<Object>> bindPhone(@Field("phone") String phone, @Field("smsCode") String smsCode, @Field("password") String password);

    /**
     * Decodes into the nested UserInfo.Account type, not a whole UserInfo.
     */
    @FormUrlEncoded
    @POST("bindAccount")
    Observable<Response<UserInfo.Account>> bindAccount(@Field("platform") String platform, @Field("code") String code, @Field("thirdToken") String thirdToken);

    @FormUrlEncoded
    @POST("uploadUserData")
    Observable<Response<UserInfo>> uploadUserData(@Field("nickname") String nickName, @Field("avatar") String avatar, @Field("birthString") String birthString, @Field("sex") String sex);

    /**
     * mVersion and nickName go out under the keys version and nickname.
     */
    @FormUrlEncoded
    @POST("getExportParams")
    Observable<Response<VideoExportParams>> getExportParams(@Field("version") int mVersion, @Field("nickname") String nickName, @Field("videoLayerNum") int videoLayerNum, @Field("type") int type);

    @FormUrlEncoded
    @POST("getExportAlbumData")
    Observable<Response<ExportMusicData>> getExportAlbumData(@Field("id") String id);

    /**
     * Like getNewHomeData, getNewsType, shareSuccess, userSign, getMemberPayData, getSplashAd,
     * getActivityAlertData and sessionClean, this method has no fields and so no form annotation.
     */
    @POST("getFoundList")
    Observable<Response<FoundListData<FoundItem>>> getFoundList();

    /**
     * The list items decode as plain strings, not as a model type.
     */
    @FormUrlEncoded
    @POST("getImagesFromAlbum")
    Observable<Response<ListData<String>>> getImagesFromAlbum(@Field("type") int type, @Field("id") String id);

    @FormUrlEncoded
    @POST("getNewsList")
    Observable<Response<ListData<Headline>>> getNewsList(@Field("type") String type, @Field("nId") String nId);

    @POST("getNewsType")
    Observable<Response<ListData<HeadlineType>>> getNewsType();

    @FormUrlEncoded
    @POST("saveSeniorAlbum")
    Observable<Response<Album>> saveSeniorAlbum(@Field("id") String id, @Field("name") String name, @Field("seniorDesc") String seniorDesc, @Field("coverUrl") String coverUrl, @Field("playStatus") int playStatus, @Field("recommendStatus") int recommendStatus, @Field("seniorImages") String seniorImages);

    @FormUrlEncoded
    @POST("getTuwenData")
    Observable<Response<Album>> getTuwenData(@Field("id") String id);

    @FormUrlEncoded
    @POST("saveTuwenData")
    Observable<Response<Album>> saveTuwenData(@Field("id") String id, @Field("title") String title, @Field("cover") String cover, @Field("data") String data);

    @FormUrlEncoded
    @POST("createTuwen")
    Observable<Response<Album>> createTuwen(@Field("title") String title, @Field("cover") String cover, @Field("data") String data);

    @POST("shareSuccess")
    Observable<Response<Object>> shareSuccess();

    @POST("userSign")
    Observable<Response<UserInfo>> userSign();

    @FormUrlEncoded
    @POST("getMemberData")
    Observable<Response<VipData>> getMemberData(@Field("hasPay") int hasPay);

    @POST("getMemberPayData")
    Observable<Response<VipPayData>> getMemberPayData();

    @FormUrlEncoded
    @POST("calculatePrice")
    Observable<Response<VipPrice>> calculatePrice(@Field("orderType") int orderType, @Field("num") int num);

    @FormUrlEncoded
    @POST("memberOrderInfo")
    Observable<Response<PayInfo>> memberOrderInfo(@Field("payType") int payType, @Field("orderType") int orderType, @Field("num") int num, @Field("openId") String openId);

    @FormUrlEncoded
    @POST("getBalanceList")
    Observable<Response<ToolListData<BalanceDetail>>> getBalanceList(@Field("openId") String openId, @Field("pageId") int pageId);

    @FormUrlEncoded
    @POST("phoneAuthenticate")
    Observable<Response<Object>> phoneAuthenticate(@Field("phone") String phone, @Field("smsCode") String smsCode, @Field("openId") String openId);

    /**
     * money is sent through Java's text form for a double, so 12.5 goes out as money=12.5 and 10
     * as money=10.0.
     */
    @FormUrlEncoded
    @POST("withdrawals")
    Observable<Response<BalanceDetail>> withdrawals(@Field("openId") String openId, @Field("nickName") String nickName, @Field("realName") String realName, @Field("money") double money);

    @POST("getSplashAd")
    Observable<Response<Splash>> getSplashAd();

    @POST("getActivityAlertData")
    Observable<Response<ActivityAlertData>> getActivityAlertData();

    @FormUrlEncoded
    @POST("saveMusicThemeInfo")
    Observable<Response<Object>> saveMusicThemeInfo(@Field("id") String id, @Field("name") String name);

    @FormUrlEncoded
    @POST("saveVideoAlbum")
    Observable<Response<Album>> saveVideoAlbum(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("getIncomeInfo")
    Observable<Response<IncomeInfo>> getIncomeInfo(@Field("openId") String openId);

    @FormUrlEncoded
    @POST("getWithdrawalsInfo")
    Observable<Response<WithdrawalsInfo>> getWithdrawalsInfo(@Field("openId") String openId);

    @FormUrlEncoded
    @POST("getSmsCodeWithdraw")
    Observable<Response<Object>> getSmsCodeWithdraw(@Field("openId") String openId, @Field("phone") String phone, @Field("type") int type);

    @FormUrlEncoded
    @POST("getWithdrawalsProgress")
    Observable<Response<WithdrawalsProgress>> getWithdrawalsProgress(@Field("openId") String openId, @Field("id") String id);

    /**
     * Here test is a String, so a null argument is dropped and the form goes out with no fields.
     */
    @FormUrlEncoded
    @POST("deleteAccount")
    Observable<Response<Object>> deleteAccount(@Field("test") String test);

    @FormUrlEncoded
    @Headers({"baseurl:user"})
    @POST("getThemeListNew")
    Observable<Response<ListData<VideoTemplate>>> getThemeListNew(@Field("pageId") int pageId, @Field("id") String id, @Field("version") int version);

    @FormUrlEncoded
    @Headers({"baseurl:user"})
    @POST("getThemeType")
    Observable<Response<ListData<ThemeType>>> getThemeType(@Field("tes") int test);

    @FormUrlEncoded
    @POST("getHomeRecommendList")
    Observable<Response<ToolListData<Album>>> getHomeRecommendList(@Field("pageId") int pageId, @Field("query_ids") String query_ids);

    @FormUrlEncoded
    @Headers({"baseurl:user"})
    @POST("getPreviewThemeListNew")
    Observable<Response<ToolListData<VideoTemplate>>> getPreviewThemeListNew(@Field("version") int version, @Field("nickname") String nickName);

    @FormUrlEncoded
    @POST("adClickStatistics")
    Observable<Response<Object>> adClickStatistics(@Field("fromPage") String fromPage, @Field("toContent")String toContent, @Field("date")String date);

    /**
     * The absolute URL makes Retrofit ignore the base URL and post straight to that address, with
     * the header publicParams: NO. submitTask below works the same way, each map entry becoming a
     * form field.
     */
    @FormUrlEncoded
    @Headers({"publicParams:NO"})
    @POST("https://attribution.example/sa/adm/api/attribution/getAppCid")
    Observable<Response<AppCid>> getAppCid(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @Headers({"publicParams:NO"})
    @POST("https://attribution.example/sa/adm/api/attribution/submitTask")
    Observable<Response<Object>> submitTask(@FieldMap HashMap<String, Object> params);

    /**
     * Posts to an absolute URL but without the publicParams header, and the Java name differs from
     * the path registerFromApp.
     */
    @FormUrlEncoded
    @POST("https://chat.example/sa/chat/api/registerFromApp")
    Observable<Response<FeedbackInfo>> setClientInfo(@Field("openid") String openid, @Field("avatar") String avatar, @Field("nickname") String nickname, @Field("from") String from, @Field("version") int version);

    /**
     * The only call whose body is not wrapped in Response; it decodes as a plain Object.
     */
    @POST("sessionClean")
    Observable<Object> sessionClean();
}
