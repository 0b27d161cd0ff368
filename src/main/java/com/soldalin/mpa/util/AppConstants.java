package com.soldalin.mpa.util;

/**
 * The older version's shared flags and broadcast actions.
 */
public class AppConstants {
    /** Which frame the older main screen shows. */
    public static boolean isLocalMode = false;
    public static boolean isMyPhotosMode = false;
    public static boolean isPrintMode = false;
    public static boolean isMusicMode = false;

    public static boolean backToMusic = false;
    public static boolean alertEnabled = true;
    public static boolean exchangeEnabled = true;
    public static boolean fromGoodsExchange = false;
    public static boolean openIntegralTask = false;
    public static boolean sendHello = false;
    public static boolean messageCheckRunning = false;

    public static long lastRecommendRequestTime = 0;
    public static int selectedPhotoCount = 0;

    /** Handler message: the admin message count arrived. */
    public static final int ADMINMESSAGECOUNT = 0x501;

    /** The permission result for the local photos page (type 1 granted, 2 denied, 3 cancel): one action. */
    public static final String ACTION_REFRESH_LOCAL = "com.soldalin.mpa.action.REFRESH_LOCAL";
    public static final String permissionResultAction = ACTION_REFRESH_LOCAL;

    /** A share finished: one action under both names. */
    public static final String ACTION_SHARE_SUCCESS = "com.soldalin.mpa.action.SHARE_SUCCESS";
    public static final String shareSucceedAction = ACTION_SHARE_SUCCESS;

    /** Held only by apps signed as this one: below API 33 it keeps a receiver to this app's own broadcasts. */
    public static final String RECEIVER_PERMISSION = "com.soldalin.mpa.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    public static final String BROADACAST_ACTION_GET_NUM_SUCCESS = "com.soldalin.mpa.action.GET_NUM_SUCCESS";
    public static final String ACTION_UPDATE_UI = "com.soldalin.mpa.action.UPDATE_UI";
    public static final String newUserAction = "com.soldalin.mpa.action.NEW_USER";
    public static final String refreshAction = "com.soldalin.mpa.action.REFRESH";
}
