package com.soldalin.mpa.util;

/**
 * The older version's run-time switches.
 */
public class Config {
    /** Set once the composition list has come back from the server. */
    public static boolean IsBackEmploy = false;

    /** Set once the user's coupon message has been read from the server. */
    public static boolean isGetUserInfoSuccees = false;

    /** The photo screens were opened from the local photos page. */
    public static boolean FromLocalPhotoFlag = false;

    /** The photo grid was opened to pick a photo for playing; cleared once one is picked. */
    public static boolean FromPlayPhotoFlag = false;
}
