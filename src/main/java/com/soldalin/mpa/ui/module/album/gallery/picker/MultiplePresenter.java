/*
 * Multi-select gallery mode without a thumbnail strip. Grid callbacks copy the adapter's selection
 * into the shared selectedUris and report the count, with a limit check on adds. setEventCallback
 * is the confirm action: it posts paths over EventBus and finishes, or launches an upload with
 * request 122. That upload's result comes back through onActivityResult to finishWithEvent, which
 * either hands it to the stored callback or posts it and finishes.
 */
package com.soldalin.mpa.ui.module.album.gallery.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.PuzzleEvent;
import com.soldalin.mpa.model.event.RefreshLoginViewEvent;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.module.UploadImagesPresent;
import com.soldalin.mpa.ui.module.album.gallery.SelectionCallback;
import com.soldalin.mpa.ui.module.album.gallery.adapter.BaseGalleryAdapter;
import com.soldalin.mpa.ui.module.album.gallery.adapter.MultipleAdapter;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.util.UriUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 多选图库 Presenter
 * - 多图选择（maxNum = 0 无限制）
 * - 上传完成后支持音乐相册回调
 */
public class MultiplePresenter extends BaseGalleryPresenter {
    private GalleryEventCallback eventCallback;

    public MultiplePresenter(
            FragmentActivity activity,
            GalleryConfig config,
            ArrayList<Uri> selectedUris) {
        super(activity, config, selectedUris);
    }

    /**
     * The music-album flow forwards the upload result and keeps the screen open. Otherwise the
     * posted event keeps extra data and returned data, adds mSeniors only when isImageActionGetWH
     * is set, and closes the activity.
     */
    private void finishWithEvent(GalleryEvent galleryEvent) {
        if (config.isCreateMusicAlbumAction()) {
            if (eventCallback != null) {
                eventCallback.onGalleryEvent(galleryEvent);
            }
        } else {
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), galleryEvent.data, config.isImageActionGetWH() ? galleryEvent.mSeniors : null));
            activity.finish();
        }
    }

    /**
     * Replaces the list contents in place so the shared reference stays valid, then reports the
     * size; an empty list reports 0.
     */
    private void updateSelected(ArrayList<Uri> newSelected) {
        selectedUris.clear();
        selectedUris.addAll(newSelected);
        if (countListener != null) {
            countListener.onCountChanged(selectedUris.size());
        }
    }

    /**
     * Stores the callback before the empty check, so a later upload result can reach it even if
     * this first call only showed the toast. Each Uri becomes a path via UriUtil.getPath. Puzzle
     * configs and no-upload configs post their event and return early; only the remaining case
     * starts an upload.
     */
    @Override
    public void setEventCallback(GalleryEventCallback callback) {
        this.eventCallback = callback;

        // 空检查
        if (selectedUris.isEmpty()) {
            ToastUtil.showShortMessage(AppContext.getStringById(R.string.at_least_choose_one));
            return;
        }

        ArrayList<String> img_paths = new ArrayList<>();
        if (selectedUris != null) {
            for (Uri uri : selectedUris) {
                img_paths.add(UriUtil.getPath(uri));
            }
        }

        // 创意拼图专用，直接返回图片列表
        if (config.getPuzzle() != null) {
            EventBus.getDefault().post(new PuzzleEvent(config.getExtraData(), img_paths));
            activity.finish();
            return;
        }

        // 无需上传，直接返回
        if (!config.isNeedUpload()) {
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), img_paths));
            activity.finish();
            return;
        }

        // The config's UploadImage is changed in place; request 122 matches the check in
        // onActivityResult.
        UploadImage uploadImage = config.getUploadImage();
        uploadImage.imgsIds = img_paths;
        uploadImage.extraData = config.getExtraData();
        IntentNavigator.openImageUploadForResult(activity, uploadImage, 122);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base runs first so camera captures are scanned before the upload result is checked.
        super.onActivityResult(requestCode, resultCode, data);

        // 上传结果回调
        if (requestCode == 122 && Activity.RESULT_OK == resultCode && data != null) {
            if (data.getExtras() != null) {
                Object obj = data.getExtras().getSerializable(UploadImagesPresent.KEY_GALLERY_EVENT);
                if (obj != null) {
                    finishWithEvent((GalleryEvent) obj);
                }
            }
        }
    }

    /**
     * The adapter starts empty with the configured limit. Unlike the list mode, this mode does not
     * override notifyHeaderDataChanged.
     */
    @Override
    public BaseGalleryAdapter createAdapter() {
        return new MultipleAdapter(activity, new ArrayList<Uri>(), config.getMaxNum(),
                new SelectionCallback() {
                    @Override
                    public void onImagesAdded(ArrayList<Uri> selected) {
                        // maxNum 0 disables the limit. The check uses the current size before the
                        // update: with maxNum 3 and 3 already held, the dialog shows and the new
                        // selection is dropped.
                        if (config.getMaxNum() != 0 && config.getMaxNum() <= selectedUris.size()) {
                            ConfirmDialog dialog = ConfirmDialog.create(activity);
                            dialog.setMessage(AppContext.getFormattedString(R.string.max_select_num, config.getMaxNum()));
                            dialog.setConfirmText(R.string.know);
                            dialog.build().show();
                            return;
                        }
                        updateSelected(selected);
                    }

                    @Override
                    public void onImagesCleared(ArrayList<Uri> selected) {
                        // Clears go through the same in-place replacement, with no limit check.
                        updateSelected(selected);
                    }

                    @Override
                    public void onCameraClick(ArrayList<Uri> selected) {
                        checkCameraPermission();
                    }
                });
    }

    @Override
    public void onLoginViewRefresh(RefreshLoginViewEvent event) {
        // 多选模式不需要处理登录刷新
    }

    @Override
    public void destroy() {
        // 无需额外清理
    }
}
