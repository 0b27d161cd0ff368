/*
 * Robolectric tests of GdtAdAdapter's splash, banner and reward video paths and of
 * DownloadConfirmHelper's confirmation sheet. Each callback records a short string in events, and
 * the tests compare the whole list, so both which callbacks fire and their order are asserted.
 * AppRun.startServer runs once before the tests, and AppRun.waitUntil waits up to the given
 * milliseconds for asynchronous callbacks. Splash runs are also checked through the adapter's log
 * tag.
 */
package com.norrovex.adcommon.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovex.adcommon.R;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.soldalin.mpa.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adlib.core.api.AdPlatform;
import adlib.core.api.AdSettings;
import adlib.core.api.BannerAdCallback;
import adlib.core.api.SplashAdCallback;
import adlib.core.api.VideoAdCallback;
import adlib.core.api.event.EventAction;

/**
 * The GDT adapter as the Starry ad manager drives it, against the GDT stand-in that has no ad:
 * every request ends in the caller's failure callback; the download confirmation sheet GDT asks
 * for shows the app's info and answers the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtAdTest {
    /**
     * JUnit creates a new test instance per method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    private static Activity host() {
        // setup() drives the activity through create, start and resume, giving a live host.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The inline flag selects between answering in place and starting GDTSplashActivity, as the
     * first test shows.
     */
    private static GdtAdAdapter adapter(boolean inline) {
        AdSettings.Config config = new AdSettings.Config();
        config.inlineMode = inline;
        GdtAdAdapter adapter = new GdtAdAdapter();
        adapter.init(RuntimeEnvironment.getApplication(), config);
        return adapter;
    }

    /**
     * Records each callback as a string; isActive always answers true.
     */
    private SplashAdCallback splashCallback() {
        return new SplashAdCallback() {
            public boolean isActive() { return true; }
            public void onSuccess() { events.add("success"); }
            public void onError(int code, String msg) { events.add("error " + code); }
            public void onClick(AdPlatform platform, String id) { events.add("click"); }
        };
    }

    @Test
    public void inlineSplashAnswersNoAdAndOtherwiseTheSplashScreenStartsAndCloses() {
        Activity activity = host();
        FrameLayout container = new FrameLayout(activity);
        adapter(true).showSplash(new WeakReference<>(activity), "splash-1", container, splashCallback());
        // The answer arrives asynchronously, hence the wait of up to 5 s.
        AppRun.waitUntil(() -> !events.isEmpty(), 5_000);
        // Exactly one error with code 5004, and no success or click.
        assertEquals("[error 5004]", events.toString());

        // Without inline mode the adapter starts the splash activity instead of answering here.
        adapter(false).showSplash(new WeakReference<>(activity), "splash-1", container, splashCallback());
        // Robolectric records started intents rather than launching them, so the intent is read
        // back and checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GDTSplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("splash-1", started.getStringExtra("splashId"));

        // Grants the permissions the splash screen checks, so it goes on to request an ad; the
        // next test omits them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Builds the splash activity from the recorded intent, so it receives the same splashId.
        Activity splash = Robolectric.buildActivity(GDTSplashActivity.class, started).setup().get();
        AppRun.waitUntil(splash::isFinishing, 5_000);
        // The no-ad outcome is seen only in the log, as the screen finishing gives no callback
        // here.
        assertTrue(logged("onNoAD"));
    }

    @Test
    public void splashScreenWithoutPhonePermissionClosesWithoutAskingForAnAd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GDTSplashActivity.class)
                .putExtra("splashId", "splash-1");
        Activity splash = Robolectric.buildActivity(GDTSplashActivity.class, intent).setup().get();
        // Without the permission the screen finishes during setup, synchronously.
        assertTrue(splash.isFinishing());
        assertTrue(logged("no permission"));
        // It logs the missing permission and never reaches an ad request.
        assertFalse(logged("onNoAD"));
    }

    private static boolean logged(String text) {
        // Substring match over the messages Robolectric captured for the adapter's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("STARRY-AD-GDT")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerWithNoAdReportsFailureAndErrorToThePage() {
        Activity activity = host();
        FrameLayout container = new FrameLayout(activity);
        // The 600×150 size and the "" and "top" arguments reach the adapter unchanged. canShow
        // accepts only the "default" tag.
        adapter(true).showBannerAd(activity, "banner-1", 600, 150, new WeakReference<>(container), "", "top",
                new BannerAdCallback() {
                    public void onHolderCreated(Object holder) { events.add("holder"); }
                    public boolean canShow(String tag, String position) { return "default".equals(tag); }
                    public void onEvent(EventAction action, AdPlatform platform, String id, int code, String msg) {
                        events.add(action + " " + code);
                    }
                    public void onError(int code, String msg, AdPlatform platform) { events.add("error " + code); }
                    public void onRendered(int width, int height, AdPlatform platform) { events.add("rendered"); }
                    public void onClick(AdPlatform platform, String id) { events.add("click"); }
                });
        // Waits for the three expected callbacks, up to 5 s.
        AppRun.waitUntil(() -> events.size() >= 3, 5_000);
        // The holder comes first, then the failure event and then the error, both with code 5004.
        assertEquals("[holder, EVENT_FAIL 5004, error 5004]", events.toString());
        // A failed banner adds nothing to the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoIsRefusedOnAndroid10WithTarget29AndUp() {
        // Checked without waiting, so the refusal must arrive synchronously inside showVideoAd.
        adapter(true).showVideoAd(new WeakReference<>(host()), "video-1", "page", new VideoAdCallback() {
            public void onEvent(EventAction action, AdPlatform platform, String id, int code, String msg) {
                events.add(action + " " + code);
            }
            public boolean isActive() { return true; }
            public void onFail(int code, String msg) { events.add("fail " + code); }
            public void onClick(AdPlatform platform, String id) { events.add("click"); }
            public void onClose(boolean reward) { events.add("close " + reward); }
        });
        // The load-failure event precedes onFail, both with code -1001, and no close follows.
        assertEquals("[LOAD_FAIL -1001, fail -1001]", events.toString());
    }

    /**
     * Records which answer the sheet gives the SDK.
     */
    private DownloadConfirmCallBack confirmCallback() {
        return new DownloadConfirmCallBack() {
            public void onConfirm() { events.add("confirm"); }
            public void onCancel() { events.add("cancel"); }
        };
    }

    @Test
    public void downloadConfirmShowsTheAppInfoAndConfirms() {
        // Android creates the manifest's providers at start (Picasso takes its context there);
        // Robolectric only when asked.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Opens the sheet for the given info URL. The callback must be answered by the sheet's
        // buttons.
        DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER.onDownloadConfirm(host(), 0,
                "https://files.photoalbum.example/gdt/appinfo.json", confirmCallback());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.tvTitle);
        // The info is fetched asynchronously, so the test waits up to 15 s for the title it
        // carries.
        AppRun.waitUntil(() -> "示例应用".equals(title.getText().toString()), 15_000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_confirm_content).getVisibility());

        dialog.findViewById(R.id.download_confirm_confirm).performClick();
        // Confirm answers the SDK once with onConfirm and closes the sheet.
        assertEquals("[confirm]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadConfirmWithoutInfoUrlOffersNoRetryAndClosingCancels() {
        // With an empty info URL there is nothing to fetch.
        DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER.onDownloadConfirm(host(), 0, "", confirmCallback());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button reload = dialog.findViewById(R.id.download_confirm_reload_button);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // The reload button stays visible but disabled, as there is no URL to load again.
        assertFalse(reload.isEnabled());

        dialog.findViewById(R.id.download_confirm_close).performClick();
        // Closing the sheet answers the SDK with onCancel.
        assertEquals("[cancel]", events.toString());
        assertFalse(dialog.isShowing());
    }
}
