/*
 * Lets the user pick photos from device folders or a new camera shot, optionally crop them, and
 * hand the chosen paths on. Folders load only after storage permission is granted, and they fill a
 * shared folder list used by both the photo grid and a folder popup built on first use. A
 * single-select pick or a camera shot may go through cropping first. finishWithResult then either
 * just finishes, posts a PuzzleEvent or GalleryEvent, or opens the upload screen, whose result
 * returns to onActivityResult and may lead to album creation by GalleryPickPresent. The request
 * codes 100, 69, 8989, 1001 and 1002 tie each started screen or permission request to its handler.
 */
package com.soldalin.mpa.ui.module.album;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.runtime.permission.PermissionDenied;
import com.runtime.permission.PermissionGranted;
import com.runtime.permission.PermissionRequest;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.FolderInfo;
import com.soldalin.mpa.model.GalleryAction;
import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.PuzzleEvent;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.repository.GalleryConfigHolder;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.dialog.CustomPopWindow;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.mpa.ui.module.UploadImagesPresent;
import com.soldalin.mpa.ui.titlebar.TitleBar;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.utils.BundleBuilder;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.utils.ErrorHandler;
import com.soldalin.mpa.utils.FileUtils;
import com.soldalin.mpa.utils.GalleryConfigBundler;
import com.soldalin.mpa.utils.ImageLoader;
import com.soldalin.mpa.utils.PermissionNavigator;
import com.soldalin.mpa.repository.MediaUploader;

import icepick.State;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片选择页
 */
@RequiresPresenter(GalleryPickPresent.class)
public class GalleryPickActivity extends BaseActivity<GalleryPickPresent> {

    /**
     * Restored through the Icepick injector with GalleryConfigBundler, and set from
     * GalleryConfigHolder in readArguments.
     */
    @State(GalleryConfigBundler.class)
    public GalleryConfig galleryConfig;

    ToolbarBuilder titleBar;
    /**
     * Paths currently selected. The adapter's list replaces it on each selection change, and
     * camera and crop results extend or replace it.
     */
    private ArrayList<String> resultList;

    RecyclerView recyclerView;
    PhotoInnerAdapter photoAdapter;
    HeaderAndFooterWrapper wrapperAdapter;

    List<FolderInfo> folders;

    /**
     * Input image for cropping: either the new camera shot or, in single-select mode, the picked
     * photo.
     */
    private File cameraFile;
    private File cropFile;

    /**
     * Copied from the config in readArguments. It decides both whether results are uploaded and
     * whether onDestroy cancels uploads.
     */
    private boolean needUpload;

    @State
    public String cameraFilePath;

    CustomPopWindow folderDialog;

    private PhotoDirLoaderCallbacks loaderCallbacks;

    /**
     * @param galleryConfig 创建配置后的配置信息
     */
    public static Bundle createArgs(GalleryConfig galleryConfig) {
        return BundleBuilder.create("galleryConfig", galleryConfig).build();
    }

    @Override
    public void readArguments(Bundle bundle) {
        // GalleryConfig.start hands the config over through the holder, with no bundle.
        galleryConfig = GalleryConfigHolder.getInstance().getGalleryConfig();
        needUpload = galleryConfig.isNeedUpload();
    }

    @Override
    protected void initTitleBar( TitleBar actionBar) {
        // Tapping the title toggles the folder popup.
        actionBar.setConfig(titleBar = new ToolbarBuilder())
                .setTitleRes(R.string.gallery_all_folder)
                .setTitleClickListener(view -> {
                    if (folderDialog != null && folderDialog.isShowing()) {
                        folderDialog.dismiss();
                    } else {
                        showFolderDialog();
                    }
                });
    }


