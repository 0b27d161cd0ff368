// Stand-in for the Tencent Tinker hot-fix SDK: no patch is ever loaded or applied.
package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * Receives patch results; with no patching, none arrives by itself. Started with a PatchResult in
 * RESULT_EXTRA, as Tinker's patch process starts it, it hands the result to onPatchResult.
 */
public abstract class DefaultTinkerResultService extends Service {
    public static final String RESULT_EXTRA = "result_extra";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onPatchResult(intent == null ? null : (PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onPatchResult(PatchResult result);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** No patch is loaded, so a successful new patch always needs a restart. */
    public boolean checkIfNeedKill(PatchResult result) {
        return true;
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.isFile()) {
            rawFile.delete();
        }
    }
}
