// Stand-in for the CanvasGL library (ChillingVan android-openGL-canvas, the fork the app used): draws nothing, no GL context.
package com.chillingvan.canvasgl;

import android.util.Log;

public class Loggers {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
