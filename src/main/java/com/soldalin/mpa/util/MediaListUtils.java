package com.soldalin.mpa.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies and converts the lists of picked media (paths, uris, frame counts).
 */
public class MediaListUtils {

    /** A new list with the same items; an empty one for null. */
    public static <T> ArrayList<T> copyOf(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static List<String> toPathList(List<String> paths) {
        return copyOf(paths);
    }

    public static String[] toStringArray(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    public static int[] toIntArray(List<Integer> list) {
        if (list == null) {
            return new int[0];
        }
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
