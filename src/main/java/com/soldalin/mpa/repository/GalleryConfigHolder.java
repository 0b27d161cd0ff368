/*
 * Process-wide holder for a single GalleryConfig. getInstance lazily creates the one instance by
 * double-checked locking on a volatile field, and callers set and read the config through it. The
 * config starts as null, and get and set are not synchronized.
 */
package com.soldalin.mpa.repository;

import com.soldalin.mpa.model.GalleryConfig;

//图库配置
public class GalleryConfigHolder {

    private GalleryConfigHolder() {

    }

    private GalleryConfig galleryConfig;

    private volatile static GalleryConfigHolder instance;

    public static GalleryConfigHolder getInstance() {
        if (instance == null) {
            synchronized (GalleryConfigHolder.class) {
                if (instance == null) {
                    instance = new GalleryConfigHolder();
                }
            }
        }
        return instance;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    public void setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
    }
}
