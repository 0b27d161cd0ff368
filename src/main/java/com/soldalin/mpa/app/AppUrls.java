package com.soldalin.mpa.app;

/**
 * Fixed web addresses of the app.
 */
public final class AppUrls {
    /** Default white list of web hosts, used when the app config sends none. */
    public static final String[] domains = Constant.WHITE_URLS;

    public static final String agreementUrl = Constant.PROTOCOL;

    /** Beside the agreement page; the tree names no other privacy page. */
    public static final String privacyUrl = "http://www.photoalbum.example/Application/Index/View/Default/Test/app_privacy.html";

    private AppUrls() { }
}
