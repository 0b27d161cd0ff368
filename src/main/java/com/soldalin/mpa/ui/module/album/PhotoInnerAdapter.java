/*
 * Binds a grid in which a PhotoInfo with a null path stands for the camera cell and every other
 * item is a photo keyed by its path. The selection is a list of paths that toggle changes, and
 * every change is reported to the listener with that same list. Whether the checkbox shows and how
 * far the selection can grow both come from GalleryConfig.
 */
package com.soldalin.mpa.ui.module.album;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.PhotoInfo;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's photo grid: a camera cell first when the config shows the camera, then the photos
 * of the chosen folder. Taps toggle the selection up to the config's maximum.
 */
public class PhotoInnerAdapter extends CommonAdapter<PhotoInfo> {

    private final GalleryConfig config;
    /**
     * setSelectedList stores the caller's list itself, so toggles change the caller's list in
     * place.
     */
    private ArrayList<String> selectedList = new ArrayList<>();
    private OnSelectionChangeListener listener;

    public PhotoInnerAdapter(Context context, GalleryConfig config, List<PhotoInfo> photos) {
        super(context, R.layout.gallery_item_multi_photo, photos);
        this.config = config;
    }

    public void setSelectedList(ArrayList<String> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Rebuilds the data with the camera placeholder first. It does not call notifyDataSetChanged
     * itself.
     */
    public void setPhotos(List<PhotoInfo> photos) {
        getDatas().clear();
        if (config.isShowCamera()) {
            getDatas().add(new PhotoInfo(null, PhotoInfo.ITEM_DISPLAY_NAME_CAPTURE, 0));
        }
        getDatas().addAll(photos);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, PhotoInfo photoInfo, int position) {
        View mask = holder.getView(R.id.vPhotoMask);
        CheckBox selector = holder.getView(R.id.cbSelector);
        ImageView photo = holder.getView(R.id.ivPhoto);
        // Only the camera placeholder has a null path. It hides the mask and checkbox and reports
        // the current selection on tap.
        if (photoInfo.path == null) {
            mask.setVisibility(View.GONE);
            selector.setVisibility(View.GONE);
            photo.setImageResource(android.R.drawable.ic_menu_camera);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCameraClick(selectedList);
                }
            });
            return;
        }
        boolean selected = selectedList.contains(photoInfo.path);
        // In single-select mode the checkbox is hidden, and a tap on the cell replaces the
        // selection.
        selector.setVisibility(config.isSingleSelect() ? View.GONE : View.VISIBLE);
        selector.setChecked(selected);
        mask.setVisibility(selected ? View.VISIBLE : View.GONE);
        ImageLoader.loadCenterCropSimple(mContext, photo, photoInfo.path);
        // The checkbox and the whole cell share one toggle, so either of them flips the same path.
        View.OnClickListener toggle = v -> toggle(photoInfo.path);
        selector.setOnClickListener(toggle);
        holder.itemView.setOnClickListener(toggle);
    }

    private void toggle(String path) {
        // Order matters: deselecting is always allowed, single-select swaps the path in, and only
        // adding in multi-select is capped. A maxSize of 0 means no cap.
        if (selectedList.contains(path)) {
            selectedList.remove(path);
        } else if (config.isSingleSelect()) {
            selectedList.clear();
            selectedList.add(path);
        } else if (config.getMaxSize() > 0 && selectedList.size() >= config.getMaxSize()) {
            ToastUtil.showShortMessage(mContext.getString(R.string.max_select_num, config.getMaxSize()));
            // With maxSize 3 and 3 already picked, the tap is refused. The rebind resets a
            // checkbox that flipped itself on click, and the listener is not called.
            notifyDataSetChanged();
            return;
        } else {
            selectedList.add(path);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedList);
        }
    }

    public interface OnSelectionChangeListener {
        void onCameraClick(ArrayList<String> data);

        void onSelectionChanged(ArrayList<String> data);
    }
}
