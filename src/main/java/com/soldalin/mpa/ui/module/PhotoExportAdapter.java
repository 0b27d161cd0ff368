/*
 * A grid adapter for choosing album photos to export. Each photo's isSelect flag drives its
 * checkbox and mask, while selectedPaths collects the chosen paths. Tapping either the checkbox or
 * the whole cell toggles both and passes the list to the subclass's onSelectionChanged.
 */
package com.soldalin.mpa.ui.module;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.utils.ImageUtils;
import com.soldalin.mpa.model.AlbumPhoto;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoExportAdapter extends CommonAdapter<AlbumPhoto> {

    /**
     * Paths are kept in the order they were selected. This list is passed by reference to
     * onSelectionChanged, so the callback sees this live list and not a copy.
     */
    private List<String> selectedPaths = new ArrayList<>();

    public PhotoExportAdapter(Context context, List<AlbumPhoto> datas) {
        super(context, R.layout.gallery_item_multi_photo, datas);
    }


    @Override
    protected void convert(ViewHolder holder, AlbumPhoto albumPhoto,final int position) {
        View vPhotoMask = holder.getView(R.id.vPhotoMask);
        CheckBox cbSelector = (CheckBox) holder.getView(R.id.cbSelector);

        // Views are recycled, so the checkbox and mask are reset from isSelect on every bind.
        cbSelector.setChecked(albumPhoto.isSelect);
        vPhotoMask.setVisibility(albumPhoto.isSelect ? View.VISIBLE : View.GONE);
        ImageUtils.loadPhoto(mContext, (ImageView) holder.getView(R.id.ivPhoto), albumPhoto.path);

        cbSelector.setOnClickListener(v->{
            toggleSelection(albumPhoto,vPhotoMask,cbSelector);
        });
        holder.itemView.setOnClickListener(v ->{
            toggleSelection(albumPhoto,vPhotoMask,cbSelector);
        });
    }

    private void toggleSelection(AlbumPhoto albumPhoto,View vPhotoMask,CheckBox cbSelector){
        if(albumPhoto.isSelect){
            selectedPaths.remove(albumPhoto.path);
        }else{
            selectedPaths.add(albumPhoto.path);
        }
        albumPhoto.isSelect = !albumPhoto.isSelect;
        // Setting the checkbox explicitly keeps it in step with isSelect, even after the
        // checkbox's own click has already flipped it.
        cbSelector.setChecked(albumPhoto.isSelect);
        vPhotoMask.setVisibility(albumPhoto.isSelect ? View.VISIBLE : View.GONE);

        onSelectionChanged(selectedPaths);
    }

    public abstract void onSelectionChanged(List<String> selectedPaths);
}
