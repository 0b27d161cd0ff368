/*
 * Feeds Tinker patch results to HotFixResultService by building the service with Robolectric and
 * calling startCommand with an intent that may carry a PatchResult. The app's importance in the
 * shadow ActivityManager's process list decides whether a successful patch restarts the process at
 * once or waits for a screen-off broadcast. ShadowProcess records the kill. patchSucceeded is
 * static and the kill record is shared, so tearDown resets both after each test.
 */
package com.soldalin.mpa.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Collections;

/**
 * The hot fix result as Tinker's patch process delivers it: HotFixResultService started with a
 * PatchResult; a successful patch removes the raw file and restarts the process when it can.
 */
@RunWith(RobolectricTestRunner.class)
public class HotFixTest {

    @BeforeClass
    public static void startServer() throws Exception {
        com.soldalin.mpa.AppRun.startServer();
    }

    @After
    public void tearDown() {
        // Without this reset, a success in one test would still be seen by the assertFalse in
        // failedOrMissingResultKeepsPatchAndProcess.
        HotFixResultService.patchSucceeded = false;
        ShadowProcess.clearKilledProcesses();
    }

    private static File patchFile() throws Exception {
        // createTempFile creates the file on disk, so a later exists() check shows whether the
        // service deleted it.
        File file = File.createTempFile("patch", ".apk", RuntimeEnvironment.getApplication().getCacheDir());
        return file;
    }

    private static void deliver(PatchResult result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotFixResultService.class);
        // A null result leaves RESULT_EXTRA out entirely, which is the missing-result case.
        if (result != null) {
            intent.putExtra(DefaultTinkerResultService.RESULT_EXTRA, result);
        }
        // create() followed by startCommand(flags 0, startId 1) runs onCreate and onStartCommand
        // synchronously before deliver returns.
        Robolectric.buildService(HotFixResultService.class, intent).create().startCommand(0, 1);
    }

    private static PatchResult result(boolean success, File file) {
        PatchResult result = new PatchResult();
        result.isSuccess = success;
        result.rawPatchFilePath = file.getAbsolutePath();
        return result;
    }

    private static void processImportance(int importance) {
        // The entry matches this package and this pid; only its importance changes between tests.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        info.importance = importance;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void successInForegroundDeletesPatchAndRestartsWhenScreenTurnsOff() throws Exception {
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        File patch = patchFile();
        deliver(result(true, patch));
        assertFalse(patch.exists());
        assertTrue(HotFixResultService.patchSucceeded);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The restart waits for the screen to turn off. Idling the main looper delivers the
        // broadcast to the receiver the service left registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void successInBackgroundRestartsAtOnce() throws Exception {
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        deliver(result(true, patchFile()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failedOrMissingResultKeepsPatchAndProcess() throws Exception {
        File patch = patchFile();
        // A failed result and a missing result arrive one after the other for the same patch, and
        // neither may delete it or kill the process.
        deliver(result(false, patch));
        deliver(null);
        assertTrue(patch.exists());
        assertFalse(HotFixResultService.patchSucceeded);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
