/*
 * Runs the app's launch path under Robolectric against the local server, started once per class.
 * The manifest's launch intent starts the splash, AppRun.nextStarted catches the activity the
 * splash starts next, and AppRun.start brings that activity up. One test grants the splash's
 * permissions before it starts. The other grants none and answers the splash's own request with
 * denials. Both routes must end at the main screen.
 */
package com.soldalin.mpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.ui.module.GDTActivity;
import com.soldalin.mpa.ui.module.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start: the manifest's launcher, through the splash, to the main screen's first tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The first test grants these before the splash starts; the second grants none, so the splash
     * has a permission request for it to answer.
     */
    private static final String[] SPLASH_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void launcherGoesThroughSplashToMainScreenWithHomeTabFilled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
        Activity splash = AppRun.start(launcher());
        assertEquals(GDTActivity.class, splash.getClass());

        Intent next = AppRun.nextStarted(splash, 30_000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = AppRun.start(next);
        assertEquals(MainActivity.TAB_HOME, main.getCurrentTab());
        RecyclerView home = main.findViewById(R.id.rvHome);
        // The home list fills from the server in the background, so the main looper runs until the
        // list's adapter holds at least one item.
        AppRun.waitUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0, 30_000);
    }

    @Test
    public void deniedPermissionsSkipTheAdAndStillReachMainScreen() throws Exception {
        Activity splash = AppRun.start(launcher());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        // Builds one denied result for each requested name, so the results array matches the
        // permissions array in length.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        Intent next = AppRun.nextStarted(splash, 30_000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
