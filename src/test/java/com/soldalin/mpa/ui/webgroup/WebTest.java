/*
 * Exercises the web screens under Robolectric against the test server: WebActivity,
 * WebAlbumActivity, PublishWebVideoAlbumActivity, the info screen's WebFragment and
 * PuzzleSaveImageActivity. Screens start from intents carrying WebActivity.newArguments. Page
 * loading is simulated by calling the WebView client's start and finish callbacks. Page calls go
 * in through the JavaScript interface the bridge registers, and the reply is read back as the last
 * URL loaded into the WebView. Most tests first log in by device, so the session token can be
 * checked in the URL and in bridge answers. Events records pay and login events posted on the
 * default EventBus.
 */
package com.soldalin.mpa.ui.webgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.event.LoginEvent;
import com.soldalin.mpa.model.event.PayEvent;
import com.soldalin.mpa.model.event.ShareSuccessEvent;
import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.MainActivity;
import com.soldalin.mpa.ui.module.album.LargerImageActivity;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.repository.GalleryConfigHolder;
import com.soldalin.mpa.ui.module.UploadImagesActivity;
import com.soldalin.mpa.ui.module.album.GalleryPickActivity;
import com.soldalin.mpa.ui.module.puzzle.PuzzleSaveImageActivity;
import com.soldalin.mpa.ui.module.tuwen.ImageTextActivity;
import com.soldalin.mpa.ui.module.video.VideoPlayerActivity;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.ui.module.found.InfoActivity;
import com.soldalin.mpa.ui.module.mine.FeedBackActivity;
import com.soldalin.mpa.ui.module.video.MusicTypesActivity;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.ui.module.music.MusicActivity;
import com.soldalin.mpa.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.mpa.wxapi.WXEntryActivity;
import com.soldalin.mpa.wxapi.WXPayEntryActivity;
import com.soldalin.socialshare.c.Platform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web screens as Android starts them from their manifest entries, with the intents the code
 * builds; pages call the bridge through the interface the page script posts to.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * The app adds its parameters, token and Referer only for this page's host. A page on another
     * host is checked to get none of them.
     */
    private static final String PAGE = "https://www.photoalbum.example/h5/index.html";

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * Logs in through the repository of a WebPresent created with no view. Afterwards UserSession
     * holds a user whose token the checks compare with.
     */
    private static void login() throws Throwable {
        WebPresent present = new WebPresent();
        present.create(null, null);
        AppRun.await(present.repository.loginByDevice());
    }

    private static Intent intent(Class<?> screen, WebData data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The extras come from WebActivity.newArguments, and the album and publish screens started
        // here read the same bundle.
        intent.putExtras(WebActivity.newArguments(data));
        return intent;
    }

    private static ShadowWebView web(WebActivity activity) {
        // The bridge's WebView is cast to android.webkit.WebView so its Robolectric shadow can
        // report loads, headers, clients and the registered interface.
        return shadowOf((WebView) activity.getWebHelper().getWebBridge().getWebView());
    }

    /** The page finished loading: the bridge script is in and queued messages go out. */
    private static ShadowWebView loaded(WebActivity activity) {
        ShadowWebView web = web(activity);
        WebView view = (WebView) activity.getWebHelper().getWebBridge().getWebView();
        // Robolectric's WebView loads nothing, so onPageStarted and onPageFinished are called by
        // hand with the last loaded URL. The 100 ms settle lets work posted on the main looper
        // run, such as injecting the bridge script and flushing queued messages.
        web.getWebViewClient().onPageStarted(view, web.getLastLoadedUrl(), null);
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        AppRun.settle(100);
        return web;
    }

    /** Calls a handler as the page does and returns what the page was last sent. */
    private static String call(WebActivity activity, String handler, String data) throws Exception {
        ShadowWebView web = web(activity);
        // The message has the three fields the bridge reads. callbackId is "cb_" plus the handler
        // name, so an answer can be recognised by that id.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data)
                .put("callbackId", "cb_" + handler);
        ((BridgeSystemWebView.PageInterface) web.getJavascriptInterface(BridgeSystemWebView.INTERFACE_NAME))
                .send(message.toString());
        AppRun.settle(100);
        // Answers reach the page by loading a javascript: URL, so the last loaded URL is the last
        // message. If a handler answers nothing, this is still whatever was loaded before the
        // call.
        return web.getLastLoadedUrl();
    }

    private static Intent started(Activity activity) {
        // Each call removes the next recorded intent from the shadow's queue. Tests therefore read
        // started screens in the order they were started, and null fails the check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next;
    }

    /** Collects the events the screens post. */
    public static class Events {
        /**
         * Events are appended in arrival order. Tests clear the list before the step they check,
         * so index 0 is that step's event.
         */
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(PayEvent event) {
            seen.add(event);
        }

        @Subscribe
        public void on(LoginEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void webScreenLoadsPageWithParamsTitleHistoryAndShare() throws Throwable {
        login();
        String token = UserSession.getInstance().getUserInfo().token;
        ShareInfo share = new ShareInfo();
        share.title = "album";
        share.link = PAGE;
        WebActivity activity = AppRun.start(intent(WebActivity.class, WebData.newInstance(PAGE).setShareInfo(share)));
        ShadowWebView web = web(activity);
        // The Referer is the page's scheme and host, without the path.
        assertEquals("https://www.photoalbum.example", web.getLastAdditionalHttpHeaders().get("Referer"));
        // The loaded URL is PAGE followed by "?sys=moliAndroid" and more public parameters,
        // including the logged-in token.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(PAGE + "?sys=moliAndroid")
                && web.getLastLoadedUrl().contains("&token=" + token));
        loaded(activity);

        web.getWebChromeClient().onReceivedTitle((WebView) activity.getWebHelper().getWebBridge().getWebView(), "My album");
        assertEquals("My album", activity.titleBar.getTitleView().getText().toString());

        // With history, back calls goBack on the WebView once and keeps the screen open. With no
        // history, the second back finishes the screen.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The title bar's right view opens the share entry activity for the ShareInfo given in the
        // WebData.
        activity.titleBar.getRightView().performClick();
        Intent share1 = started(activity);
        assertEquals(WXEntryActivity.class.getName(), share1.getComponent().getClassName());
        WXEntryActivity panel = AppRun.start(share1);
        // Tapping the friend-share item leads the share screen to finish within the short settle.
        panel.findViewById(R.id.share_wxfriens).performClick();
        AppRun.settle(100);
        assertTrue("sharing ends at the not-installed stand-in", panel.isFinishing());

        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePagesFileChooserGetsEveryPhotoPicked() throws Throwable {
        WebActivity activity = AppRun.start(intent(WebActivity.class, WebData.newInstance(PAGE)));
        ShadowWebView web = loaded(activity);
        List<Uri[]> chosen = new ArrayList<>();
        // The chooser callback appends to a list, so the test can check it is called exactly once
        // with every picked URI.
        web.getWebChromeClient().onShowFileChooser((WebView) activity.getWebHelper().getWebBridge().getWebView(), chosen::add, null);
        Intent chooser = started(activity);
        // The picker answers a choice of two photos with clip data.
        Uri first = Uri.parse("content://media/external/images/media/1");
        Uri second = Uri.parse("content://media/external/images/media/2");
        ClipData photos = ClipData.newRawUri("photos", first);
        photos.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(photos);
        // With a multiple pick, the result carries the URIs as clip data. Both URIs arrive in one
        // array, in the order they were added.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, result);
        assertEquals(1, chosen.size());
        assertArrayEquals(new Uri[]{first, second}, chosen.get(0));
    }

    @Test
    public void otherHostsGetNoParamsNoTokenAndNoBridgeHandlers() throws Throwable {
        login();
        String page = "https://elsewhere.example/page.html?a=1";
        WebActivity activity = AppRun.start(intent(WebActivity.class, WebData.newInstance(page)));
        ShadowWebView web = web(activity);
        // The URL from another host is loaded unchanged, with no extra headers.
        assertEquals(page, web.getLastLoadedUrl());
        assertNull(web.getLastAdditionalHttpHeaders());
        loaded(activity);
        String before = web.getLastLoadedUrl();
        // On another host, a handler call leaves the last loaded URL as it was, so no answer went
        // to the page.
        assertEquals(before, call(activity, "getBaseInfo", ""));

        // A harmless mistake: a web screen opened without its page closes at once.
        assertTrue(AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)).isFinishing());
    }

    @Test
    public void withoutNetworkTheErrorViewRetriesTheLoad() throws Throwable {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, nothing is loaded, and an error view holding the retry text is
        // shown instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebActivity activity = AppRun.start(intent(WebActivity.class, WebData.newInstance(PAGE)));
        ShadowWebView web = web(activity);
        assertNull(web.getLastLoadedUrl());
        // The text is searched for through the whole window. Its parent is the view that is shown
        // and takes the click.
        View retry = AppRun.findText((ViewGroup) activity.getWindow().getDecorView(), "点击重试");
        assertNotNull(retry);
        assertTrue(((View) retry.getParent()).isShown());

        // A connected Wi-Fi network is set before the click, so the retry loads PAGE with its
        // parameters.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        ((View) retry.getParent()).performClick();
        assertTrue(web.getLastLoadedUrl().startsWith(PAGE + "?sys=moliAndroid"));
    }

    @Test
    public void pageCallsGetTheirAnswersAndChangeTheApp() throws Throwable {
        login();
        WebActivity activity = AppRun.start(intent(WebActivity.class, WebData.newInstance(PAGE)));
        loaded(activity);
        String info = call(activity, "getBaseInfo", "");
        // The base-info answer carries the callback id and the session token with "mlxc-" in front
        // of it.
        assertTrue(info, info.contains("cb_getBaseInfo") && info.contains("mlxc-" + UserSession.getInstance().getUserInfo().token));

        // The answer reports success, and the session's user now has the level name sent by the
        // page.
        String answer = call(activity, "updateUserInfo", "{\"levelType\":2,\"levelName\":\"gold\"}");
        assertTrue(answer, answer.contains("cb_updateUserInfo") && answer.contains("success"));
        assertEquals("gold", UserSession.getInstance().getUserInfo().levelName);

        // The msg field goes to the clipboard as its primary clip.
        call(activity, "copyToClipboard", "{\"msg\":\"copied text\",\"toast\":\"ok\"}");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // The location answer calls the page function getLngLatCallback by name and does not use
        // the callback id.
        String location = call(activity, "getLngLat", "");
        assertTrue(location, location.contains("getLngLatCallback"));

        // showTitleBar set to 0 hides the title bar.
        call(activity, "needShowMore", "{\"showTitleBar\":0}");
        assertFalse(activity.titleBar.getView().isShown());

        // A harmless mistake: JSON the handler cannot read is dropped; the screen goes on.
        call(activity, "copyToClipboard", "{not json");
        // A JSON array where an object is expected is dropped the same way. No screen starts and
        // the activity stays open.
        call(activity, "openNativePage", "[1,2]");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The finish handler closes the web screen.
        call(activity, "finish", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCallsOpenTheScreensTheyName() throws Throwable {
        login();
        WebActivity activity = AppRun.start(intent(WebActivity.class, WebData.newInstance(PAGE)));
        loaded(activity);
        call(activity, "login", "");
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());

        call(activity, "showImages", "{\"list\":[\"a.jpg\",\"b.jpg\"],\"idx\":\"b.jpg\"}");
        assertEquals(LargerImageActivity.class.getName(), started(activity).getComponent().getClassName());

        // Each param carries a key, a dataType naming the class to build, and its data as JSON.
        // Here the data is a WebData for PAGE.
        call(activity, "openNativePage", "{\"className\":\"WebActivity\",\"params\":[{\"key\":\"data\","
                + "\"dataType\":\"1&com.soldalin.mpa.model.web.WebData\",\"data\":\"{\\\"url\\\":\\\"" + PAGE + "\\\",\\\"from\\\":0}\"}]}");
        Intent nativePage = started(activity);
        // The native page is started by the action "MOLI_" plus the class name. The assertion
        // requires that action to resolve to a manifest entry.
        assertEquals("MOLI_WebActivity", nativePage.getAction());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(nativePage, 0));

        call(activity, "backHomePage", "{}");
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());

        call(activity, "share", "{\"title\":\"t\",\"link\":\"" + PAGE + "\"}");
        assertEquals(WXEntryActivity.class.getName(), started(activity).getComponent().getClassName());

        // openQianNiu opens another web screen through the same action.
        call(activity, "openQianNiu", "{\"url\":\"" + PAGE + "\"}");
        assertEquals("MOLI_WebActivity", started(activity).getAction());

        // isMusicAlbum set to 0 opens the music types screen.
        call(activity, "saveMusic", "{\"isMusicAlbum\":0}");
        assertEquals(MusicTypesActivity.class.getName(), started(activity).getComponent().getClassName());

        // Feedback follows the app config the start loads: without a feedback page, the native screen.
        WebPresent present = new WebPresent();
        // The app config is loaded before the feedback call, so the handler decides from the
        // config the start would have loaded.
        present.create(null, null);
        AppRun.await(ConfigRepository.getInstance().loadAppConfig(present.repository));
        call(activity, "feedback", "");
        assertEquals(FeedBackActivity.class.getName(), started(activity).getComponent().getClassName());

        // tuwenDel leaves for the main screen.
        call(activity, "tuwenDel", "");
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void pageCallsHandOnToGalleryUploadAdDownloadAndVipLock() throws Throwable {
        login();
        WebActivity activity = AppRun.start(intent(WebActivity.class, WebData.newInstance(PAGE)));
        ShadowWebView web = loaded(activity);
        // openAlbum with upload 0 opens the gallery picker. The extraData is kept in
        // GalleryConfigHolder and must come back in the GalleryEvent for the page to be answered.
        call(activity, "openAlbum", "{\"num\":2,\"upload\":0,\"extraData\":\"cover\"}");
        assertEquals(GalleryPickActivity.class.getName(), started(activity).getComponent().getClassName());
        // What the gallery posts when two photos are picked: the page hears their ids.
        ArrayList<String> picked = new ArrayList<>();
        // Two small files are written to the cache directory, so the picked paths name files that
        // exist.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            java.io.File photo = new java.io.File(activity.getCacheDir(), name);
            java.nio.file.Files.write(photo.toPath(), name.getBytes());
            picked.add(photo.getPath());
        }
        EventBus.getDefault().post(new GalleryEvent(
                GalleryConfigHolder.getInstance().getGalleryConfig().getExtraData(), picked));
        AppRun.settle(100);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("openAlbumCallback"));

        call(activity, "createAlbum", "{\"num\":3,\"upload\":1}");
        assertEquals(GalleryPickActivity.class.getName(), started(activity).getComponent().getClassName());

        // uploadImgs opens the upload screen. A cancelled result under request code 9090 is
        // reported to the page as uploadFail.
        call(activity, "uploadImgs", "{\"imgs\":[\"2\"],\"dir\":\"album\",\"imageType\":\"moli\"}");
        Intent upload = started(activity);
        assertEquals(UploadImagesActivity.class.getName(), upload.getComponent().getClassName());
        activity.onActivityResult(9090, Activity.RESULT_CANCELED, null);
        assertTrue(web.getLastLoadedUrl().contains("uploadFail"));
        // Uploaded to its end, the page hears the file's URL.
        UploadImagesActivity uploading = AppRun.start(upload);
        AppRun.waitUntil(uploading::isFinishing, 60_000);
        activity.onActivityResult(9090, shadowOf(uploading).getResultCode(), shadowOf(uploading).getResultIntent());
        AppRun.settle(100);
        String heard = web.getLastLoadedUrl();
        assertTrue(heard, heard.contains("openAlbumCallback") && heard.contains("files.photoalbum.example"));

        call(activity, "puzzleChooseImage", "{\"num\":4}");
        assertEquals(GalleryPickActivity.class.getName(), started(activity).getComponent().getClassName());
        // puzzleSaveImage answers the page with "save success" at once and also opens the puzzle
        // save screen.
        String saved = call(activity, "puzzleSaveImage", "{\"url\":\"/sdcard/p.jpg\",\"bs\":1}");
        assertTrue(saved, saved.contains("save success"));
        assertEquals(PuzzleSaveImageActivity.class.getName(), started(activity).getComponent().getClassName());

        call(activity, "playVideo", "{\"videoUrl\":\"https://files.photoalbum.example/v.mp4\"}");
        assertEquals(VideoPlayerActivity.class.getName(), started(activity).getComponent().getClassName());

        // No reward video to show: the page's music goes on.
        call(activity, "videoAd", "{\"scene\":\"music\"}");
        // The longer settle gives the ad step time to fall back to musicAdCallback.
        AppRun.settle(300);
        assertTrue(web.getLastLoadedUrl().contains("musicAdCallback"));

        // The system's download provider, as a device has it.
        android.content.pm.PackageInfo provider = new android.content.pm.PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        // Installing a package under the system download provider's name lets the download handler
        // use DownloadManager, whose shadow then counts one request.
        shadowOf(activity.getPackageManager()).installPackage(provider);
        call(activity, "download", "{\"t\":1,\"u\":\"https://files.photoalbum.example/demo.apk\",\"n\":\"demo\"}");
        android.app.DownloadManager dm = (android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());

        // Exporting a music video stays locked to members: a normal user is offered membership.
        call(activity, "updateUserInfo", "{\"levelType\":0,\"levelName\":\"normal\"}");
        // After the level is set back to 0, the export call shows a dialog and starts no screen.
        call(activity, "encoderVideo", "{\"id\":\"7\"}");
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This platform type opens the share entry activity, which finishes as soon as it starts.
        call(activity, "sharePlatform", "{\"type\":4,\"share\":{\"title\":\"t\",\"link\":\"" + PAGE + "\"}}");
        Intent qq = started(activity);
        assertEquals(WXEntryActivity.class.getName(), qq.getComponent().getClassName());
        assertTrue("the QQ share ends at its stand-in", AppRun.start(qq).isFinishing());

        // tuwenEdit opens the image-text editor and finishes the web screen.
        call(activity, "tuwenEdit", "{\"cid\":\"5\"}");
        assertEquals(ImageTextActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payAndSignInEndAtTheStandInsAndThePageHears() throws Throwable {
        login();
        Events events = new Events();
        // The subscriber is registered before the screen starts and unregistered in finally, even
        // on failure, so no later test posts to it.
        EventBus.getDefault().register(events);
        try {
            WebActivity activity = AppRun.start(intent(WebActivity.class, WebData.newInstance(PAGE)));
            ShadowWebView web = loaded(activity);
            // This pay type answers through payCallback within 10 seconds with data "0". The
            // escaped quotes are how the JSON appears inside the javascript: URL.
            call(activity, "pay", "{\"type\":2,\"orderInfo\":\"order=1&total=9.9\"}");
            AppRun.waitUntil(() -> web.getLastLoadedUrl().contains("payCallback"), 10_000);
            assertTrue(web.getLastLoadedUrl().contains("\\\"data\\\":\\\"0\\\""));

            // This pay type opens WXPayEntryActivity. Starting it finishes it at once and posts a
            // PayEvent with isSuccess false.
            call(activity, "pay", "{\"type\":1,\"prepayid\":\"p1\"}");
            Intent wxPay = started(activity);
            assertEquals(WXPayEntryActivity.class.getName(), wxPay.getComponent().getClassName());
            events.seen.clear();
            Activity pay = AppRun.start(wxPay);
            assertTrue(pay.isFinishing());
            assertFalse(((PayEvent) events.seen.get(0)).isSuccess);

            // The sign-in entry: WeChat is not installed, the LoginEvent says so.
            events.seen.clear();
            Intent signIn = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                    .putExtras(WXEntryActivity.newPlatformArguments(Platform.WEIXIN.getDisplayName(), "mine"));
            Activity entry = AppRun.start(signIn);
            assertTrue(entry.isFinishing());
            LoginEvent login = (LoginEvent) events.seen.get(0);
            assertFalse(login.isLoginSuccess);
            assertEquals(Platform.WEIXIN, login.mPlatform);

            // Harmless mistakes: the entries opened with nothing to do close at once.
            assertTrue(AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).isFinishing());
            assertTrue(AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void albumPageRunsMusicAndSavesBack() throws Throwable {
        login();
        WebAlbumActivity activity = AppRun.start(intent(WebAlbumActivity.class, WebData.newInstance(PAGE)));
        loaded(activity);
        // musicInit is answered by a direct javascript: call to androidMusicInit and not through a
        // callback id.
        assertEquals("javascript:androidMusicInit();", call(activity, "musicInit", ""));

        call(activity, "uploadMusic", "{}");
        Intent music = started(activity);
        assertEquals(MusicActivity.class.getName(), music.getComponent().getClassName());

        // saveAlbumRefresh sets RESULT_OK and finishes the album screen.
        call(activity, "saveAlbumRefresh", "");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Without force close, back leaves at once instead of going through the page's history.
        WebAlbumActivity other = AppRun.start(intent(WebAlbumActivity.class, WebData.newInstance(PAGE)));
        web(other).setCanGoBack(true);
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(0, web(other).getGoBackInvocations());
    }

    @Test
    public void publishedVideoAlbumAsksBeforeLeavingUntilShared() throws Throwable {
        login();
        PublishWebVideoAlbumActivity activity = AppRun.start(
                intent(PublishWebVideoAlbumActivity.class, WebData.newInstance(PAGE)));
        ShadowWebView web = loaded(activity);
        // Once loaded, the published album page is sent a startPlay call.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("startPlay"));

        // Before any share, back shows a dialog and starts nothing.
        activity.onBackPressed();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After a ShareSuccessEvent is posted, back goes straight to MainActivity without asking.
        EventBus.getDefault().post(new ShareSuccessEvent(new com.soldalin.socialshare.model.ShareEntityBuilder()));
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void infoScreenShowsAWebHeadlineTypeInAWebFragment() throws Throwable {
        // The info screen is found by the action "MOLI_InfoActivity" within the app's package. The
        // resolved class is set on the intent, so AppRun.start builds that activity.
        Intent intent = new Intent("MOLI_InfoActivity").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        InfoActivity activity = AppRun.start(intent.setClassName(info.packageName, info.name));
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.vpInfo);
        // The pager gets three pages, and index 2 is the web headline type.
        AppRun.waitUntil(() -> pager.getAdapter() != null, 30_000);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        WebFragment[] page = new WebFragment[1];
        // The pager adds the WebFragment after the page change, so the added fragments are
        // searched until a WebFragment with a view appears.
        AppRun.waitUntil(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof WebFragment && f.getView() != null) {
                    page[0] = (WebFragment) f;
                }
            }
            return page[0] != null;
        }, 30_000);
        WebView view = (WebView) page[0].getWebHelper().getWebBridge().getWebView();
        // Headline pages load as they are: no public params, no token.
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void puzzleSaveOfAnImageThatFailsToLoadReportsTheFailure() throws Throwable {
        // The save screen gets the image URL and 0 through newArguments, and the image load is
        // expected to fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleSaveImageActivity.class)
                .putExtras(PuzzleSaveImageActivity.newArguments("https://files.photoalbum.example/images/missing.jpg", 0));
        PuzzleSaveImageActivity activity = AppRun.start(intent);
        AppRun.waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 30_000);
        // Nothing was saved: the failure is told, and the page is not told of a saved image.
        assertEquals(activity.getString(R.string.upload_error_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The failure is shown as a toast, and the result stays RESULT_CANCELED, so the caller is
        // not told of a saved image.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
