/*
 * Feeds a RecyclerView grid of photos split by date rows from a flat list of PhotoTime items,
 * where each item's type picks both the view type and the binding path. setPhotoTimes replaces the
 * list, and selectedUris decides which photo cells show as checked. Taps on a camera cell go
 * straight to the SelectionCallback. Taps on a photo go to onPhotoClick, which subclasses
 * implement; subclasses may also hide the checkbox through showCheckBox.
 */
package com.soldalin.mpa.ui.module.album.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.PhotoTime;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.module.album.gallery.SelectionCallback;
import com.soldalin.mpa.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The new picker's grid: date rows (PhotoTime.TIME) spanning the width and photo cells
 * (PhotoTime.PHOTO); a tap on a photo goes to onPhotoClick, which each selection mode defines.
 */
public abstract class BaseGalleryAdapter extends RecyclerView.Adapter<ViewHolder> {
    protected final Context context;
    protected final SelectionCallback callback;
    /**
     * Not final: the constructor keeps the caller's list itself, while setSelectedUris replaces it
     * with a copy of the given list.
     */
    protected ArrayList<Uri> selectedUris;
    protected final List<PhotoTime> photoTimes = new ArrayList<>();

    public BaseGalleryAdapter(Context context, ArrayList<Uri> selectedUris, SelectionCallback callback) {
        this.context = context;
        this.selectedUris = selectedUris;
        this.callback = callback;
    }

    public RecyclerView.Adapter getAdapter() {
        return this;
    }

    /**
     * Clears before copying, so a null list leaves the grid empty rather than keeping the old
     * items.
     */
    public void setPhotoTimes(List<PhotoTime> list) {
        photoTimes.clear();
        if (list != null) {
            photoTimes.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectedUris(ArrayList<Uri> uris) {
        selectedUris = new ArrayList<>(uris);
        notifyDataSetChanged();
    }

    public ArrayList<Uri> getSelectedUris() {
        return selectedUris;
    }

    /**
     * Called after the selection changed, so a wrapping adapter can redraw.
     */
    public void notifyHeaderDataChanged() {
        notifyDataSetChanged();
    }

    public boolean isTimeItem(int position) {
        return photoTimes.get(position).type == PhotoTime.TIME;
    }

    @Override
    public int getItemCount() {
        return photoTimes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return photoTimes.get(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than PhotoTime.TIME gets the photo cell layout.
        if (viewType == PhotoTime.TIME) {
            TextView text = new TextView(context);
            text.setPadding(24, 16, 24, 16);
            return new ViewHolder(context, text);
        }
        return ViewHolder.createViewHolder(context, parent, R.layout.gallery_item_multi_photo);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PhotoTime item = photoTimes.get(position);
        // item.time is treated as seconds: multiplied by 1000 it gives the milliseconds Date
        // expects, so 60 becomes 60000 ms, one minute past the epoch.
        if (item.type == PhotoTime.TIME) {
            ((TextView) holder.itemView).setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(item.time * 1000)));
            return;
        }
        ImageView photo = holder.getView(R.id.ivPhoto);
        CheckBox selector = holder.getView(R.id.cbSelector);
        View mask = holder.getView(R.id.vPhotoMask);
        // The camera cell hides the checkbox and mask and hands the current selection to
        // onCameraClick instead of onPhotoClick.
        if (item.photoInfo.isCamera()) {
            photo.setImageResource(android.R.drawable.ic_menu_camera);
            selector.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> callback.onCameraClick(selectedUris));
            return;
        }
        Uri uri = item.photoInfo.getPathUri();
        // Selection is matched by Uri equality against selectedUris, so a photo counts as selected
        // only while its exact Uri is in that list.
        boolean selected = selectedUris.contains(uri);
        ImageLoader.loadUriImage(context, photo, uri);
        selector.setVisibility(showCheckBox() ? View.VISIBLE : View.GONE);
        selector.setChecked(selected);
        mask.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The checkbox and the whole cell share one listener, so a tap on either goes through
        // onPhotoClick the same way.
        View.OnClickListener click = v -> onPhotoClick(uri);
        selector.setOnClickListener(click);
        holder.itemView.setOnClickListener(click);
    }

    protected boolean showCheckBox() {
        return true;
    }

    protected abstract void onPhotoClick(Uri uri);
}
