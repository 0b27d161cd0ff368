/*
 * Contract between the gallery screen and its presenters. The presenters shown here are used in
 * this order: createAdapter supplies the grid adapter, initView attaches it, and selection and
 * activity results flow back through the remaining methods. setEventCallback serves as the finish
 * action in the multi-select modes.
 */
package com.soldalin.mpa.ui.module.album.gallery.picker;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.model.PhotoTime;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.RefreshLoginViewEvent;
import com.soldalin.mpa.ui.module.album.gallery.adapter.BaseGalleryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery模式的View接口，包含所有图库相关的回调方法。
 */
public interface GalleryView {

    /**
     * 创建图库适配器（不同模式的选图逻辑不同）
     */
    BaseGalleryAdapter createAdapter();

    /**
     * 设置选图事件回调并处理选图完成（不同模式的逻辑不同）
     */
    void setEventCallback(GalleryEventCallback callback);

    /**
     * 初始化图库列表及各模式的特殊View
     */
    void initView(RecyclerView recyclerView, BaseGalleryAdapter adapter,
                  LinearLayout thumbnailContainer, TextView hint, RecyclerView thumbnailList, TextView countText);

    /**
     * 已选图片变化时调用
     */
    void onSelectionChanged(ArrayList<Uri> selectedUris);

    /**
     * Supplies the photo groups the grid displays, replacing any earlier set.
     */
    void showPhotoTimes(List<PhotoTime> photoTimes);

    /**
     * Registers the listener that hears the new selected count whenever the selection changes.
     */
    void setCountListener(CountListener listener);

    /**
     * Forwarded from the host screen so the presenter can handle camera, crop and upload results.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Called with a login refresh event; the presenters shown ignore it.
     */
    void onLoginViewRefresh(RefreshLoginViewEvent event);

    /**
     * Releases presenter resources such as running animators; call it when the screen goes away.
     */
    void destroy();

    /**
     * 选图事件回调接口
     */
    interface GalleryEventCallback {
        /**
         * Receives the upload result in the music-album flow instead of posting it and finishing.
         */
        void onGalleryEvent(GalleryEvent event);
    }

    /**
     * 选图数量变化回调
     */
    interface CountListener {
        /**
         * Receives the selection size after each change.
         */
        void onCountChanged(int count);
    }
}
