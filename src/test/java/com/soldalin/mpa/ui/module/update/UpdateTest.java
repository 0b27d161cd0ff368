package com.soldalin.mpa.ui.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.UpdateInfo;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The app update: a template this version cannot play asks for the update; the version screen
 * downloads the apk through Aria and offers the install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void forgetEarlierDownloads() {
        UpdateManager.getInstance().setUpdateInfo(null);
        PreferenceCache.getInstance().putLong("down_apk_name", 0);
    }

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
        ThemeFragment tab = VideoTabTest.openVideoTab();
        EventBus.getDefault().register(dot);
        VideoTabTest.item(tab, 2).performClick();
        Intent next = AppRun.nextStarted(tab.getActivity(), 30_000);
        assertEquals(VersionActivity.class.getName(), next.getComponent().getClassName());
        VersionActivity screen = AppRun.start(next);
        assertEquals("立即更新", ((TextView) screen.findViewById(R.id.confirm_btn)).getText().toString());
        return screen;
    }

    @Test
    public void withoutNetworkTheDownloadDoesNotStart() throws Exception {
        VersionActivity screen = openVersionScreen(new RedDot());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        screen.findViewById(R.id.confirm_btn).performClick();
        AppRun.settle(500);
        assertEquals(screen.getString(R.string.msg_network_error_short), ShadowToast.getTextOfLatestToast());
        assertTrue(UpdateManager.getInstance().getUpdateInfo().version.isStatus(UpdateInfo.DownloadStatus.INIT));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
