// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.util;

import java.util.UUID;

public class Utils {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getVerifyMessage(int code) {
        return "verify code " + code;
    }

    public static String getSessionId() {
        return SESSION_ID;
    }
}
