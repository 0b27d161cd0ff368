package com.soldalin.mpa.common.file;

/**
 * Makes a name usable as a file name.
 */
public final class FileNameUtil {

    private FileNameUtil() { }

    /**
     * Replaces the characters file systems refuse with '_'; a null name throws.
     */
    public static String toFileName(String name) {
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
