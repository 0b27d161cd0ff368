/*
 * Shared base for the gallery picker presenters. It holds the activity, the config and the
 * selected-Uri list that subclasses change in place, and it runs the camera capture flow. initView
 * must run before showPhotoTimes or onSelectionChanged, because both use the adapter, wrapper and
 * RecyclerView that initView stores. The camera path goes checkCameraPermission, then openCamera,
 * which writes to a timestamped file and starts request 100, then onActivityResult, which asks the
 * media scanner to index that file.
 */
package com.soldalin.mpa.ui.module.album.gallery.picker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.PhotoTime;
import com.soldalin.mpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.mpa.ui.module.album.gallery.adapter.BaseGalleryAdapter;
import com.soldalin.mpa.ui.module.album.gallery.adapter.MySpanSizeLookup;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.PermissionHelper;
import com.soldalin.mpa.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础 Presenter，抽取三种图库的公共逻辑
 * 包括：初始化 View、相机权限检查、PhotoTime 展示、事件回调管理等
 */
public abstract class BaseGalleryPresenter implements GalleryView {
    protected FragmentActivity activity;
    protected GalleryConfig config;
    /**
     * The same list object handed in by the caller; subclasses clear and refill it rather than
     * reassigning it, so every holder of this reference sees one selection.
     */
    protected ArrayList<Uri> selectedUris;
    protected GalleryView.CountListener countListener;

    /**
     * Built in initView around the adapter's inner RecyclerView adapter; grid data changes are
     * notified through it because it is the adapter attached to the RecyclerView.
     */
    protected HeaderAndFooterWrapper headerWrapper;
    private BaseGalleryAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Set by openCamera just before the capture starts and read by onActivityResult; while it is
     * still empty, a camera result triggers no scan broadcast.
     */
    private String cameraImagePath;

    public BaseGalleryPresenter(
            FragmentActivity activity,
            GalleryConfig config,
            ArrayList<Uri> selectedUris) {
        this.activity = activity;
        this.config = config;
        this.selectedUris = selectedUris;
    }

    //===================相机权限====================
    protected void checkCameraPermission() {
        // The camera opens only from onGranted. On denial, a dialog appears only when
        // hasPermanentlyDeniedInActivity reports the denial as permanent; otherwise nothing
        // happens.
        PermissionHelper.requestStoragePermission(activity,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedList) {
                        if (PermissionHelper.hasPermanentlyDeniedInActivity(activity, deniedList)) {
                            PermissionHelper.showStorageDeniedDialog(false, activity);
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        openCamera();
                    }
                });
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed activity handles ACTION_IMAGE_CAPTURE;
        // the else branch then shows a toast instead of launching.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // 创建以时间戳命名的临时文件，拍照结果写入该文件
            String localCameraPath = FileUtils.getPhotoPath() + File.separator + "moliCamera_" + System.currentTimeMillis() + ".jpg";
            // Stored before launching so the result handler can find the file after the camera
            // returns.
            cameraImagePath = localCameraPath;
            File tempFile = new File(localCameraPath);
            // The authority must match a FileProvider declared in the manifest as package name
            // plus ".fileprovider", or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Every activity that can answer the capture intent gets read and write access to the
            // output Uri, so whichever camera app the user picks can write the photo.
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Request code 100 is the value onActivityResult checks to recognise a camera return.
            activity.startActivityForResult(intent, 100);
        } else {
            ToastUtil.showShortMessage("没有系统相机");
        }
    }

    @Override
    public void showPhotoTimes(final List<PhotoTime> photoTimes) {
        // The adapter's data is replaced, then the wrapper is notified because the grid observes
        // the wrapper and not the inner adapter; the list then jumps back to the top.
        adapter.setPhotoTimes(photoTimes);
        headerWrapper.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void setCountListener(GalleryView.CountListener listener) {
        this.countListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture, or any other request code, is ignored here; subclasses handle their
        // own codes after calling this.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (TextUtils.isEmpty(cameraImagePath)) {
                return;
            }

            // A media scanner broadcast for the new file lets the captured photo show up in
            // MediaStore-based listings.
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri localUri = Uri.fromFile(new File(cameraImagePath));
            localIntent.setData(localUri);
            activity.sendBroadcast(localIntent);
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<Uri> selectedUris) {
        // Pushes the selection into the grid adapter and refreshes through the wrapper; subclasses
        // call this after the thumbnail strip changes order or removes items.
        adapter.setSelectedUris(selectedUris);
        headerWrapper.notifyDataSetChanged();
    }

    /**
     * All durations are zeroed and change animations are turned off, so notify calls redraw items
     * at once without cross-fade flicker. The RecyclerView must already have a SimpleItemAnimator
     * set for the cast to succeed.
     */
    protected void configItemAnimator(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 子类可覆写此方法添加额外的视图配置
     */
    public void initExtraViews(RecyclerView thumbnailList, LinearLayout thumbnailContainer, TextView hint, TextView countText) {
        // 默认实现为空，子类按需覆写
    }

    /**
     * Order matters here. The wrapper is created first because initExtraViews may add a footer to
     * it; the four-column GridLayoutManager uses MySpanSizeLookup over the inner adapter; and the
     * wrapper is attached last, after the animator is configured.
     */
    @Override
    public void initView(
            RecyclerView recyclerView,
            BaseGalleryAdapter adapter,
            LinearLayout thumbnailContainer,
            TextView hint,
            RecyclerView thumbnailList,
            TextView countText
    ) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        headerWrapper = new HeaderAndFooterWrapper<>(adapter.getAdapter());
        // 子类额外视图初始化
        initExtraViews(thumbnailList, thumbnailContainer, hint, countText);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        gridLayoutManager.setSpanSizeLookup(new MySpanSizeLookup(this.adapter.getAdapter(), gridLayoutManager));
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // 配置动画
        configItemAnimator(this.recyclerView);

        this.recyclerView.setAdapter(headerWrapper);
    }

}
