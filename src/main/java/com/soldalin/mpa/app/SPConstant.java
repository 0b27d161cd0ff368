/*
 * Storage keys for user info, splash, banner, news types, app config, an apk flag, coordinates and
 * a token.
 */
package com.soldalin.mpa.app;

public interface SPConstant {

    String USER_INFO = "key-user";
    String SPLASH = "key-splash";
    String BANNER = "key-banner";
    String NEWS_TYPE = "key-news-type";
    String APP_CONFIG = "key-app_config";
    String IS_APK = "is_apk";

    String JINWEIDU = "jinweidu";

    String QINIU_TOKEN = "qiniu_";//七牛token
}
