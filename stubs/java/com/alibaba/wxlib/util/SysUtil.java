// Stand-in for the Alibaba wxlib process utilities of the OpenIM SDK.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    /** The stand-in IM starts no TCMS service process. */
    public static boolean isTCMSServiceProcess(Context context) {
        return false;
    }

    /** The stand-in IM runs in one process, the main one. */
    public static boolean isMainProcess() {
        return true;
    }
}
