/*
 * Multi-select gallery mode with a horizontal strip of selected thumbnails below the grid. Grid
 * callbacks copy the adapter's selection into selectedUris, refresh the strip and report the
 * count. The strip's adapter is built over that same list, so taps on delete and drag swaps change
 * the shared selection and are pushed back to the grid through onSelectionChanged.
 * setEventCallback completes the pick: it either posts paths over EventBus and finishes, or
 * launches an upload with request 122, whose result returns through onActivityResult.
 */
package com.soldalin.mpa.ui.module.album.gallery.picker;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.common.anim.AnimationUtil;
import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.PuzzleEvent;
import com.soldalin.mpa.model.event.RefreshLoginViewEvent;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.divider.FirstWidthSpaceDivider;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.module.UploadImagesPresent;
import com.soldalin.mpa.ui.module.album.ImageItemCallback;
import com.soldalin.mpa.ui.module.album.LargerImageActivity;
import com.soldalin.mpa.ui.module.album.gallery.SelectionCallback;
import com.soldalin.mpa.ui.module.album.gallery.adapter.BaseGalleryAdapter;
import com.soldalin.mpa.ui.module.album.gallery.adapter.GalleryAdapter;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.util.UriUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * 列表图库 Presenter
 * - 多选模式（maxNum = 0 无限制）
 * - 底部展示已选图片缩略图列表，支持点击删除、拖拽排序
 * - 上传完成后支持音乐相册回调
 */
public class ListGalleryPresenter extends BaseGalleryPresenter {
    private RecyclerView thumbnailList;
    /**
     * Four slots, each filled by one action: slot 0 by removing the last thumbnail, 1 and 2 by
     * showing the strip, and 3 by clearing it. destroy cancels whichever are set and then drops
     * the array.
     */
    private ObjectAnimator[] animators = new ObjectAnimator[4];
    private GalleryEventCallback eventCallback;
    private LinearLayout thumbnailContainer;
    /**
     * Raw CommonAdapter over selectedUris; it is created in initExtraViews, so the selection
     * callbacks must not fire before initView.
     */
    private CommonAdapter imageAdapter;
    private TextView countText;

    public ListGalleryPresenter(
            FragmentActivity activity,
            GalleryConfig config,
            ArrayList<Uri> selectedUris) {
        super(activity, config, selectedUris);
    }

