package com.soldalin.mpa;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (scripts/start), with Robolectric as its host: starts the stand-in server, lets
 * Robolectric create the Application the manifest names, launches the manifest's launcher as a
 * user who allows its permissions, follows it to the main screen and saves each screen it shows
 * as a PNG under target/screens/.
 */
public final class AppStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            AppRun.startNativeGraphics();
            AppRun.startServer();
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = AppRun.start(launch);
            System.out.println("screen: " + AppRun.saveScreen(splash, "1-" + splash.getClass().getSimpleName()));
            Activity main = AppRun.start(AppRun.nextStarted(splash, 30_000));
            AppRun.settle(5_000);
            System.out.println("screen: " + AppRun.saveScreen(main, "2-" + main.getClass().getSimpleName()));
        }
    }
}
