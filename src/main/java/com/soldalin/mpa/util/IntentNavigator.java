/*
 * Static helpers that build Intents and launch app screens, system screens or the gallery picker.
 * Explicit-class launches all end in startActivityFull, which applies flags, extras, an optional
 * request code and an optional transition. Gallery launches build a GalleryConfig and pass it to
 * startGallery together with an extra-data string, which is a user id, a caller name or a JSON
 * copy of the request. NativePage launches go through openNativePageWithFlags. It sends system-web
 * pages to a URL chooser, sends logged-out users to LoginActivity when the page requires login,
 * and otherwise starts an implicit Intent whose extras come from BundleBuilder. The short-named
 * methods at the end only forward to the longer ones.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.AlbumBase;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.Puzzle;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.web.MusicTemplate;
import com.soldalin.mpa.model.web.NativePage;
import com.soldalin.mpa.model.web.OpenAlbum;
import com.soldalin.mpa.model.web.PageParams;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.module.UploadImagesActivity;
import com.soldalin.mpa.ui.module.UploadMusicActivity;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.ui.module.mine.FeedBackActivity;
import com.soldalin.mpa.ui.module.mine.VipActivity;
import com.soldalin.mpa.ui.module.mine.WebMessageActivity;
import com.soldalin.mpa.ui.webgroup.WebActivity;
import com.soldalin.mpa.ui.webgroup.WebAlbumActivity;
import com.soldalin.mpa.ui.webgroup.WebLocationActivity;
import com.soldalin.mpa.wxapi.WXEntryActivity;
import com.soldalin.mpa.wxapi.WXPayEntryActivity;
import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import java.util.ArrayList;

/**
 * 统一跳转工具类
 */
public class IntentNavigator {

    /**
     * 显式Intent
     */
    public static boolean startActivityByClass(Context mContext, Class<? extends BaseActivity> clazz) {
        // Forwards a null bundle and request code 0, so the chain ends in a plain startActivity
        // with no flags and no transition.
        return startActivityWithBundle(mContext, clazz, null);
    }

    public static boolean startActivityWithFlags(Context mContext, Class<? extends BaseActivity> clazz, int flag, Bundle bundle, int requestCode) {
        // Both animation ids are 0 here, so startActivityFull never calls
        // overridePendingTransition on this path.
        return startActivityFull(mContext, clazz, flag, bundle, requestCode, 0, 0);
    }