    @Override
    protected View createView(ViewGroup container, LayoutInflater inflater) {
        // Folders are not loaded here; loading starts when the 1002 storage grant arrives.
        requestStoragePermission();
        return inflater.inflate(R.layout.activity_gallery,null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        recyclerView = (RecyclerView) findView(R.id.recycleView);

        resultList = galleryConfig.getResultList();

        folders = new ArrayList<>();
        // Shows the count of any preselected paths before the first selection change.
        updateFinishButton(resultList.size());
        // Single-select finishes as soon as a photo is chosen, so no finish button is shown.
        titleBar.setFinishVisible(!galleryConfig.isSingleSelect());

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The grid starts empty and is filled by the loader callback; the wrapper is the adapter
        // that must be notified after photo changes.
        photoAdapter = new PhotoInnerAdapter(this, galleryConfig, new ArrayList<>());
        photoAdapter.setSelectedList(resultList);
        wrapperAdapter = new HeaderAndFooterWrapper<>(photoAdapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    @Override
    protected void loadFolders(Bundle savedInstanceState) {
       // Only makes sure the callbacks exist; the loader itself is restarted in the storage-grant
       // handler.
       getLoaderCallbacks();
    }

    private PhotoDirLoaderCallbacks getLoaderCallbacks() {
        // Creates the callbacks once and returns the same instance on every later call, so
        // restartLoader always reuses one callback object.
        return loaderCallbacks =  (loaderCallbacks = (loaderCallbacks == null)
                ? new PhotoDirLoaderCallbacks(this, galleryConfig, folderList -> {
                    // Refills, in place, the same list object the folder popup adapter holds, so
                    // the popup reads the new folders.
                    folders.clear();
                    folders.addAll(folderList);
                    // The first folder is shown by default, and a matching albumFolder then
                    // overrides it.
                    photoAdapter.setPhotos(folderList.get(0).photoInfoList);
                    wrapperAdapter.notifyDataSetChanged();
                    // 指定了相册目录时直接切换到该目录
                    if (galleryConfig != null && folderList != null && !folderList.isEmpty()) {
                        GalleryAction galleryAction = galleryConfig.getGalleryAction();
                        if (galleryAction != null && !TextUtils.isEmpty(galleryAction.albumFolder)) {
                            for (int index = 0; index < folderList.size(); index++) {
                                FolderInfo folderInfo = folderList.get(index);
                                // Matches by exact folder name. For example, with folders All and
                                // Camera and albumFolder "Camera", the grid shows Camera's photos
                                // under the title Camera, and the first match ends the search.
                                if (galleryAction.albumFolder.equals(folderInfo.name)) {
                                    photoAdapter.setPhotos(folderInfo.photoInfoList);
                                    wrapperAdapter.notifyDataSetChanged();
                                    titleBar.setTitleText(folderInfo.name);
                                    recyclerView.scrollToPosition(0);
                                    return;
                                }
                            }
                        }
                    }
                }) : loaderCallbacks);
    }


    @Override
    protected void bindListeners() {
        titleBar.setFinishClickListener(view -> finishWithResult());

        photoAdapter.setOnSelectionChangeListener(new PhotoInnerAdapter.OnSelectionChangeListener() {

            @Override
            public void onCameraClick(ArrayList<String> data) {
                requestCameraPermission();
                // Keeps the current selection so that a camera shot is appended to it in
                // onActivityResult.
                resultList = data;
            }

            @Override
            public void onSelectionChanged(ArrayList<String> data) {
                updateFinishButton(data.size());
                resultList = data;
                // 单选模式：选中即返回，需要时先裁剪
                if(galleryConfig.isSingleSelect() && resultList!= null && resultList.size() > 0){
                    // The picked photo becomes the crop input. When cropping is off the pick is
                    // returned at once; otherwise the crop result finishes the screen later.
                    cameraFile = new File(resultList.get(0));
                    if(!cropIfNeeded()){
                        finishWithResult();
                    }
                }

            }
        });
    }

    private void updateFinishButton(int requiredSize){
        // A max size of 0 passes only the count; otherwise it passes the count and the max, so 3
        // selected out of 9 gives the arguments 3 and 9.
        String finish =galleryConfig.getMaxSize() == 0? getString(R.string.gallery_finish_max, requiredSize)
                :getString(R.string.gallery_finish, requiredSize, galleryConfig.getMaxSize());
        titleBar.setFinishText(finish);
    }


    private void ensureCropFile(){
        cropFile = FileUtils.createCropFile();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if(resultCode == RESULT_OK){
                // After recreation cameraFile is null, so it is rebuilt from the saved path.
                cameraFile = cameraFile == null ? new File(cameraFilePath):cameraFile;
                // Multi-select always adds the shot. Single-select adds it only when cropIfNeeded
                // did not start a crop; if a crop did start, its result finishes the screen later.
                if(cameraFile != null && (!galleryConfig.isSingleSelect() || !cropIfNeeded())){
                    resultList.add(cameraFile.getAbsolutePath());
                    finishWithResult();
                }
            }else if(cameraFile != null && cameraFile.exists()){
                // A cancelled capture leaves the prepared file behind, so it is removed.
                cameraFile.delete();
            }
        } else if(resultCode == RESULT_OK && requestCode == 69){
            // 裁剪后
            if(cropFile == null){
                // 裁剪文件丢失时重新生成
                ensureCropFile();
            }
            // The crop output replaces the whole selection, so only the cropped image is returned.
            resultList.clear();
            resultList.add(cropFile.getAbsolutePath());
            finishWithResult();
        }else if(requestCode == 8989 &&
                RESULT_OK == resultCode ){
            // 上传完成后取回结果
            if(null != data && data.getExtras() != null ) {

                // The upload screen returns a GalleryEvent under EXTRA_RESULT.
                Serializable wrapper =  data.getExtras().getSerializable(UploadImagesPresent.EXTRA_RESULT);
                if(wrapper != null){
                    handleAlbumEvent((GalleryEvent) wrapper);
                }
            }

        }else if(resultCode == 96){
            // A result code of 96 shows a generic error, whatever the request code.
            ErrorHandler.show("出现错误");
        }
    }

    /**
     * 需要的话裁剪
     */
    private boolean cropIfNeeded(){
        // Returns true when a crop screen was started, which tells the caller not to finish yet.
        if(galleryConfig.isCrop()){
            ensureCropFile();
            CropHelper.startCrop(this, cameraFile, cropFile, galleryConfig.getMaxWidth(),
                    galleryConfig.getMaxHeight(), galleryConfig.isCircle());
            return true;
        }else{
            return false;
        }
    }

    final void finishWithResult(){
        // With nothing selected, the screen finishes without posting any event.
        if(resultList == null || resultList.isEmpty()){
            finish();
        }else if(galleryConfig.getPuzzle() != null){
            // 创意拼图：直接返回图片列表
            EventBus.getDefault().post(new PuzzleEvent(galleryConfig.getExtraData(), resultList));
            finish();
        }else if(!needUpload){
            EventBus.getDefault().post(new GalleryEvent(galleryConfig.getExtraData(), resultList));
            finish();
        }else{
            GalleryAction model = galleryConfig.getGalleryAction();

            UploadImage image = new UploadImage();
            image.imgsIds = resultList;
            image.extraData = galleryConfig.getExtraData();
            // Booleans from the action become 1 or 0 flags on the upload request.
            image.compress = model.needCompress? 1:0;
            image.isPrivate = model.isPrivate?1:0;
            image.imageType = model.imageType;
            image.dir = model.dir;
            image.needPixel = galleryConfig.isImageActionGetWH() ? 1 : 0;

            // The result arrives in onActivityResult under request code 8989 and is passed to
            // handleAlbumEvent.
            IntentNavigator.openImageUploadForResult(this, image, 8989);
        }

    }

    private void handleAlbumEvent( GalleryEvent wrapper ) {

        // For album creation the screen stays open in a loading state until the presenter finishes
        // it. Otherwise the uploaded data and mSeniors are posted and the screen closes.
        if (galleryConfig.getGalleryAction().isCreateAlbumAction()) {
            showLoading();
            getPresenter().createAlbum(galleryConfig.getGalleryAction(), wrapper.data);
        } else {
            EventBus.getDefault().post(new GalleryEvent(galleryConfig.getExtraData(), wrapper.data, wrapper.mSeniors));
            finish();
        }
    }

    /************** 相册目录选择  ********************************************************/
    public void showFolderDialog(){
        // Built on first use and reused, so later calls only show it again.
        if(folderDialog == null){
            View content = LayoutInflater.from(this).inflate(R.layout.dialog_gallery_folder, null);
            RecyclerView rvList = (RecyclerView) content.findViewById(R.id.rvList);
            rvList.setLayoutManager(new LinearLayoutManager(this));
            // Backed by the activity's folders list, the same object the loader callback refills.
            CommonAdapter<FolderInfo> folderAdapter = new CommonAdapter<FolderInfo>(this, R.layout.gallery_item_folder, folders) {
                @Override
                protected void convert(ViewHolder holder, FolderInfo folderInfo, int position) {
                    ImageLoader.loadThumbnail(context, (ImageView) holder.getView(R.id.ivPhoto), folderInfo.photoPath);
                    holder.setText(R.id.tvFolderName, folderInfo.name);
                    holder.setText(R.id.tvPhotoNum, getString(R.string.gallery_photo_num, folderInfo.photoInfoList.size()));
                    holder.itemView.setOnClickListener(view -> {
                        // Picking a folder swaps the grid's photos, sets the title to the folder
                        // name and scrolls to the top.
                        photoAdapter.setPhotos(folderInfo.photoInfoList);
                        wrapperAdapter.notifyDataSetChanged();
                        titleBar.setTitleText(folderInfo.name);
                        recyclerView.scrollToPosition(0);
                        folderDialog.dismiss();
                    });
                }
            };

            rvList.setAdapter(new HeaderAndFooterWrapper(folderAdapter));
            // Showing and dismissing the popup flip the title arrow.
            folderDialog = new CustomPopWindow.Builder(this)
                    .setContentViewWithOptions(content,true, true)
                    .setOnShowListener(() -> titleBar.setArrowDown(false))
                    .setOnDismissListener(() -> titleBar.setArrowDown(true))
                    .setFocusable(false)
                    .setOutsideTouchable(false)
                    .create();
            // The popup does not react to outside touches, so the overlay view closes it instead.
            content.findViewById(R.id.viewOutside).setOnClickListener(view -> folderDialog.dismiss());
        }

        folderDialog.show(titleBar.getTitleView());

    }

    /************** 拍照  ********************************************************/
    private void openCamera(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without an app that can handle the capture intent, no path is prepared.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            cameraFilePath = FileUtils.createCameraFilePath();
            cameraFile = new File(cameraFilePath);

            // The authority must match the FileProvider declared for this package.
            Uri uri = FileProvider.getUriForFile(this,
                    getPackageName()+".fileprovider",
                    cameraFile);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every app that can handle the capture gets read and write access to the URI, so it
            // can store the photo there.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Handled by the request code 100 branch of onActivityResult.
            startActivityForResult(cameraIntent, 100);
        }else{
            ErrorHandler.show("没有系统相机");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open folder dialog first. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (folderDialog != null && folderDialog.isShowing()) {
                folderDialog.dismiss();
            } else {
                finish();
            }
            // Returning true consumes Back, so the default handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestStoragePermission(){
        // Sent from createView. On grant the photo loader starts, and a permanent denial leads to
        // the storage settings prompt.
        PermissionRequest.with(this)
                .requestCode(1002)
                .rationale((requestCode, rationale) -> PermissionNavigator.showStorageRationale(this, rationale))
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE )
                .send();
    }

    private void requestCameraPermission(){
        PermissionRequest.with(this)
                .requestCode(1001)
                .rationale((requestCode, rationale) -> PermissionNavigator.showCameraRationale(this, rationale))
                .permission(Manifest.permission.CAMERA)
                .send();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes the results to the methods annotated with the matching request codes.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionGranted(1001)
    private void getPermissionCameraYes(List<String> permission){
        openCamera();
    }

    @PermissionGranted(1002)
    private void getPermissionSDCardYes(List<String> permission){
        // Restarting loader 0 reloads the folders even if the loader ran before.
        getSupportLoaderManager().restartLoader(0, null, getLoaderCallbacks());
    }

    @PermissionDenied(1001)
    private void getPermissionCameraNo(List<String> permission){
        // Only a permanent denial leads to the settings prompt; an ordinary denial does nothing.
        if(PermissionRequest.hasAlwaysDeniedPermission(this, permission)){
            PermissionNavigator.showCameraSettings(false, this);
        }
    }

    @PermissionDenied(1002)
    private void getPermissionSDCardNo(List<String> permission){
        if(PermissionRequest.hasAlwaysDeniedPermission(this, permission)){
            PermissionNavigator.showStorageSettings(true,this);
        }
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uploads are cancelled only in upload mode.
        if (needUpload) {
            MediaUploader.cancelUpload();
        }
    }

}
