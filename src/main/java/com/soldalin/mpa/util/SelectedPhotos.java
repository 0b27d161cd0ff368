package com.soldalin.mpa.util;

import com.soldalin.mpa.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked in the older photo grid, kept while its screens switch.
 */
public class SelectedPhotos {
    public static final List<ImageItem> selectedList = new ArrayList<>();
}
