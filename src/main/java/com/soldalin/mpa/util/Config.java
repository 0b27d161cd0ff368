package com.soldalin.mpa.util;

/**
 * The older version's run-time switches.
 */
public class Config {
    /** Set once the composition list has come back from the server. */
    public static boolean IsBackEmploy = false;

    /** Set once the user's coupon message has been read from the server. */
    public static boolean isGetUserInfoSuccees = false;
}
