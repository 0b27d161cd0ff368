/*
 * Exercises IntegralTaskActivity's loop and designated task lists against the local server. A loop
 * task opens a WebActivity that its page's script can close. The designated app task opens
 * AppDownloadActivity, whose script bridge starts a download through the Robolectric
 * DownloadManager shadow. Packages are faked through the shadow package manager, so the app first
 * finds no download service, then one. A MainActivity built at the start hears the package-added
 * broadcast that ends the task. After each test the static list of older screens is emptied.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.download.DownloadController;
import com.soldalin.mpa.flagment.DesignatedFragment;
import com.soldalin.mpa.flagment.LoopTaskFragment;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Tasks: the loop and designated lists; the app task done through its download page, the downloader and the install report. */
@RunWith(RobolectricTestRunner.class)
public class TaskDownloadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    private static View list(IntegralTaskActivity tasks, Class<? extends Fragment> kind, String title) {
        // A one-element array is used because the waitUntil lambda cannot assign a local variable.
        View[] found = new View[1];
        AppRun.waitUntil(() -> {
            for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(f) && f.getView() != null) {
                    View list = f.getView().findViewById(R.id.recyclerviewEveryDayTask);
                    // The list is measured and laid out on each poll so the RecyclerView binds
                    // rows. The list is kept only once a row showing the title exists; otherwise
                    // it is left null and the wait continues.
                    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 720, 2000);
                    found[0] = AppRun.findText(list, title) == null ? null : list;
                }
            }
            return found[0] != null;
        }, 30_000);
        return found[0];
    }

    private static void install(String packageName) {
        // A minimal PackageInfo is enough for the shadow package manager to report the package as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Screens of the older version register in MPAApplication.activities; later tests start without them. */
    @After
    public void forgetScreens() {
        // Screens add themselves to this static list, so it is cleared after each test.
        com.soldalin.mpa.app.MPAApplication.activities.clear();
    }

    @Test
    public void appTaskIsDownloadedInstalledAndReported() throws Exception {
        // A fresh user, so this user's task states and point rewards start clean.
        UserSession.token = "g-task-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // hears the installed app

        IntegralTaskActivity tasks = AppRun.start(AddressTest.moli("IntegralTaskActivity"));
        tasks.findViewById(R.id.tvLoopTask).performClick();
        AppRun.findText(list(tasks, LoopTaskFragment.class, "制作一个相册"), "去完成").performClick(); // a task done on its web page
        WebActivity task = AppRun.start(AppRun.nextStarted(tasks, 5_000));
        assertEquals("http://www.photoalbum.example/index/api/androidPrintHelp", OlderWebTest.web(task.webGroup.getWebView()).getLastLoadedUrl());
        assertNotNull(AppRun.findText(task.getWindow().getDecorView(), "制作一个相册"));
        ((com.soldalin.mpa.group.WebGroup.JavascriptObj) OlderWebTest.web(task.webGroup.getWebView()).getJavascriptInterface("app")).finish();
        assertTrue(task.isFinishing());
        tasks.findViewById(R.id.tvDesignatedTask).performClick();
        View designated = list(tasks, DesignatedFragment.class, "安装示例应用");
        AppRun.findText(designated, "去完成").performClick();

        AppDownloadActivity page = AppRun.start(AppRun.nextStarted(tasks, 5_000));
        ShadowWebView web = OlderWebTest.web(page.webGroup.getWebView());
        // The expected download page URL is built from the token and the app's version name and
        // must match exactly.
        String url = "https://www.app-host.example/Index/Api/downloadADPage?appid=702&token=" + UserSession.token
                + "&ver=" + DialogUtil.getVersionName(app) + "&sys=moliAndroid";
        assertEquals(url, web.getLastLoadedUrl());
        assertNotNull(AppRun.findText(page.getWindow().getDecorView(), "示例应用")); // the title bar
        // A failed load of another page shows the retry view. Clicking it reloads the original
        // download page, not the page that failed.
        page.webGroup.getWebView().loadUrl("http://www.app-host.example/other.html");
        web.getWebViewClient().onReceivedError(page.webGroup.getWebView().getView(), -2, "offline", "http://www.app-host.example/other.html");
        ((View) AppRun.findText(page.getWindow().getDecorView(), "点击重试").getParent()).performClick();
        assertEquals(url, web.getLastLoadedUrl());
        // When the web view can go back, a back press makes it go back once rather than closing
        // the screen.
        web.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());

        AppDownloadActivity.DownloadJsBridge bridge = (AppDownloadActivity.DownloadJsBridge) web.getJavascriptInterface("android");
        bridge.downloadAPP(); // this device has no download service
        AppRun.settle(200);
        assertEquals("请启用下载服务哈", ShadowToast.getTextOfLatestToast());
        // Installing the downloads provider package makes the download service available, so the
        // second attempt continues.
        install("com.android.providers.downloads");
        bridge.downloadAPP();
        AppRun.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // not on WiFi: download anyway
        AppRun.waitUntil(() -> "安装并打开后可获得20积分".equals(ShadowToast.getTextOfLatestToast()), 30_000);

        // The controller's download id must match a request queued in DownloadManager that points
        // at the APK URL.
        long id = DownloadController.getInstance(app).getDownloadId();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://files.photoalbum.example/apk/app-release.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        // The request is marked successful before the completion broadcast with its id, so the
        // download is read as finished.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppRun.settle(200);
        install("com.example.sample");
        // The package-added broadcast names the package in a package: URI; after it arrives, a
        // success toast is expected.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sample")));
        AppRun.waitUntil(() -> "安装成功".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(main); // as their onDestroy would
        org.greenrobot.eventbus.EventBus.getDefault().unregister(page);
    }
}
