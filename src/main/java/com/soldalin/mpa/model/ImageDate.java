/*
 * Wraps a single long timestamp, imageDate, in a serializable object.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;

/**
 * 近期图片——图库
 * 包括我所有图片
 * 提取一个时间戳
 */
public class ImageDate implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;
    public long imageDate;
}
