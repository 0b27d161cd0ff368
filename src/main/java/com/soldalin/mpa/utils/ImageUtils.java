package com.soldalin.mpa.utils;

/**
 * Another name some screens use for {@link com.soldalin.mpa.util.ImageUtils}.
 */
public class ImageUtils extends com.soldalin.mpa.util.ImageUtils {
}
