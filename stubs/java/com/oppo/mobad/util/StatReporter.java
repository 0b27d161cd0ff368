// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.util;

import android.content.Context;

public class StatReporter {
    public static void report(Context context, String event, String sessionId, String posId, String channel, String code) {
    }
}