    /**
     * After a drag ends on finger up, every thumbnail is rebound so the position captured in each
     * click lambda matches its new place. Returning false leaves the event unconsumed, so
     * scrolling and ItemTouchHelper still receive it.
     */
    private boolean onItemTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            imageAdapter.notifyItemRangeChanged(0, selectedUris.size());
        }
        return false;
    }

    /**
     * The strip is shown when the new selection is non-empty, even if the limit check below then
     * rejects the change. maxNum 0 means no limit. Otherwise the check compares against the size
     * before this update: with maxNum 9 and 9 already held, the dialog appears and selectedUris
     * stays at 9 entries.
     */
    private void onImagesAdded(ArrayList<Uri> selected) {
        // 展示缩略图容器
        if (!selected.isEmpty() && thumbnailContainer.getVisibility() != View.VISIBLE) {
            thumbnailContainer.setVisibility(View.VISIBLE);
            ObjectAnimator animator = AnimationUtil.animateOut(thumbnailContainer, 0, 0);
            // The animators are kept in slots 1 and 2 so destroy can cancel them.
            animators[1] = animator;
            animator = AnimationUtil.animateIn(thumbnailContainer, 50, 300);
            animators[2] = animator;
        }

        if (config.getMaxNum() != 0 && config.getMaxNum() <= selectedUris.size()) {
            ConfirmDialog dialog = ConfirmDialog.create(activity);
            dialog.setMessage(AppContext.getFormattedString(R.string.max_select_num, config.getMaxNum()));
            dialog.setConfirmText(R.string.know);
            dialog.build().show();
            return;
        }

        updateImages(selected);
    }

    /**
     * Only an empty selection hides the strip; a non-empty one passed here just replaces the list
     * through updateImages.
     */
    private void onImagesCleared(ArrayList<Uri> selected) {
        // 如果清空，隐藏缩略图容器
        if (selected.isEmpty()) {
            selectedUris.clear();
            ObjectAnimator animator = AnimationUtil.animateOut(thumbnailContainer, 0, 0);
            animators[3] = animator;
            thumbnailContainer.setVisibility(View.GONE);
        }

        updateImages(selected);
    }

    /**
     * In the music-album flow the result goes to the registered callback and the screen stays
     * open. Otherwise a fresh GalleryEvent carries the extra data and the returned data, plus
     * mSeniors only when isImageActionGetWH is set, and the screen finishes.
     */
    private void onUploadedEvent(GalleryEvent galleryEvent) {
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
     * Contents are replaced in place so the reference shared with the base class and handed to the
     * thumbnail adapter stays the same object.
     */
    private void updateImages(ArrayList<Uri> selected) {
        selectedUris.clear();
        selectedUris.addAll(selected);
        imageAdapter.notifyDataSetChanged();
        // 滚动到最末尾
        thumbnailList.smoothScrollToPosition(selectedUris.size());

        // The listener is optional; with none registered, the count change is simply not reported.
        if (countListener != null) {
            countListener.onCountChanged(selectedUris.size());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handles the camera request first; request 122 is the upload launched from
        // setEventCallback.
        super.onActivityResult(requestCode, resultCode, data);

        // 上传结果回调
        if (requestCode == 122 && Activity.RESULT_OK == resultCode && data != null) {
            if (data.getExtras() != null) {
                // The upload screen returns a serialized GalleryEvent under KEY_GALLERY_EVENT; a
                // missing extra leaves the screen unchanged.
                Object obj = data.getExtras().getSerializable(UploadImagesPresent.KEY_GALLERY_EVENT);
                if (obj != null) {
                    onUploadedEvent((GalleryEvent) obj);
                }
            }
        }
    }

    /**
     * Calling it twice is harmless because the array is null after the first call.
     */
    @Override
    public void destroy() {
        // 清理动画
        if (animators != null) {
            for (ObjectAnimator anim : animators) {
                if (anim != null) {
                    anim.cancel();
                }
            }
            animators = null;
        }
    }

    /**
     * The adapter starts with an empty list and the configured limit, and its callbacks are routed
     * to this presenter. The notifyHeaderDataChanged override is null-checked because the adapter
     * exists before initView creates the wrapper.
     */
    @Override
    public BaseGalleryAdapter createAdapter() {
        return new GalleryAdapter(activity, new ArrayList<Uri>(), config.getMaxNum(),
                new SelectionCallback() {
                    @Override
                    public void onImagesAdded(ArrayList<Uri> selected) {
                        ListGalleryPresenter.this.onImagesAdded(selected);
                    }

                    @Override
                    public void onImagesCleared(ArrayList<Uri> selected) {
                        ListGalleryPresenter.this.onImagesCleared(selected);
                    }

                    @Override
                    public void onCameraClick(ArrayList<Uri> selected) {
                        // The passed selection is not used; the camera path starts from the
                        // permission request.
                        checkCameraPermission();
                    }
                }) {
            @Override
            public void notifyHeaderDataChanged() {
                if (headerWrapper != null) {
                    headerWrapper.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onLoginViewRefresh(RefreshLoginViewEvent event) {
        // 列表模式不需要处理登录刷新
    }

    /**
     * Besides storing the callback, this acts as the confirm action. An empty selection shows a
     * toast and stops, but the callback stays stored. Otherwise each Uri becomes a path via
     * UriUtil.getPath. A puzzle config posts a PuzzleEvent; without upload a GalleryEvent is
     * posted; both then finish the activity.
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
        }
        // 无需上传，直接返回结果
        else if (!config.isNeedUpload()) {
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), img_paths));
            activity.finish();
        } else {
            // The config's UploadImage object is changed in place with the local paths and extra
            // data before the upload screen opens with request 122.
            UploadImage uploadImage = config.getUploadImage();
            uploadImage.imgsIds = img_paths;
            uploadImage.extraData = config.getExtraData();
            IntentNavigator.openImageUploadForResult(activity, uploadImage, 122);
        }
    }

    /**
     * Runs inside initView after headerWrapper exists and before the grid gets its adapter. The
     * hint is hidden, and the strip is shown straight away when the caller passed a non-empty
     * selection.
     */
    @Override
    public void initExtraViews(RecyclerView thumbnailList, LinearLayout thumbnailContainer, TextView hint, TextView countText) {
        this.thumbnailList = thumbnailList;
        this.thumbnailContainer = thumbnailContainer;
        this.countText = countText;

        hint.setVisibility(View.GONE);
        // 如果已有选中图片，显示缩略图容器
        if (selectedUris != null && !selectedUris.isEmpty()) {
            this.thumbnailContainer.setVisibility(View.VISIBLE);
        }

        // 添加底部空view占位
        View view = new View(activity);
        // The height of 200 is in raw pixels; the blank view becomes a grid footer through the
        // wrapper, not a grid item.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        view.setLayoutParams(layoutParams);
        headerWrapper.addFootView(view);


        // 配置横向缩略图列表
        this.thumbnailList.addItemDecoration(new FirstWidthSpaceDivider());
        this.thumbnailList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        imageAdapter = new CommonAdapter<Uri>(activity, R.layout.item_selectd_image, selectedUris) {

            @Override
            protected void convert(ViewHolder holder, final Uri item, final int position) {
                holder.setOnClickListener(R.id.image_del, v -> removeItem(position, v));
                ImageView imageView = holder.getView(R.id.image_view);
                imageView.setOnClickListener(v -> openLargerImage(position, v));
                // 加载图片
                ImageLoader.loadUriImage(mContext, imageView, item);

                countText.setText(String.format(AppContext.getStringById(R.string.index_photo), selectedUris.size()));
            }

            // The viewer receives every selected path together with the tapped index, so it can
            // page through the whole selection.
            private void openLargerImage(final int position, View v) {
                ArrayList<String> imgs = new ArrayList<>();
                if (selectedUris != null) {
                    for (Uri uri : selectedUris) {
                        imgs.add(UriUtil.getPath(uri));
                    }
                }

                IntentNavigator.startActivityWithBundle(mContext, LargerImageActivity.class, LargerImageActivity.newArguments(imgs, position));
            }

            // Stale positions past the end are ignored. Example: with 5 items, removing position 1
            // sends notifyItemRemoved(1) and then notifyItemRangeChanged(1, 3), which rebinds the
            // three items that shifted down so their captured positions update. The grid is then
            // synced, and the strip is hidden once the selection is empty.
            private void removeItem(final int position, View v) {
                final int listSize = selectedUris.size();
                if (position >= listSize) {
                    return;
                }

                selectedUris.remove(position);
                imageAdapter.notifyItemRemoved(position);
                imageAdapter.notifyItemRangeChanged(position, listSize - 1 - position);

                // 通知数量变化
                if (countListener != null) {
                    countListener.onCountChanged(selectedUris.size());
                }
                countText.setText(String.format(AppContext.getStringById(R.string.index_photo), selectedUris.size()));
                onSelectionChanged(selectedUris);

                if (selectedUris.isEmpty()) {
                    ObjectAnimator anim = AnimationUtil.animateOut(thumbnailContainer, 0, 0);
                    animators[0] = anim;
                    thumbnailContainer.setVisibility(View.GONE);
                }
            }
        };
        this.thumbnailList.setAdapter(imageAdapter);

        // 配置拖拽排序
        ImageItemCallback imageItemCallback = new ImageItemCallback(new ImageItemCallback.ItemMoveListener() {
            @Override
            public boolean onMove(int srcPosition, int targetPosition) {
                Collections.swap(selectedUris, srcPosition, targetPosition);
                imageAdapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            }

            @Override
            public void onFinish() {
                onSelectionChanged(selectedUris);
            }
        });
        configItemAnimator(this.thumbnailList);
        this.thumbnailList.setOnTouchListener((v, event) -> onItemTouch(v, event));

        // Long press starts a drag; onItemTouch then rebinds positions when the finger lifts.
        imageItemCallback.setLongPressDragEnabled(true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(imageItemCallback);
        itemTouchHelper.attachToRecyclerView(this.thumbnailList);
        // Starts scrolled to the end so the most recently added thumbnail is visible.
        this.thumbnailList.smoothScrollToPosition(selectedUris != null ? selectedUris.size() : 0);
    }
}
