package com.soldalin.mpa.utils;

/**
 * Another name some screens use for {@link com.soldalin.mpa.util.ImageLoader}.
 */
public class ImageLoader extends com.soldalin.mpa.util.ImageLoader {
}
