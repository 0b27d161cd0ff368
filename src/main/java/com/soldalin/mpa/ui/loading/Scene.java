/*
 * Loading scenes, with static lookups for the resources a list shows when it is empty or while
 * loading more. Only the empty-state text and drawable depend on the scene. The loading-more
 * layout, retry text and no-more-data text return one fixed id for every call, whatever the
 * arguments.
 */
package com.soldalin.mpa.ui.loading;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * describe : 加载场景
 */
public enum Scene {
    DEFAULT,
    ALBUM_ALL,
    ALBUM_VIDEO,
    ALBUM_MUSIC,
    ALBUM_GALLERY,
    /**
     * 本地音乐
     */
    LOCAL_MUSIC;

    @StringRes
    public static int getEmptyString(Scene scene) {
        // Each of the five named scenes has its own text. DEFAULT, and also a null scene since
        // only == is used, fall through to the last id.
        if (scene == ALBUM_ALL) {
            return 2131624247;
        } else if (scene == ALBUM_VIDEO) {
            return 2131624250;
        } else if (scene == ALBUM_MUSIC) {
            return 2131624249;
        } else if (scene == ALBUM_GALLERY) {
            return 2131624248;
        } else if (scene == LOCAL_MUSIC) {
            return 2131624252;
        }
        return 2131624253;
    }

    @DrawableRes
    public static int getEmptyDrawable(Scene scene) {
        if (scene == LOCAL_MUSIC) {
            return 2131165456;
        }
        // 0 is never a valid Android resource id, so every scene except LOCAL_MUSIC gets no
        // empty-state image.
        return 0;
    }

    @LayoutRes
    public static int getLoadingMoreViewLayout(Scene scene) {
        return 2131427545;
    }

    /**
     * 重新加载
     */
    @StringRes
    public static int getLoadMoreErrorText(Scene scene, boolean isNet) {
        return 2131624256;
    }

    /**
     * 没有更多数据
     */
    @StringRes
    public static int getLoadingMoreNoDataText(Scene scene, int size) {
        return 2131624257;
    }
}
