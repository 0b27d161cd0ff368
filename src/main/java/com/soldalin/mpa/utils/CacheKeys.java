package com.soldalin.mpa.utils;

/**
 * File names of the cached lists (see {@link DiskCache}).
 */
public class CacheKeys {

    /** The cache of the headline list of one type, e.g. "news_2.json". */
    public static String of(Object type) {
        return "news_" + type + ".json";
    }
}
