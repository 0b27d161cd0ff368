/*
 * Lists album components in a linear list, where a component is either a month header or an album
 * row. The list machinery comes from BaseListFragment; this class supplies the layout, toolbar
 * title, empty view and row binding. Each album row triggers presenter calls for deletion, video
 * download and sharing, showing a loading dialog first. After every loaded page the title is
 * refreshed with the presenter's total count.
 */
package com.soldalin.mpa.ui.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.layers.FileDownloader;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.AlbumComponent;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.ImageLoader;

import java.io.File;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * The logged-in user's albums, grouped by month: delete an album, download its video, share it
 * through the config page.
 */
@RequiresPresenter(AlbumPresent.class)
public class AlbumFragment extends BaseListFragment<AlbumComponent, AlbumPresent> {
    public static Intent toResultIntent(Album album) {
        return new Intent().putExtra("album", album);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void configureToolbar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_my_album);
    }

    @Override
    public int configureList(ListConfig config) {
        return R.id.empty_view;
    }

    @Override
    public void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void updateTotalCount() {
        if (getTitleBar() != null) {
            // With totalCount 12 the title becomes the my-album string followed by "(12)"; without
            // a title bar nothing changes.
            getTitleBar().setTitle(getString(R.string.title_my_album) + "(" + getPresenter().totalCount + ")");
        }
    }

    @Override
    public void onDataLoaded(boolean isFresh, List<AlbumComponent> page) {
        updateTotalCount();
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<AlbumComponent> items) {
        return new CommonAdapter<AlbumComponent>(getContext(), R.layout.item_album, items) {
            @Override
            protected void convert(ViewHolder holder, AlbumComponent item, int position) {
                // Rows are recycled between headers and albums, so every visibility is set again
                // on each bind instead of relying on the previous state.
                boolean header = item.type == AlbumComponent.TIME;
                holder.getView(R.id.tvTime).setVisibility(View.VISIBLE);
                // A header shows the year only when isYearVisiable is set, formatting as
                // "yyyy-MM", and otherwise shows just the month as "MM".
                holder.setText(R.id.tvTime, android.text.format.DateFormat.format(item.isYearVisiable ? "yyyy-MM" : "MM", item.time).toString());
                for (int id : new int[]{R.id.ivCover, R.id.tvName, R.id.tvImgCount, R.id.tvBrowseCount, R.id.tvEdit, R.id.tvPrint, R.id.tvShare, R.id.tvDel}) {
                    holder.getView(id).setVisibility(header ? View.GONE : View.VISIBLE);
                }
                // Header rows stop here with only the time visible.
                if (header) {
                    return;
                }
                Album album = item.mAlbum;
                // Album rows hide the time label that was made visible above.
                holder.getView(R.id.tvTime).setVisibility(View.GONE);
                ImageLoader.loadImageNoPlaceholder(getContext(), (ImageView) holder.getView(R.id.ivCover), album.coverUrl);
                holder.setText(R.id.tvName, album.name);
                holder.setText(R.id.tvImgCount, String.valueOf(album.imgCount));
                holder.setText(R.id.tvBrowseCount, String.valueOf(album.browseCount));
                holder.getView(R.id.tvDel).setOnClickListener(v -> ConfirmDialog.create(getContext())
                        .setMessage(R.string.dialog_album_del)
                        .setOnConfirmListener(c -> {
                            showLoadingDialog();
                            // The position is read when the user confirms, not when the row was
                            // bound, so it reflects any shift in the list since then.
                            getPresenter().deleteAlbum(album.id, holder.getAdapterPosition());
                        }).build().show());
                // A video album's cover downloads its video.
                holder.getView(R.id.ivCover).setOnClickListener(!album.isVideo() ? null : v -> {
                    showLoadingDialog();
                    // Downloads into a "video" folder inside the app's external files directory.
                    getPresenter().downloadVideo(album, new FileDownloader(
                            new File(getContext().getExternalFilesDir(null), "video")));
                });
                holder.getView(R.id.tvPrint).setOnClickListener(v -> {
                    showLoadingDialog();
                    // The hosting activity is passed only when it is a BaseActivity, otherwise
                    // null.
                    getPresenter().shareAlbum(AppConfig.TYPE_PRINT, getActivity() instanceof BaseActivity ? getActivity() : null);
                });
                holder.getView(R.id.tvShare).setOnClickListener(v -> {
                    showLoadingDialog();
                    getPresenter().shareAlbum(AppConfig.TYPE_PHOTOS, getActivity() instanceof BaseActivity ? getActivity() : null);
                });
            }
        };
    }
}
