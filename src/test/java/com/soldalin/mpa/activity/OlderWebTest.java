/*
 * Starts the older web-view screens by intent and checks, through ShadowWebView, the exact URL
 * each loads, how it handles a load error, back navigation and the calls made through its
 * JavaScript bridge. The helpers web and real accept either a platform WebView or the
 * com.tencent.smtt.sdk.WebView wrapper and unwrap the wrapper with getView. This lets each test
 * treat both kinds of screen alike. failThenRetry is the shared error path: it raises
 * onReceivedError on the screen's own client, expects the error layout shown, taps retry and
 * expects it hidden. forgetScreens runs before and after every test to clear static state that the
 * older screens keep between activities.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The older web screens as Android starts them: their page and params, history, the error view with retry, their bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class OlderWebTest {
    /**
     * One token for the whole class; tests put it in UserSession.token, and params builds the
     * query suffix expected to follow it.
     */
    private static final String TOKEN = "g-web-" + System.nanoTime();

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    private static String params(Context context) {
        // The suffix the older screens add to their page URLs: the token, the package's version
        // name and a fixed sys value. Tests join it with ? or & depending on whether the base URL
        // already has a query.
        return "token=" + TOKEN + "&ver=" + DialogUtil.getVersionName(context) + "&sys=moliAndroid";
    }

    /**
     * Package-visible so other tests can reuse it; shadowOf needs the platform WebView, so the
     * wrapper is unwrapped first.
     */
    static ShadowWebView web(View view) {
        return shadowOf(view instanceof WebView ? (WebView) view : ((com.tencent.smtt.sdk.WebView) view).getView());
    }

    private static WebView real(View view) {
        return view instanceof WebView ? (WebView) view : ((com.tencent.smtt.sdk.WebView) view).getView();
    }

    /** The page failed to load; the error view's "点击重试" is tapped. */
    private static void failThenRetry(View webView, ViewGroup errorLayout) {
        ShadowWebView web = web(webView);
        // The error goes to the client the screen installed, with the last loaded URL as the
        // failing one, as a real load failure would.
        web.getWebViewClient().onReceivedError(real(webView), -2, "offline", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, errorLayout.getVisibility());
        ((View) AppRun.findText(errorLayout, "点击重试").getParent()).performClick();
        // Callers check afterwards which URL the retry loaded.
        assertEquals(View.GONE, errorLayout.getVisibility());
    }

    /** Screens of the older version register in MPAApplication.activities, and the chat keeps the first screen that asked for it: these tests and later ones start without them. */
    @Before
    @After
    public void forgetScreens() throws Exception {
        // activities is static, so screens of one test would otherwise still be listed in the
        // next.
        com.soldalin.mpa.app.MPAApplication.activities.clear();
        // mAliImEvent is a private static field, reached by reflection and set to null so it holds
        // no screen from an earlier test.
        java.lang.reflect.Field chat = com.soldalin.mpa.Im.AliImEvent.class.getDeclaredField("mAliImEvent");
        chat.setAccessible(true);
        chat.set(null, null);
    }

    @Test
    public void helpPageGoesBackRetriesAndLinksToService() throws Exception {
        UseHelpActivity help = AppRun.start(AddressTest.moli("UseHelpActivity"));
        ShadowWebView web = web(help.webView);
        String page = "http://www.album-app.example/Index/Api/androidPrintHelp";
        assertEquals(page, web.getLastLoadedUrl());
        // Loading a different page first shows that retry goes back to the help page, not to the
        // last URL loaded.
        help.webView.loadUrl("http://www.album-app.example/Index/Api/other"); // a link on the page
        failThenRetry(help.webView, help.errorLayout);
        assertEquals(page, web.getLastLoadedUrl());

        // With history available, the back button must call goBack once and leave the screen open
        // rather than finish it.
        web.setCanGoBack(true);
        help.findViewById(R.id.base_iv_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(!help.isFinishing());

        ((UseHelpActivity.HelpJsInterface) web.getJavascriptInterface("android")).linkServer();
        // linkServer answers with this toast, awaited for up to 5 seconds, and then starts
        // ConsultActivity.
        AppRun.waitUntil(() -> "无法联系在线客服，请联系微信客服".equals(ShadowToast.getTextOfLatestToast()), 5_000);
        Intent next; // system intents (no component) that screens of earlier tests sent are passed over
        do {
            // Each call removes one intent from the application's queue of started activities.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(ConsultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void synopsisAndMessagePagesCarryTheTokenAndRetry() throws Exception {
        // Set before the screens start, so the params they append carry this token.
        UserSession.token = TOKEN;
        Application app = RuntimeEnvironment.getApplication();
        String about = "http://www.app-host.example/Application/Index/View/Default/Test/app_about.html";
        MpaSynopsisActivity synopsis = AppRun.start(AddressTest.moli("MpaSynopsisActivity").putExtra("url", about).putExtra("title", "简介"));
        // The about URL has no query, so params follow ?.
        assertEquals(about + "?" + params(app), web(synopsis.webView).getLastLoadedUrl());
        assertEquals("简介", ((android.widget.TextView) synopsis.findViewById(R.id.base_tv_title)).getText().toString());
        // Loading another page before the failure shows that retry reloads the intent's page with
        // its params, not the last page.
        synopsis.webView.loadUrl("http://www.app-host.example/next.html");
        failThenRetry(synopsis.webView, synopsis.errorLayout);
        assertEquals(about + "?" + params(app), web(synopsis.webView).getLastLoadedUrl());

        String messages = "http://www.photoalbum.example/index/api/page?name=message";
        MessageCenterActivity center = AppRun.start(AddressTest.moli("MessageCenterActivity").putExtra("url", messages).putExtra("title", "消息"));
        // This base already has ?name=message, so params follow & instead.
        assertEquals(messages + "&" + params(app), web(center.webView).getLastLoadedUrl());
        // The right title button runs the page's clearAllMessage through a javascript: URL, which
        // becomes the last loaded URL.
        center.findViewById(R.id.tv_right).performClick();
        assertEquals("javascript:clearAllMessage();", web(center.webView).getLastLoadedUrl());
        // The message screen's error layout is called errorContainer, not errorLayout.
        failThenRetry(center.webView, center.errorContainer);
    }

    @Test
    public void albumPageSharesThroughTheSheetAndCopiesItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The edit URL already carries cid and token, so the screen only appends ver and sys.
        String edit = "http://www.photoalbum.example/index/api/edit?cid=12&token=" + TOKEN;
        String play = "http://www.photoalbum.example/index/index/play/cid/12";
        X5CoreWebviewAtivity page = AppRun.start(AddressTest.moli("X5CoreWebviewAtivity").putExtra("URL", edit)
                .putExtra("From", "Display").putExtra("shareUrl", play).putExtra("Title", "旅行").putExtra("cid", "12"));
        ShadowWebView web = web(page.webView);
        assertEquals(edit + "&ver=" + DialogUtil.getVersionName(app) + "&sys=moliAndroid", web.getLastLoadedUrl());
        // A title reported by the page replaces the one from the intent.
        web.getWebChromeClient().onReceivedTitle(real(page.webView), "旅行相册");
        assertEquals("旅行相册", page.titleView.getText().toString());
        web.setCanGoBack(true);
        // onKeyDown returns true when the back key is spent on web history, so the activity stays
        // open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());

        com.soldalin.mpa.util.WebJsBridge bridge = (com.soldalin.mpa.util.WebJsBridge) web.getJavascriptInterface("android");
        bridge.uploadMusic(); // the page's music: chosen (and cut) in the music list, which answers 101
        Intent pick = AppRun.nextStarted(page, 5_000);
        assertEquals(MyMusicActivity.class.getName(), pick.getComponent().getClassName());
        // Result code 101 with id, name and url extras becomes a call to musicView.addUserMusic
        // with the three values quoted in that order.
        shadowOf(page).receiveResult(pick, 101, new Intent().putExtra("id", "9").putExtra("name", "river").putExtra("url", "http://img-cdn.example/music/river.mp3"));
        assertEquals("javascript:musicView.addUserMusic('9','river','http://img-cdn.example/music/river.mp3');", web.getLastLoadedUrl());

        // The title share button opens X5ShareActivity with the play URL, not the edit URL it
        // loaded.
        page.titleShareButton.performClick();
        Intent sheet = AppRun.nextStarted(page, 5_000);
        assertEquals(X5ShareActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals(play, sheet.getStringExtra("url"));
        // A fresh sheet is started from the same intent for each action, because each tap finishes
        // the sheet.
        X5ShareActivity copy = AppRun.start(sheet);
        copy.findViewById(R.id.share_copy).performClick();
        assertEquals(play, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("链接已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // Each platform goes to the share stand-in (nothing is shared) and the sheet closes.
        for (int id : new int[] {R.id.share_wxfriens, R.id.share_wxfrendszone, R.id.share_sina, R.id.share_qqfrieds, R.id.share_qqzone}) {
            X5ShareActivity one = AppRun.start(sheet);
            one.findViewById(id).performClick();
            assertTrue(one.isFinishing());
        }
    }

    @Test
    public void pushPagePicksATemplateAndHandlesItsMusic() throws Exception {
        UserSession.token = TOKEN;
        Application app = RuntimeEnvironment.getApplication();
        // The controller only runs create at first, so the URL loaded in onCreate can be checked
        // before start and resume run.
        org.robolectric.android.controller.ActivityController<PushWebViewActivity> opening = org.robolectric.Robolectric.buildActivity(
                PushWebViewActivity.class, AddressTest.moli("PushWebViewActivity").putExtra("url", "http://www.photoalbum.example/push.html").putExtra("type", "2")).create();
        PushWebViewActivity push = opening.get();
        ShadowWebView web = web(push.webView);
        assertEquals("http://www.photoalbum.example/push.html?" + params(app), web.getLastLoadedUrl());
        // Once shown, the screen plays the page's music; settle lets the posted JavaScript run
        // before the URL is read.
        opening.start().resume().visible();
        AppRun.settle(100);
        assertEquals("javascript:appPlayMusic();", web.getLastLoadedUrl()); // shown: the page's music plays
        assertEquals(View.VISIBLE, push.findViewById(R.id.ly_make).getVisibility());

        // Each bridge call posts a javascript: URL, so settle(100) comes before every check of the
        // last loaded URL.
        PushWebViewActivity.JsBridge bridge = (PushWebViewActivity.JsBridge) web.getJavascriptInterface("android");
        bridge.musicInit();
        AppRun.settle(100);
        assertEquals("javascript:androidMusicInit();", web.getLastLoadedUrl());
        // getModelId(3, 7) pauses the music and starts CreateAlbumActivty with 3 as id and 7 as
        // cid.
        bridge.getModelId(3, 7);
        AppRun.settle(100);
        assertEquals("javascript:appPauseMusic();", web.getLastLoadedUrl());
        Intent maker = AppRun.nextStarted(push, 5_000);
        assertEquals(CreateAlbumActivty.class.getName(), maker.getComponent().getClassName());
        assertEquals(3, maker.getIntExtra("id", 0));
        assertEquals(7, maker.getIntExtra("cid", 0));

        // The screen finishes when it receives the created broadcast.
        app.sendBroadcast(new Intent("created")); // the album was made
        AppRun.settle(100);
        assertTrue(push.isFinishing());
    }

    @Test
    public void recommendedAppsPageSharesAndCopies() throws Exception {
        UserSession.token = TOKEN;
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://www.photoalbum.example/index/api/page?name=recommend";
        // The screen appends & and params to the intent URL exactly as given; the test checks the
        // resulting string.
        RecommendedDownload apps = AppRun.start(AddressTest.moli("RecommendedDownload").putExtra("url", page + "?token=" + TOKEN).putExtra("title", "推荐下载"));
        ShadowWebView web = web(apps.webView);
        assertEquals(page + "?token=" + TOKEN + "&" + params(app), web.getLastLoadedUrl());
        failThenRetry(apps.webView, apps.errorLayout);

        // This screen registers its bridge as JsWriteApp, not as android.
        RecommendedDownload.JsBridge bridge = (RecommendedDownload.JsBridge) web.getJavascriptInterface("JsWriteApp");
        // recommendShare reads the JSON and keeps linkUrl in the static
        // RecommendedDownload.shareUrl, which the test reads back.
        bridge.recommendShare("{\"title\":\"好应用\",\"imageUrl\":\"http://files.photoalbum.example/images/icon.png\","
                + "\"content\":\"来试试\",\"linkUrl\":\"http://www.photoalbum.example/app\",\"shareType\":\"2\"}");
        assertEquals("http://www.photoalbum.example/app", RecommendedDownload.shareUrl); // handed to the WeChat share stand-in
        // copyClipboard takes JSON and copies its content field; the toast confirms the copy after
        // settle.
        bridge.copyClipboard("{\"content\":\"邀请码 8866\"}");
        AppRun.settle(100);
        assertEquals("邀请码 8866", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pretendPageSendsItsPickToTheMainScreen() throws Exception {
        // setup runs MainActivity through create, start and resume, so it is registered on
        // EventBus before the pick is sent.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        EmployWebActivity pretend = AppRun.start(AddressTest.moli("EmployWebActivity"));
        WebView view = (WebView) pretend.findViewById(R.id.wv_employ);
        assertEquals("http://service.example/Index/PretendBe", shadowOf(view).getLastLoadedUrl());
        // Only the dapian URL is taken over by the client; the other link is left to the web view
        // (false).
        assertTrue(!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://service.example/Index/other"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://service.example/Index/dapian"));
        // Taking over that URL finishes the pretend screen, shows MainActivity's confirm text and
        // sets the static isEmployToLocal.
        assertTrue(pretend.isFinishing());
        assertEquals(View.VISIBLE, main.getConfirmText().getVisibility()); // the main screen picks local photos
        assertTrue(com.soldalin.mpa.app.MPAApplication.isEmployToLocal);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(main); // as its onDestroy would
    }
}
