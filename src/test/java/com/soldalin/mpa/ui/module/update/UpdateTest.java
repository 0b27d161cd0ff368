/*
 * Checks the in-app update. Clicking a video-tab template that needs a newer version leads to
 * VersionActivity, whose button either reports a missing network or downloads the apk through Aria
 * and then starts the package install. Before the tests, a URL stream handler factory is put into
 * the JVM. It wraps https connections whose path starts with /apk/ in DeviceHeaders, whose header
 * map ignores case, and leaves other https connections as the JDK makes them. Each test first
 * resets the update singletons.
 */
package com.soldalin.mpa.ui.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.UpdateInfo;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.model.event.UpdateRedDotEvent;
import com.soldalin.mpa.ui.module.video.ThemeFragment;
import com.soldalin.mpa.ui.module.video.VideoTabTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The app update: a template this version cannot play asks for the update; the version screen
 * downloads the apk through Aria and offers the install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** A JDK https URL, made before the handler below is put in. */
    private static final URL JDK_HTTPS = jdkHttps();

    /**
     * Made while the class initialises, before startServer puts the factory in, so this URL keeps
     * the JDK's own https handler. URLs built relative to it with the same protocol reuse that
     * handler.
     */
    private static URL jdkHttps() {
        try {
            return new URL("https://files.photoalbum.example/");
        } catch (IOException e) {
            // MalformedURLException is an IOException; a bad constant would fail the class load as
            // an AssertionError.
            throw new AssertionError(e);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
        try {
            // A factory can be set only once per JVM. Returning null for every protocol except
            // https leaves those protocols to the JDK's default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // The URL is rebuilt relative to JDK_HTTPS so the JDK's handler opens it.
                    // Building it from the string alone would come back to this handler and
                    // recurse. Only /apk/ paths get the wrapper.
                    HttpsURLConnection c = (HttpsURLConnection) new URL(JDK_HTTPS, u.toString()).openConnection();
                    return u.getPath().startsWith("/apk/") ? new DeviceHeaders(c) : c;
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    // The proxied form returns the JDK connection without the wrapper, whatever
                    // the path.
                    return new URL(JDK_HTTPS, u.toString()).openConnection(p);
                }

                @Override
                protected int getDefaultPort() {
                    // 443 is the https default, used when a URL names no port.
                    return 443;
                }
            });
        } catch (Error alreadyPut) {
            // an earlier sandbox of this JVM put it in
        }
    }

    /**
     * The apk download as a device's HTTP client answers it: its header map ignores case. The
     * JVM's keeps the server's spelling ("Content-length"), and Aria asks for "Content-Length",
     * so it would download without a length, which it cannot finish.
     */
    static final class DeviceHeaders extends HttpsURLConnection {
        /**
         * The JDK connection that the overrides below pass their calls to.
         */
        private final HttpsURLConnection c;

        DeviceHeaders(HttpsURLConnection c) {
            // The superclass gets the same URL, so getURL on the wrapper answers as the JDK
            // connection does.
            super(c.getURL());
            this.c = c;
        }

        @Override public Map<String, List<String>> getHeaderFields() {
            // A TreeMap in case-insensitive order lets get("Content-Length") find
            // "Content-length". nullsFirst is needed because the JDK's map keys the status line
            // under null, and the plain comparator throws on a null key. A new map is built on
            // every call.
            Map<String, List<String>> map = new TreeMap<>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
            map.putAll(c.getHeaderFields());
            return map;
        }

        /**
         * These overrides forward to c, so the request set up and the bytes read belong to the JDK
         * connection.
         */
        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return c.usingProxy(); }
        @Override public String getCipherSuite() { return c.getCipherSuite(); }
        @Override public Certificate[] getLocalCertificates() { return c.getLocalCertificates(); }
        @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return c.getServerCertificates(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public String getRequestProperty(String key) { return c.getRequestProperty(key); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public void setChunkedStreamingMode(int chunk) { c.setChunkedStreamingMode(chunk); }
        @Override public void setConnectTimeout(int timeout) { c.setConnectTimeout(timeout); }
        @Override public void setReadTimeout(int timeout) { c.setReadTimeout(timeout); }
        @Override public void setDoInput(boolean on) { c.setDoInput(on); }
        @Override public void setDoOutput(boolean on) { c.setDoOutput(on); }
        @Override public void setInstanceFollowRedirects(boolean on) { c.setInstanceFollowRedirects(on); }
        @Override public void setRequestMethod(String method) throws ProtocolException { c.setRequestMethod(method); }
        @Override public void setRequestProperty(String key, String value) { c.setRequestProperty(key, value); }
        @Override public void setUseCaches(boolean on) { c.setUseCaches(on); }
        @Override public void setHostnameVerifier(HostnameVerifier v) { c.setHostnameVerifier(v); }
        @Override public void setSSLSocketFactory(SSLSocketFactory f) { c.setSSLSocketFactory(f); }
    }

    @Before
    public void forgetEarlierDownloads() {
        // UpdateManager and PreferenceCache are singletons whose state lasts between tests.
        // Clearing the update info and storing 0 as down_apk_name keeps one test's download from
        // being seen by the next.
        UpdateManager.getInstance().setUpdateInfo(null);
        PreferenceCache.getInstance().putLong("down_apk_name", 0);
    }

    /**
     * Collects UpdateRedDotEvent from the EventBus. shown stays null until an event arrives and
     * then holds the last event's isShow, so a test can tell "no event" apart from "hidden".
     */
    public static class RedDot {
        Boolean shown;

        @Subscribe
        public void onEvent(UpdateRedDotEvent event) {
            shown = event.isShow();
        }
    }

    /** From the video tab's template that needs a newer version to the version screen. */
    private static VersionActivity openVersionScreen(RedDot dot) throws Exception {
        // Granted at install on a device (a normal permission); Aria checks it before downloading.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Item 2 of the video tab is the template that needs a newer version.
        ThemeFragment tab = VideoTabTest.openVideoTab();
        // The dot is registered before the click, so the red-dot event posted while the update is
        // found reaches it.
        EventBus.getDefault().register(dot);
        VideoTabTest.item(tab, 2).performClick();
        // The tab's activity starts the version screen once the update check answers, allowing up
        // to 30 s.
        Intent next = AppRun.nextStarted(tab.getActivity(), 30_000);
        assertEquals(VersionActivity.class.getName(), next.getComponent().getClassName());
        VersionActivity screen = AppRun.start(next);
        assertEquals("立即更新", ((TextView) screen.findViewById(R.id.confirm_btn)).getText().toString());
        return screen;
    }

    @Test
    public void aVersionAsNewAsTheNewestIsToldThereIsNone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 50 makes this build as new as the newest. The
        // template click then shows the tip_has_purchased dialog instead of the version screen,
        // and the update info holds no version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 50;
        ThemeFragment tab = VideoTabTest.openVideoTab();
        VideoTabTest.item(tab, 2).performClick();
        // The dialog is found by its text in the decor view, because it appears only after the
        // update check returns.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && AppRun.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.tip_has_purchased)) != null, 30_000);
        assertEquals(null, UpdateManager.getInstance().getUpdateInfo().version);
    }

    @Test
    public void withoutNetworkTheDownloadDoesNotStart() throws Exception {
        VersionActivity screen = openVersionScreen(new RedDot());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The click then shows the short network error,
        // the version stays at INIT and no install screen is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        screen.findViewById(R.id.confirm_btn).performClick();
        AppRun.settle(500);
        assertEquals(screen.getString(R.string.msg_network_error_short), ShadowToast.getTextOfLatestToast());
        assertTrue(UpdateManager.getInstance().getUpdateInfo().version.isStatus(UpdateInfo.DownloadStatus.INIT));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void downloadsTheApkWithProgressAndOffersTheInstall() throws Exception {
        RedDot dot = new RedDot();
        VersionActivity screen = openVersionScreen(dot);
        // Opening the version screen posted a red-dot event with show set to true.
        assertEquals(Boolean.TRUE, dot.shown);
        // Free space on the device's storage, which Aria checks before it downloads.
        ShadowStatFs.registerStats(FileUtils.getDownloadApkFile(0).getParentFile(), 1000, 1000, 1000);
        screen.findViewById(R.id.confirm_btn).performClick();
        // The version object is read once and kept, because the download updates its status and
        // percent in place and the wait below polls it.
        UpdateInfo.Version version = UpdateManager.getInstance().getUpdateInfo().version;
        // The progress replaces the notes at once.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(screen.getString(R.string.cancel_downloading), ((TextView) screen.findViewById(R.id.confirm_btn)).getText().toString());

        // After up to 30 s the download must reach DONE, with percent at exactly 100 and the
        // button offering install_now.
        AppRun.waitUntil(() -> version.isStatus(UpdateInfo.DownloadStatus.DONE), 30_000);
        assertEquals(100, (int) version.percent);
        assertEquals(screen.getString(R.string.install_now), ((TextView) screen.findViewById(R.id.confirm_btn)).getText().toString());
        // The finished download starts the installer at once, as an ACTION_VIEW intent with the
        // apk mime type.
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is found through the number stored under down_apk_name when the download began,
        // and its MD5 is compared with the version's md5.
        File apk = FileUtils.getDownloadApkFile(PreferenceCache.getInstance().getLong("down_apk_name"));
        assertTrue(ChannelUtils.checkMd5(apk, version.md5));
    }
}
