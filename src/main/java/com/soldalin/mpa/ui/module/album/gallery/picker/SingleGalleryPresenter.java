/*
 * Single-pick gallery mode. Picking an image replaces selectedUris with it and either starts a
 * crop or goes straight to uploadOrFinish. A crop starts only when the config enables cropping and
 * the path is not a URL per ChannelUtils.isUrl. A crop result, request 69, swaps the selection for
 * the cropped file and continues to uploadOrFinish. An upload result, request 122, goes to the
 * callback or is posted before finishing. Because completion starts from the pick itself,
 * setEventCallback here only stores the callback.
 */
package com.soldalin.mpa.ui.module.album.gallery.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.CropConfig;
import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.PuzzleEvent;
import com.soldalin.mpa.model.event.RefreshLoginViewEvent;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.ui.module.UploadImagesPresent;
import com.soldalin.mpa.ui.module.album.crop.CropBuilder;
import com.soldalin.mpa.ui.module.album.gallery.SelectionCallback;
import com.soldalin.mpa.ui.module.album.gallery.adapter.BaseGalleryAdapter;
import com.soldalin.mpa.ui.module.album.gallery.adapter.SingleAdapter;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.DeviceSettings;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.util.UriUtil;
import com.soldalin.mpa.logging.Logger;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 单选图库 Presenter
 * - 单图选择
 * - 支持裁剪
 * - 支持拍照
 * - 上传完成后支持音乐相册回调
 */
public class SingleGalleryPresenter extends BaseGalleryPresenter {
    /**
     * Destination of the crop. A new timestamped file is named before each crop starts and read
     * back when the crop result arrives.
     */
    private File cropFile;

    private GalleryEventCallback eventCallback;

    public SingleGalleryPresenter(
            FragmentActivity activity,
            GalleryConfig config,
            ArrayList<Uri> selectedUris) {
        super(activity, config, selectedUris);
    }

    private void prepareCropFile() {
        // The name uses the current time in milliseconds, so each crop gets a separate cache file.
        cropFile = DeviceSettings.getFile(FileUtils.CacheDir.IMAGE_CACHE, "crop_" + System.currentTimeMillis() + ".jpg");
    }

    private void onSingleUploadResult(GalleryEvent galleryEvent) {
        // Logs the first returned entry, or an empty string when data is null or empty.
        Logger.log("qiniu upload image success signgle view:" + (galleryEvent.data != null && !galleryEvent.data.isEmpty() ? galleryEvent.data.get(0) : ""));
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
     * The selection must be non-empty: outside the puzzle case, img_paths.get(0) is read and would
     * throw on an empty list. A first path that ChannelUtils.isUrl accepts is posted directly even
     * when the config asks for upload.
     */
    private void uploadOrFinish() {
        ArrayList<String> img_paths = new ArrayList<>();
        if (selectedUris != null) {
            for (Uri uri : selectedUris) {
                img_paths.add(UriUtil.getPath(uri));
            }
        }

        if (config.getPuzzle() != null) {
            EventBus.getDefault().post(new PuzzleEvent(config.getExtraData(), img_paths));
            activity.finish();
        } else if (ChannelUtils.isUrl(img_paths.get(0)) || !config.isNeedUpload()) {
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), img_paths));
            activity.finish();
        } else {
            UploadImage uploadImage = config.getUploadImage();
            uploadImage.imgsIds = img_paths;
            uploadImage.extraData = config.getExtraData();
            IntentNavigator.openImageUploadForResult(activity, uploadImage, 122);
        }
    }

    /**
     * 尝试启动裁剪
     *
     * @return true 表示已启动裁剪，false 表示无需裁剪
     */
    private boolean tryStartCrop(Uri uri) {
        String filePath = UriUtil.getPath(selectedUris.get(0));
        CropConfig cropConfig = config.getCropConfig();
        if (ChannelUtils.isUrl(filePath) || cropConfig == null || !cropConfig.isCrop) {
            return false;
        }
        prepareCropFile();
        startCrop(activity, uri, cropFile, cropConfig.maxWidth, cropConfig.maxHeight, cropConfig.isCircle);
        return true;
    }

    /**
     * Width and height set both the aspect ratio and the maximum output size: maxWidth 800 with
     * maxHeight 600 gives a 4:3 crop of at most 800 by 600. Round crops also get a dimmed circle,
     * a white frame of width 10, no grid or crop frame, and hidden bottom controls.
     */
    private void startCrop(Activity activity, Uri uri, File dest, int width, int height, boolean round) {
        CropBuilder builder = CropBuilder.of(uri, Uri.fromFile(dest));
        builder.setCircle(round);
        builder.withAspectRatio(width, height);
        builder.withMaxResultSize(width, height);
        if (round) {
            CropBuilder.CropOptions options = new CropBuilder.CropOptions();
            options.setCircleDimmedLayer(true);
            options.setHideBottomControls(true);
            options.setFrameColor(activity.getResources().getColor(R.color.white));
            options.setFrameStrokeWidth(10);
            options.setShowCropGrid(false);
            options.setShowCropFrame(false);
            builder.withOptions(options);
        }
        builder.start(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 裁剪完成
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            if (cropFile == null) {
                prepareCropFile();
            }
            selectedUris.clear();
            selectedUris.add(Uri.fromFile(cropFile));
            uploadOrFinish();
        } else if (resultCode == 96) {
            ToastUtil.showShortMessage("出现错误");
        }
        // 上传结果回调
        else if (requestCode == 122 && Activity.RESULT_OK == resultCode && data != null) {
            if (data.getExtras() != null) {
                Object obj = data.getExtras().getSerializable(UploadImagesPresent.KEY_GALLERY_EVENT);
                if (obj != null) {
                    onSingleUploadResult((GalleryEvent) obj);
                }
            }
        }
    }

    @Override
    public BaseGalleryAdapter createAdapter() {
        // SingleAdapter takes no limit. Each add replaces the whole selection, and cropping or
        // completion starts immediately.
        return new SingleAdapter(activity, new ArrayList<Uri>(), new SelectionCallback() {
            @Override
            public void onImagesAdded(ArrayList<Uri> selected) {
                selectedUris.clear();
                selectedUris.addAll(selected);
                if (selectedUris != null && selectedUris.size() > 0) {
                    if (!tryStartCrop(selectedUris.get(0))) {
                        uploadOrFinish();
                    }
                }
            }

            @Override
            public void onImagesCleared(ArrayList<Uri> selected) {
            }

            @Override
            public void onCameraClick(ArrayList<Uri> selected) {
                checkCameraPermission();
            }
        });
    }

    @Override
    public void onLoginViewRefresh(RefreshLoginViewEvent event) {
        // 单选模式不需要处理登录刷新
    }

    /**
     * Only stores the callback; the music-album flow uses it after an upload returns.
     */
    @Override
    public void setEventCallback(GalleryEventCallback callback) {
        this.eventCallback = callback;
    }

    @Override
    public void destroy() {
    }
}
