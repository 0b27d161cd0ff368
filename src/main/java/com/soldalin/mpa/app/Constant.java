/*
 * Compile-time settings shared across the app: the server base address, request version values,
 * placeholder third-party app ids, a domain-matching pattern with its list of allowed domains, and
 * fixed page addresses.
 */
package com.soldalin.mpa.app;

public interface Constant {
    boolean DEBUG = false;
    boolean DEBUG_LOG = false;//日志开关

    String FIXVER = "1.0";

    boolean USE_REAL_SERVER = true;//true 启用真实环境   false 启用测试环境
    String SERVER_REAL = "http://newapi.photoalbum.example/index/newapi/";//真实环境
    String SERVER_TEST = "http://testapi.devhost.example/index/newapi/";//测试环境
    /**
     * Resolved at compile time; with USE_REAL_SERVER set to true this equals SERVER_REAL.
     */
    String HOST_URL = USE_REAL_SERVER ? SERVER_REAL : SERVER_TEST;//请求地址

    String APIVER = "1";                 //接口版本
    String APPVER = "1";                 //app版本
    String SYS = "1";                    //系统

    String APPID_IM = "YOUR_IM_APP_ID";         //IM appid
    String APPID_WEIXIN = "YOUR_WEIXIN_APP_ID"; //微信appid
    String APPID_QQ = "YOUR_QQ_APP_ID";       //QQappid
    String APPID_SINA = "YOUR_SINA_APP_ID";     //微博appid

    String URL_REGEX = "(?<=http://|\\.)[^.]*?\\.(com.cn|com|cn|net|org|biz|info|cc|tv)";
    /*白名单域名*/
    String[] WHITE_URLS = new String[]{
            "photoalbum.example", "devhost.example", "events.example", "promo.example", "shop.example"
    };


    String PROTOCOL = "http://www.photoalbum.example/Application/Index/View/Default/Test/app_agreement.html";
    String INTRODUCTION = "http://www.photoalbum.example/Application/Index/View/Default/Test/app_about.html";

    String JPUSH_TAG = "android";
    String DEFAULT_WEB = "http://www.photoalbum.example/";

}
