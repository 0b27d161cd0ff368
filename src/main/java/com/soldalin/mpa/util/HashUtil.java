package com.soldalin.mpa.util;

/**
 * Hashes of text for file names and keys.
 */
public class HashUtil {

    public static String md5(String text) {
        return Md5Util.md5StringHex(text);
    }
}
