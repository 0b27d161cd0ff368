/*
 * Receives the outcome of a Tinker patch and, on success, removes the raw patch file, records
 * success in a static flag and kills the app process. The kill happens at once when the process
 * named like the package is neither foreground nor visible; otherwise a one-shot screen-off
 * receiver does it when the screen turns off. A failed result is only logged and changes nothing.
 */
package com.soldalin.mpa.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class HotFixResultService extends DefaultTinkerResultService {

    private static final String TAG = "Tinker.HotFixResultService";

    /**
     * Set true after a successful patch result and never reset in this class; public and static,
     * so other code can read it.
     */
    public static boolean patchSucceeded = false;

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "HotFixResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "HotFixResultService receive result: %s", result.toString());

        //first, kill the patch service process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            // The raw patch file is deleted only on success; a failed patch leaves it on disk.
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            patchSucceeded = true;
            //restart only while in background, otherwise once the screen turns off
            if (checkIfNeedKill(result)) {

                try {
                    if (isInBackground(this)) {
                        TinkerLog.i(TAG, "it is in background, just restart process");
                        killProcessQuietly();
                    } else {
                        //restart when the screen turns off
                        TinkerLog.i(TAG, "tinker wait screen to restart process");
                        new ScreenOffWaiter(getApplicationContext(), new ScreenOffWaiter.ScreenOffListener() {
                            @Override
                            public void onScreenOff() {
                                killProcessQuietly();
                            }
                        });
                    }
                } catch (Exception e) {
                    TinkerLog.i(TAG, "Restart failed!");
                }
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }

    /**
     * Scans running processes for the one named exactly like the package; any importance other
     * than FOREGROUND and VISIBLE counts as background. If no such process is listed it returns
     * false, so the caller waits for screen-off.
     */
    private boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * The receiver unregisters itself on the first screen-off broadcast, so the listener runs at
     * most once per waiter.
     */
    static class ScreenOffWaiter {

        ScreenOffWaiter(Context context, final ScreenOffListener listener) {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent maps to an empty action, which never equals ACTION_SCREEN_OFF
                    // and so is ignored.
                    String action = intent == null ? "" : intent.getAction();
                    TinkerLog.i(TAG, "ScreenReceiver action [%s] ", action);
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        context.unregisterReceiver(this);

                        if (listener != null) {
                            listener.onScreenOff();
                        }
                    }
                }
            }, intentFilter);
        }

        interface ScreenOffListener {
            void onScreenOff();
        }
    }

    private void killProcessQuietly() {
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        // Kills the current process by its own pid; nothing here starts it again.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
