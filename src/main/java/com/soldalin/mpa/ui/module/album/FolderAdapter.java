/*
 * Shows one row per photo folder, with a thumbnail from the folder's photoPath, its name and its
 * photo count, and reports row taps to an optional OnFolderClickListener. The list given to the
 * constructor is read on each bind and count, so changes to it show only after the caller notifies
 * the adapter.
 */
package com.soldalin.mpa.ui.module.album;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.FolderInfo;
import com.soldalin.mpa.utils.ImageLoader;

import java.util.List;

/**
 * 图片选择
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    private List<FolderInfo> folders;
    private Context context;
    /**
     * Package-private and may stay null, in which case row taps are ignored.
     */
    OnFolderClickListener listener;

    public FolderAdapter(Context context, List<FolderInfo> folders) {
        this.context = context;
        this.folders = folders;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView photoView;
        private TextView folderNameView;
        private TextView photoNumView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the three child views once per inflated row, so binding does not search the
            // view tree again.
            photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
            folderNameView = (TextView) itemView.findViewById(R.id.tvFolderName);
            photoNumView = (TextView) itemView.findViewById(R.id.tvPhotoNum);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The final local lets the click lambda keep the folder that was bound to this row.
        final FolderInfo folderInfo = folders.get(position);
        ImageLoader.loadThumbnail(context, holder.photoView, folderInfo.photoPath);
        holder.folderNameView.setText(folderInfo.name);
        // The count is the size of the folder's photo list, formatted into the gallery_photo_num
        // string; for example, a folder with 12 photos passes 12.
        holder.photoNumView.setText(context.getString(R.string.gallery_photo_num, folderInfo.photoInfoList.size()));
        holder.itemView.setOnClickListener(view -> {
            if(listener != null) {
                // The position passed is the one at bind time and is not refreshed if items move
                // without a rebind.
                listener.onFolderSelected(folderInfo, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public static interface OnFolderClickListener{
        void onFolderSelected(FolderInfo info, int position);
    }
}
