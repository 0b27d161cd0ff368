/*
 * Holds one image folder for a picker: its bucketName, its list of images, a count that starts at
 * zero, and an isSelect flag.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 图库
 *
 */
public class ImageBucket implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;
    public int count = 0;
    public boolean isSelect;
    public String bucketName;
    public List<ImageItem> imageList;
}
