/*
 * Crop settings: a crop flag, a maximum size of 500 by 500, and a circular option.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;

/**
 * 裁剪配置文件
 */

public class CropConfig implements Serializable {
    public boolean isCrop = false;
    public int maxWidth = 500;
    public int maxHeight = 500;
    public boolean isCircle = false;
}
