/*
 * Declares the Retrofit endpoints of the app's server API. Most methods are form-encoded POSTs to
 * a path resolved against the base URL given to Retrofit, and each result arrives as an RxJava
 * Observable wrapping a Response around the payload, with ListData for list results. Two methods
 * leave that pattern: testCheckUpdate issues a GET to a full address, and download fetches any URL
 * as a raw body marked for streaming, so it is read as it arrives rather than buffered whole.
 */
package com.soldalin.mpa.network;

import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.AlbumBase;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.Banner;
import com.soldalin.mpa.model.Headline;
import com.soldalin.mpa.model.HeadlineType;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Message;
import com.soldalin.mpa.model.MusicCallback;
import com.soldalin.mpa.model.QinNiuToken;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.model.Splash;
import com.soldalin.mpa.model.UpdateInfo;
import com.soldalin.mpa.model.UserInfo;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 *API接口
 */
public interface ApiService {

    /**
     * 获取启动图
     */
    @FormUrlEncoded
    @POST("getSplashAd")
    Observable<Response<Splash>> getSplashAd(@Field("test") int test);

    /**
     * 获取轮播图
     */
    @FormUrlEncoded
    @POST("getBannerList")
    Observable<Response<ListData<Banner>>> getBannerList(@Field("test") int test);

    /**
     * 获取资讯类型
     */
    @FormUrlEncoded
    @POST("getNewsType")
    Observable<Response<ListData<HeadlineType>>> getNewsType(@Field("test") int test);

    /**
     * 获取最新资讯
     */
    @FormUrlEncoded
    @POST("getNewsList")
    Observable<Response<ListData<Headline>>> getNewsList(@Field("type") String type, @Field("startKey") String startKey);

    /**
     * 获取设置信息
     */
    @FormUrlEncoded
    @POST("getAppConfig")
    Observable<Response<AppConfig>> getAppConfig(@Field("test") int test);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("login")
    Observable<Response<UserInfo>> login(@Field("platform") String platform, @Field("code") String code);

    @FormUrlEncoded
    @POST("feedback")
    Observable<Response<Object>> feedback(
            @Field("phoneSys") String phoneSys,
            @Field("phoneModel") String phoneModel,
            @Field("channel") String channel,
            @Field("phone") String phone,
            @Field("wechat") String wechat,
            @Field("message") String message);

    /**
     * An absolute address in the annotation replaces the base URL, and the test value goes in the
     * query string because a GET carries no form body.
     */
    @GET("https://raw.githubusercontent.com/example-user/Test/master/appCheckVersion")
    Observable<Response<UpdateInfo>> testCheckUpdate(@Query("test") int test
    );

    @FormUrlEncoded
    @POST("checkVersion")
    Observable<Response<UpdateInfo>> checkVersion(
            @Field("test_code") int testCode,
            @Field("phoneSys") String phoneSys,
            @Field("phoneModel") String phoneModel,
            @Field("type") int type,
            @Field("channel") String channel);


    /**
     * The form field is named "private", a Java keyword, so the parameter carries another name.
     */
    @FormUrlEncoded
    @POST("getQiniuToken")
    Observable<Response<QinNiuToken>> getQinNiuToken(@Field("private") int aPrivate, @Field("imageType") String imageType);

    @FormUrlEncoded
    @POST("createAlbum")
    Observable<Response<AlbumBase>> createAlbum(@Field("imgs") String imgs, @Field("mId") String mId);

    /**
     * getAlbumList and getMessageList page by an integer pageId, while getNewsList pages by a
     * startKey string.
     */
    @FormUrlEncoded
    @POST("getAlbumList")
    Observable<Response<ListData<Album>>> getAlbumList(@Field("pageId") int pageId);

    /**
     * The Java name message differs from the server path getMessageList.
     */
    @FormUrlEncoded
    @POST("getMessageList")
    Observable<Response<ListData<Message>>> message(@Field("pageId") int pageId);

    @FormUrlEncoded
    @POST("clearMessageList")
    Observable<Response<Object>> clearMessage(@Field("test") int test);


    //下载文件
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);


    @FormUrlEncoded
    @POST("delAlbum")
    Observable<Response<Object>> delAlbum(@Field("id") String id);

    @FormUrlEncoded
    @POST("uploadUserMusic")
    Observable<Response<MusicCallback>> uploadUserMusic(@Field("url") String url, @Field("name") String name
    );

}