    /**
     * A nonzero requestCode requires mContext to be a BaseActivity, and a nonzero animation
     * requires an Activity, because both are cast without a check. The only return is true;
     * exceptions from startActivity propagate to the caller.
     */
    public static boolean startActivityFull(Context mContext, Class<? extends BaseActivity> clazz, int flag, Bundle bundle, int requestCode, int enterAnim, int exitAnim) {
        Intent intent = new Intent(mContext, clazz);
        // -1 is the "no flag" value the other helpers pass, and 0 is treated the same way, so
        // setFlags only ever receives a real flag.
        if (flag != -1 && flag != 0) {
            intent.setFlags(flag);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Request code 0 means no result is wanted, so a result can never be requested with code
        // 0.
        if (requestCode != 0) {
            ((BaseActivity) mContext).startActivityForResult(intent, requestCode);
        } else {
            mContext.startActivity(intent);
        }
        // This has to follow the start call, because overridePendingTransition applies to the
        // transition that was just started. For example, startActivityWithAnimation(ctx, X, b,
        // 2130771984, 0) arrives here with a nonzero enterAnim and applies it.
        if (enterAnim != 0 || exitAnim != 0) {
            ((Activity) mContext).overridePendingTransition(enterAnim, exitAnim);
        }
        return true;
    }

    public static boolean startActivityWithBundle(Context mContext, Class<? extends BaseActivity> clazz, Bundle bundle) {
        return startActivityWithBundleForResult(mContext, clazz, bundle, 0);
    }

    public static boolean startActivityWithBundleForResult(Context mContext, Class<? extends BaseActivity> clazz, Bundle bundle, int requestCode) {
        // Flag -1 leaves the Intent's flags untouched.
        return startActivityWithFlags(mContext, clazz, -1, bundle, requestCode);
    }

    public static boolean startActivityWithAnimation(Context mContext, Class<? extends BaseActivity> clazz, Bundle bundle, int enterAnim, int exitAnim) {
        // Passes flag -1 and request code 0, so only the extras and the transition differ from a
        // plain launch.
        return startActivityFull(mContext, clazz, -1, bundle, 0, enterAnim, exitAnim);
    }

    public static boolean startFragmentActivity(Fragment mContext, Class<? extends BaseActivity> clazz, Bundle bundle) {
        // Request code 0 gives a plain startActivity from the fragment.
        return startFragmentActivityForResult(mContext, clazz, bundle, 0);
    }

    public static boolean startFragmentActivityForResult(Fragment mContext, Class<? extends BaseActivity> clazz, Bundle bundle, int requestCode) {
        // getContext() is null while the fragment is detached, so the fragment must be attached
        // before this call. A result started here is delivered to the fragment rather than to its
        // activity, and no flags or transition are applied.
        Intent intent = new Intent(mContext.getContext(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode != 0) {
            mContext.startActivityForResult(intent, requestCode);
        } else {
            mContext.startActivity(intent);
        }
        return true;
    }

    /**
     * 启动微信页面处理指定平台
     */
    public static void shareToWeChat(final Context mContext, final Platform platform, final String path) {
        // The platform's display name travels as the action argument of WXEntryActivity, together
        // with path.
        final String action = platform.getDisplayName();
        startActivityWithAnimation(mContext, WXEntryActivity.class, WXEntryActivity.newPlatformArguments(action, path), 2130771984, 0);
    }

    /**
     * 分享给其他APP
     */
    public static void shareText(final Context mContext, final String content) {
        // The ACTION_SEND Intent is wrapped in a chooser, so the user picks the receiving app on
        // every share.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        mContext.startActivity(Intent.createChooser(intent, "share"));
    }

    /**
     * 微信支付
     */
    public static void payWithWeChat(final Context mContext, final PayParams params) {
        // The payment parameters are packed by WXPayEntryActivity.newArguments; only an enter
        // animation is applied, with exit 0.
        startActivityWithAnimation(mContext, WXPayEntryActivity.class, WXPayEntryActivity.newArguments(params), 2130771984, 0);
    }

    /**
     * 跳转到浏览器
     */
    public static boolean openUrlInBrowser(final Context context, final String url) {
        // A null context or an empty url returns false without a launch. Any exception from
        // parsing or starting, for example when no app handles the URI, is printed and also
        // returns false.
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean openUrlChooser(final Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (url != null) {
                if (url.startsWith("www.")) {
                    url = "http://" + url;
                }
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // The chooser has an empty title and always asks which app should view the URI.
            Intent chooserIntent = Intent.createChooser(intent, "");
            context.startActivity(chooserIntent);
            return true;
        }
        return false;
    }

    /**
     * Builds a NativePage description of WebActivity carrying a serialized WebData, so the launch
     * goes through openNativePage and its login gate. The result of openNativePage is ignored, and
     * this method returns true even after a login redirect or a failure.
     */
    public static boolean openWebPage(Context context, String url) {
        NativePage page = new NativePage();
        page.needLogin = 1;
        page.className = "WebActivity";
        page.params = new ArrayList<>();
        PageParams params = new PageParams();
        params.key = "data";
        // The dataType string names WebData, the type given to Gson().toJson below, under the key
        // "data".
        params.dataType = "1&com.soldalin.mpa.model.web.WebData";
        // setNeedPublicParams(true) is applied before serializing, so the flag travels inside the
        // JSON string.
        params.data = new Gson().toJson(WebData.newInstance(url).setNeedPublicParams(true));
        page.params.add(params);
        openNativePage(context, page);
        return true;
    }

    /**
     * 跳转到应用市场
     */
    public static void openMarket(final Context context, final String packageName) {
        try {
            // The market URI names a fixed application id. When packageName is not empty it only
            // limits which installed app may handle the URI.
            Uri uri = Uri.parse("market://details?id=com.soldalin.mpa");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // NEW_TASK lets a non-Activity context start the store. Failures, such as no handler
            // being installed, are printed and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean openAppSettings(final Context context) {
        try {
            Intent localIntent = new Intent();
            // Opens this app's own details screen, since the package URI is built from
            // context.getPackageName(). NEW_TASK lets any Context start it; failures return false.
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri localUri = Uri.fromParts("package", context.getPackageName(), null);
            localIntent.setData(localUri);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openAppSettingsForActivity(final Activity activity) {
        // A null activity returns without doing anything. Exceptions from startActivity are not
        // caught here.
        if (activity == null) {
            return;
        }
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // out of the recents list after the user leaves it.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(localIntent);
    }

    /**
     * 选择单张图片
     */
    public static boolean pickSingleImage(Context context, String userId) {
        // Data type 1, UI type 0 and a maximum of 1, with request code 0, so no result is
        // requested.
        return startGallery(context, GalleryConfig.create().setDataType(1)
                .setUiType(0)
                .setMaxNum(1), userId, 0);

    }

    public static boolean pickSingleVideo(Context context, String userId) {
        // Identical to pickSingleImage except for data type 2.
        return startGallery(context, GalleryConfig.create().setDataType(2)
                .setUiType(0)
                .setMaxNum(1), userId, 0);

    }

    /**
     * 调用系统选择图片
     */
    public static void pickImageFromGallery(Activity activity, boolean forceChooseApp, int requestCode) {
        if (forceChooseApp) {
            Intent i = new Intent(
                    Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            activity.startActivityForResult(chooserIntent, requestCode);
        } else {
            // 打开多个app选择图片
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"), requestCode);
        }
    }

    /**
     * 设置附加数据后打开相册
     */
    private static boolean startGallery(Context context, GalleryConfig config, String userId, int requestCode) {
        // Every gallery launch in this class passes through here. The string given as userId
        // becomes the config's extra data, and callers also pass a caller name or a JSON copy of
        // the request in that slot. The return value is whatever GalleryConfig.start reports.
        return config.setExtraData(userId).start(context, requestCode);
    }


    /**
     * 添加图文图片
     */
    public static boolean pickTuwenImages(Context context, String userId) {
        // Maximum 1, UI type 0, data type 1.
        return launchTuwenGallery(context, userId, 1, 0, 1);
    }

    /**
     * 添加图文图片
     */
    public static boolean pickTuwenSingleImage(Context context, String userId) {
        // Same as pickTuwenImages except for data type 0.
        return launchTuwenGallery(context, userId, 1, 0, 0);
    }

    /**
     * Fills a MusicTemplate with fixed "tuwen" folder and type values, compression on and upload
     * on, so only num varies between callers. The same values are copied into the GalleryConfig,
     * and the whole template is attached through setUploadImage.
     */
    private static boolean launchTuwenGallery(Context context, String userId, int maxSize, int galleryActionType, int dataType) {
        MusicTemplate data = new MusicTemplate();
        data.dir = "tuwen";
        data.imageType = "tuwen";
        data.imageAction = 0;
        data.num = maxSize;
        data.isPrivate = 0;
        data.compress = 1;
        data.moban = "0";
        data.albumFolder = "";
        data.upload = 1;
        // Falls back to false while ConfigRepository holds no AppConfig.
        data.showGif = ConfigRepository.getInstance().getAppConfig() != null ? ConfigRepository
                .getInstance().getAppConfig().isTuWenShowGif() : false;
        return startGallery(context, GalleryConfig.create().setDataType(dataType).setUiType(galleryActionType)
                .setShowGif(data.showGif)
                .setMaxNum(data.num)
                .setAlbumFolder(data.albumFolder)
                .setAlbumModelId(data.moban)
                .setNeedUpload(true)
                .setImageAction(data.imageAction)
                .setUploadImage(data), userId, 0);
    }

    public static boolean launchVideoEditGalleryDefault(Context context, String userId, ArrayList<Uri> chooseUri, boolean isReplace) {
        // Passes a null VideoTemplate.
        return launchVideoEditGallery(context, userId, chooseUri, isReplace, null);
    }

    /**
     * 视频编辑的相册选择，未登录时跳转登录页
     */
    public static boolean launchVideoEditGallery(Context context, String userId, ArrayList<Uri> chooseUri, boolean isReplace, VideoTemplate data) {
        // A logged-out user is sent to LoginActivity and the gallery is not opened; the return
        // value is that launch's true.
        if (!UserSession.getInstance().isLoggedIn()) {
            return startActivityByClass(context, LoginActivity.class);
        }
        // The maximum comes from the logged-in user's getImageCountLimit, so the login check above
        // must come first. The action is 2 when replacing and 0 otherwise, and chooseUri is handed
        // over as the result path.
        return startGallery(context, GalleryConfig.create().setUiType(2)
                        .setVideoTemplate(data).setDataType(1)
                        .setMaxNum(UserSession.getInstance().getUserInfo().getImageCountLimit())
                        .setAction(isReplace ? 2
                                : 0).setResultPath(chooseUri),
                userId, 0);
    }

    /**
     * 音乐相册选择图片
     */
    public static boolean startMusicPhotoGallery(Context context, MusicTemplate data, String userId, int requestCode) {
        if (!UserSession.getInstance().isLoggedIn()) {
            return startActivityByClass(context, LoginActivity.class);
        }
        // A null template gets the default "musicphoto" settings. Its maximum comes from
        // AppConfig.maxPhotoCount, or 500 when no config is loaded.
        if (data == null) {
            data = new MusicTemplate();
            data.dir = "musicphoto";
            data.imageType = "moli";
            data.imageAction = 0;
            data.num = ConfigRepository.getInstance().getAppConfig() != null ? ConfigRepository
                    .getInstance().getAppConfig().maxPhotoCount : 500;
            data.isPrivate = 0;
            data.compress = 1;
            data.moban = "0";
            data.upload = 1;
            data.albumFolder = "";
            data.showGif = ConfigRepository.getInstance().getAppConfig() != null ? ConfigRepository
                    .getInstance().getAppConfig().isShowGif() : false;
        }
        // The UI type is 0 for a single pick and 3 otherwise: num 1 gives 0 and num 500 gives 3.
        // The action is fixed at 1, and requestCode is passed through so the caller can receive a
        // result.
        return startGallery(context, GalleryConfig.create().setDataType(1)
                        .setUiType(data.num == 1 ? 0
                                : 3)
                        .setMaxNum(data.num)
                        .setAlbumFolder(data.albumFolder)
                        .setAlbumModelId(data.moban)
                        .setNeedUpload(true)
                        .setShowGif(data.showGif)
                        .setAction(1)
                        .setImageAction(data.imageAction)
                        .setUploadImage(data),
                userId, requestCode);
    }

    /**
     * Returns false without launching when data is null. The extra data here is Gson().toJson(data)
     * rather than a user id.
     */
    public static boolean startPuzzleGallery(Context context, Puzzle data) {
        if (data == null) {
            return false;
        }
        // Uses the same UI-type rule as the other pickers: num 1 gives 0, anything else gives 3.
        return startGallery(context, GalleryConfig.create().setDataType(1)
                        .setUiType(data.num == 1 ? 0
                                : 3)
                        .setMaxNum(data.num)
                        .setPuzzle(data),
                new Gson().toJson(data), 0);
    }

    public static void openImageUploadForResult(Activity activity, UploadImage data, int requestCode) {
        // Starts UploadImagesActivity for a result with arguments from its newArguments.
        Intent intent = new Intent(activity, UploadImagesActivity.class);
        Bundle bundle = UploadImagesActivity.newArguments(data);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        // Called after startActivityForResult so the transition, enter 2130771984 and exit
        // 2130771982, applies to this launch.
        activity.overridePendingTransition(2130771984, 2130771982);
    }

    public static void openImageUploadFromFragment(Fragment fragment, UploadImage data, int requestCode) {
        // The result goes to the fragment. getActivity() must be non-null for the transition call
        // below.
        Intent intent = new Intent(fragment.getContext(), UploadImagesActivity.class);
        Bundle bundle = UploadImagesActivity.newArguments(data);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(2130771984, 2130771982);
    }

    public static void openMusicUploadForResult(Activity activity, Music music, UploadMusic data, int requestCode) {
        // Same pattern as openImageUploadForResult, carrying both the Music and the UploadMusic
        // arguments.
        Intent intent = new Intent(activity, UploadMusicActivity.class);
        Bundle bundle = UploadMusicActivity.newArguments(music, data);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(2130771984, 2130771982);
    }

    public static boolean openAlbum(Context activity, OpenAlbum data) {
        // Request code 0, so no result is requested.
        return openAlbumForResult(activity, data, 0);
    }

    private static boolean openAlbumForResult(Context activity, OpenAlbum data, int requestCode) {
        // Returns false for null data. It also returns false after redirecting to login when the
        // album needs login, so callers can tell that the gallery did not open.
        if (data == null) {
            return false;
        }

        if (data.isNeedLogin() && !UserSession.getInstance().isLoggedIn()) {
            startActivityByClass(activity, LoginActivity.class);
            return false;
        }

        // Upload is enabled only when data.upload == 1. The whole OpenAlbum is serialized as the
        // extra data.
        return startGallery(activity, GalleryConfig.create().setDataType(1)
                        .setUiType(data.num == 1 ? 0
                                : 3)
                        .setMaxNum(data.num)
                        .setNeedUpload(data.upload == 1)
                        .setShowGif(data.showGif)
                        .setAlbumFolder(data.albumFolder)
                        .setImageAction(data.imageAction)
                        .setUploadImage(data),
                new Gson().toJson(data), requestCode);
    }

    public static void shareEntity(Context activity, ShareEntityBuilder builder) {
        // The builder is changed in place: an empty pageName is replaced with the launching
        // context's simple class name, for example "HomeActivity".
        builder.pageName = TextUtils.isEmpty(builder.pageName) ? activity.getClass().getSimpleName() : builder.pageName;
        startActivityWithAnimation(activity, WXEntryActivity.class, WXEntryActivity.newShareArguments(builder), 2130771984, 0);
    }

    public static void shareEntityWithText(Context activity, String path, String content, ShareEntityBuilder builder) {
        // The same pageName default as shareEntity, plus path and content for the text share.
        builder.pageName = TextUtils.isEmpty(builder.pageName) ? activity.getClass().getSimpleName() : builder.pageName;
        startActivityWithAnimation(activity, WXEntryActivity.class, WXEntryActivity.newShareTextArguments(path, content, builder), 2130771984, 0);
    }

    /*－－－－－－－－－－－－－－－－－－－－NativePage－－－－－－－－－－－－－－－－－－－－*/
    public static void openConfigPage(Context mContext, AppConfig config, int openUrlType) {
        // When no config is passed, ConfigRepository's AppConfig is used instead; if that is also
        // null, nothing is opened.
        if (config == null) {
            config = ConfigRepository.getInstance().getAppConfig();
        }

        if (config == null) {
            return;
        }

        // Each openUrlType decides through config.needLogin whether a logged-out user is sent to
        // LoginActivity instead.
        if (config.needLogin(openUrlType) && !UserSession.getInstance().isLoggedIn()) {
            startActivityByClass(mContext, LoginActivity.class);
            return;
        }

        // Types 8, 2 and 5 open their configured NativePage when one exists. When it is null they
        // fall through to the URL-based web page below.
        if (openUrlType == 8 && config.couponPage != null) {
            openNativePage(mContext, config.couponPage);
            return;
        }
        if (openUrlType == 2 && config.printPhotoPage != null) {
            openNativePage(mContext, config.printPhotoPage);
            return;
        }
        if (openUrlType == 5 && config.myOrderPage != null) {
            openNativePage(mContext, config.myOrderPage);
            return;
        }
        // Type 20 prefers the configured feedback page. Without one, it checks login again,
        // because needLogin(20) may not have required it, before opening FeedBackActivity.
        if (openUrlType == 20) {
            if (config.feedbackPage != null) {
                openNativePage(mContext, config.feedbackPage);
            } else {
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivityByClass(mContext, LoginActivity.class);
                    return;
                }
                startActivityByClass(mContext, FeedBackActivity.class);
            }
            return;
        }

        // Type 11 with an empty memberUrl opens VipActivity. With a memberUrl it continues to the
        // web page.
        if (openUrlType == 11) {
            if (TextUtils.isEmpty(config.memberUrl)) {
                startActivityByClass(mContext, VipActivity.class);
                return;
            }
        }

        // The URL and the default-share setting both come from the config for this openUrlType.
        WebData data = WebData.newInstance(config.getUrl(openUrlType)).setNeedDefaultShare(config.needDefaultShare(openUrlType));
        if (openUrlType == 7) {
            // With an integral record URL, type 7 gets a right-side button that opens that URL,
            // and the close button is hidden on both pages.
            if (!TextUtils.isEmpty(config.integralRecodeUrl)) {
                data.setShowClose(false);
                data.setRightData(WebData.newInstance(config.integralRecodeUrl).setShowClose(false));
                data.setRightText(AppContext.getStringById(2131624480));
            }
        } else if (openUrlType == 8
                || openUrlType == 5
                || openUrlType == 11) {
            data.setShowClose(false);
        } else if (openUrlType == 14) {
            // On API 21 and 22 this writes false into config itself. The change therefore persists
            // on whatever AppConfig instance was used, including the repository's.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                config.useSystemWebView = false;
            }
            data.setUseSystemWebView(config.useSystemWebView).setPuzzle(true);
        }

        Class<? extends BaseActivity> activityClass = WebActivity.class;
        // Type 3 uses WebLocationActivity, type 6 uses WebMessageActivity with a right button
        // whose WebData has a null URL, and every other type uses WebActivity. All of them receive
        // WebActivity.newArguments.
        if (openUrlType == 3) {
            activityClass = WebLocationActivity.class;
        } else if (openUrlType == 6) {
            data.setRightData(WebData.newInstance(null));
            data.setRightText(AppContext.getStringById(2131624468));
            activityClass = WebMessageActivity.class;
        }

        startActivityWithBundle(mContext, activityClass, WebActivity.newArguments(data));
    }

    public static boolean openNativePage(Context context, NativePage page) {
        // No new-task flag.
        return openNativePageWithFlags(context, page, false);
    }

    /**
     * The order is: system web, login gate, launch, then close the current page. It returns true
     * after a launch, and false for a null page, a login redirect or any exception.
     */
    public static boolean openNativePageWithFlags(Context context, NativePage page, boolean needNewTask) {
        if (page == null) {
            return false;
        }

        try {
            if (page.isSystemWeb()) {
                // The first param's data is used as the URL. Null or empty params throw, which the
                // catch turns into false. The result of openUrlChooser is ignored.
                openUrlChooser(context, page.params.get(0).data);
                closePageIfNeeded(context, page);
                return true;
            }
            // NEW_TASK is needed when context is not an Activity, as in PushMessageHandler's
            // receiver path; -1 means no flags.
            final int flag = needNewTask ? Intent.FLAG_ACTIVITY_NEW_TASK : -1;
            if (page.isNeedLogin() && !UserSession.getInstance().isLoggedIn()) {
                // The page itself is placed in LoginActivity's arguments. False is returned even
                // though LoginActivity was started.
                startActivityWithFlags(context, LoginActivity.class, flag, LoginActivity.newArguments(page), 0);
                closePageIfNeeded(context, page);
                return false;
            }

            if ("wechat_mini_program".equals(page.className)) {
                // The params bundle goes to WXEntryActivity with an enter animation.
                // startActivityFull casts context to Activity for that animation, so this branch
                // needs an Activity context.
                startActivityFull(context, WXEntryActivity.class, flag, BundleBuilder.build(page.params),
                        0, 2130771984, 0);
            } else {
                Intent intent = new Intent();
                // No component is set, so Android resolves the screen by the action name from
                // getActionClassName(). An unmatched action throws ActivityNotFoundException,
                // which is caught and returns false.
                intent.setAction(page.getActionClassName());
                if (page.params != null && !page.params.isEmpty()) {
                    intent.putExtras(BundleBuilder.build(page.params));
                }
                // -1 skips setFlags, so the Intent keeps its default flags.
                if (flag != -1) {
                    intent.setFlags(flag);
                }
                context.startActivity(intent);
            }

            // Runs only after a successful start, so the current screen finishes only once the
            // next one has been launched.
            closePageIfNeeded(context, page);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void closePageIfNeeded(Context context, NativePage page) {
        // Only an AppCompatActivity is finished. Other contexts, such as a service or a receiver,
        // are left alone even when needClosePage() is true.
        if (page == null || context == null || !page.needClosePage()) {
            return;
        }
        try {
            if (context instanceof AppCompatActivity) {
                ((Activity) context).finish();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * 添加图文图片，可选数量为剩余数量
     */
    public static boolean pickTuwenRemainingImages(Context context, int selectCount, String userId) {
        // The remaining count is the configured TuwenPhotoCount, or 100 without a config, minus
        // selectCount. For example, 100 − 97 = 3 gives UI type 3, and 100 − 99 = 1 gives UI type
        // 0. A zero or negative remainder is passed on unchanged.
        final int tuwenPhotoCount = ConfigRepository.getInstance().getAppConfig() != null ? ConfigRepository
                .getInstance().getAppConfig().TuwenPhotoCount : 100;
        final int num = tuwenPhotoCount - selectCount;
        return launchTuwenGallery(context, userId,
                num,
                num == 1 ? 0 : 3, 1);
    }

    /*－－－－－－The names other screens use for these launches (ActivityNavigator, Navigator, PageRouter, ActivityLauncher)－－－－－－*/
    public static boolean start(Context context, Class<? extends BaseActivity> clazz, Bundle bundle) {
        return startActivityWithBundle(context, clazz, bundle);
    }

    public static boolean open(Context context, Class<? extends BaseActivity> clazz) {
        return startActivityByClass(context, clazz);
    }

    public static boolean open(Context context, Class<? extends BaseActivity> clazz, Bundle bundle) {
        return startActivityWithBundle(context, clazz, bundle);
    }

    public static boolean open(Context context, NativePage page) {
        return openNativePage(context, page);
    }

    public static boolean open(Context context, OpenAlbum data) {
        return openAlbum(context, data);
    }

    public static void open(Context context, PayParams params) {
        payWithWeChat(context, params);
    }

    public static void open(Context context, ShareEntityBuilder builder) {
        shareEntity(context, builder);
    }

    public static void openShare(Context context, ShareEntityBuilder builder) {
        shareEntity(context, builder);
    }

    public static void share(Context context, ShareEntityBuilder builder) {
        shareEntity(context, builder);
    }

    public static boolean openUrl(Context context, String url) {
        return openWebPage(context, url);
    }

    public static void openConfigUrl(Context context, AppConfig config, int openUrlType) {
        openConfigPage(context, config, openUrlType);
    }

    public static void openImagePicker(Activity activity, boolean forceChooseApp, int requestCode) {
        pickImageFromGallery(activity, forceChooseApp, requestCode);
    }

    public static void startUpload(Activity activity, UploadImage data, int requestCode) {
        openImageUploadForResult(activity, data, requestCode);
    }

    /** Opens a saved album's page, as the album list does for its cover. */
    public static boolean openAlbum(Context context, AlbumBase album, boolean showShare) {
        // album must be non-null. Its editUrl, name and share info fill the WebData that
        // WebAlbumActivity receives in WebActivity's argument format.
        return startActivityWithBundle(context, WebAlbumActivity.class, WebActivity.newArguments(WebData.newInstance(album.editUrl)
                .setTitle(album.name).setShareInfo(album.share).setShowShare(showShare)));
    }

    /** The multi-image gallery; `from` (the caller's name) comes back as the config's extra data. */
    public static boolean openGallery(Context context, String from) {
        // Uploaded, with each photo's size, as the senior album (its caller) saves them.
        UploadImage upload = new UploadImage();
        upload.dir = upload.imageType = "senior";
        upload.compress = 1;
        // No setMaxNum is called, so GalleryConfig's own default count applies.
        // IMAGE_ACTION_GET_W_H is the setting that produces each photo's size.
        return startGallery(context, GalleryConfig.create().setDataType(1).setUiType(3).setNeedUpload(true)
                .setImageAction(GalleryConfig.IMAGE_ACTION_GET_W_H).setUploadImage(upload), from, 0);
    }

    public static boolean startForResult(Context context, OpenAlbum data, String from, int requestCode) {
        // With null data, a plain multi-select gallery opens and `from` becomes its extra data.
        // Otherwise openAlbumForResult applies its login gate and JSON extra data, and `from` is
        // not used.
        return data != null ? openAlbumForResult(context, data, requestCode)
                : startGallery(context, GalleryConfig.create().setDataType(1).setUiType(3), from, requestCode);
    }
}
