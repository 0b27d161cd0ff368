// Stand-in for the Tencent Tinker hot-fix SDK: no patch is ever loaded or applied.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {
    /** No patch service process is ever started. */
    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
