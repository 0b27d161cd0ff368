/*
 * Shows the user's albums as a paged list and routes each row's buttons to web pages, sharing or
 * deletion. BaseListActivity drives the loading, createAdapter binds each Album row,
 * createLoadingView supplies the loading and retry view, and MyAlbumPresent fetches pages and
 * carries out deletes. Deleting takes two steps: the confirm dialog shows the loading overlay and
 * calls the presenter, and the presenter's callbacks hide the overlay again. The toolbar's right
 * icon and the loading view's action both open a page with request code 100. A RESULT_OK from that
 * page reloads the list.
 */
package com.soldalin.mpa.ui.module.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.repository.ShareHelper;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.base.BaseListActivity;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.loading.LoadingLayoutProvider;
import com.soldalin.mpa.ui.style.ViewStyler;
import com.soldalin.mpa.ui.titlebar.TitleBar;
import com.soldalin.mpa.ui.titlebar.TitleStyle;
import com.soldalin.mpa.ui.webgroup.WebActivity;
import com.soldalin.mpa.ui.webgroup.WebAlbumActivity;
import com.soldalin.mpa.utils.ImageLoader;
import com.soldalin.mpa.utils.Navigator;
import com.soldalin.mpa.utils.TimeFormatter;

import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * 类描述: 我的相册
 */
@RequiresPresenter(MyAlbumPresent.class)
public class MyAlbumActivity extends BaseListActivity<Album, MyAlbumPresent> {

    /**
     * The right icon uses request code 100, the code that onActivityResult watches, so a
     * successful return from that page refreshes the list.
     */
    @Override
    protected void setupToolbar(TitleBar titleBar) {
        titleBar.style(TitleStyle.defaultStyle())
                .rightIcon(R.drawable.ic_home_right)
                .rightClick(v -> Navigator.startForResult(this, null, MyAlbumActivity.class.getName(), 100))
                .title(R.string.title_my_album);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_base_list, parent, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public int getContentViewId(ListConfig config) {
        return R.id.flContent;
    }

    /**
     * Builds the row adapter over the list base's items. convert runs for each bound row, and
     * every click lambda captures that row's Album and its position.
     */
    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<Album> items) {

        return new CommonAdapter<Album>(this, R.layout.item_album, items) {
            @Override
            protected void convert(ViewHolder holder, final Album item, int position) {
                // The edit button is restyled on every bind with a rounded background in color
                // bg0B95FE, with 6 passed as the rounding value.
                ViewStyler.setRoundBackground(holder.getView(R.id.tvEdit), R.color.bg0B95FE, 6);
                ImageLoader.loadImage(MyAlbumActivity.this, (ImageView) holder.getView(R.id.ivCover), item.coverUrl);
                holder.setText(R.id.tvName, item.name);
                holder.setText(R.id.tvImgCount, String.valueOf(item.imgCount));
                holder.setText(R.id.tvBrowseCount, String.valueOf(item.browseCount));
                holder.setText(R.id.tvTime, TimeFormatter.format(item.time));

                // Print opens the album's printUrl in WebAlbumActivity with the album name as
                // title, and passes no share info.
                holder.setOnClickListener(R.id.tvPrint, v -> Navigator.start(MyAlbumActivity.this, WebAlbumActivity.class,
                        WebActivity.newArguments(WebData.newInstance(item.printUrl).setTitle(item.name))));
                // The edit button and the cover both open the same editUrl page, with the album's
                // share info attached and the share action shown.
                holder.setOnClickListener(R.id.tvEdit, v -> Navigator.start(MyAlbumActivity.this, WebAlbumActivity.class,
                        WebActivity.newArguments(WebData.newInstance(item.editUrl).setTitle(item.name).setShareInfo(item.share)
                                .setShowShare(true))));
                holder.setOnClickListener(R.id.ivCover, v -> Navigator.start(MyAlbumActivity.this, WebAlbumActivity.class,
                        WebActivity.newArguments(WebData.newInstance(item.editUrl).setTitle(item.name).setShareInfo(item.share)
                                .setShowShare(true))));
                // Share goes straight to the share flow built from the album's share data, without
                // opening a page first.
                holder.setOnClickListener(R.id.tvShare, v -> Navigator.openShare(MyAlbumActivity.this,
                        ShareHelper.fromShareInfo(item.share, false)));
                // Deletion happens only after the user confirms. The loading overlay shown here is
                // hidden by MyAlbumPresent.deleteAlbum on success and on error, so the two calls
                // must stay paired.
                holder.setOnClickListener(R.id.tvDel, v -> ConfirmDialog.create(MyAlbumActivity.this)
                        .message(R.string.dialog_album_del)
                        .onConfirm(dialogView -> {
                            MyAlbumActivity.this.showLoading();
                            // position is the adapter position at the time this row was bound. The
                            // presenter uses it to update the list once the server answers.
                            MyAlbumActivity.this.getPresenter().deleteAlbum(item.id, position);
                        })
                        .build()
                        .show());
            }
        };
    }

    /**
     * The loading view's action starts the same request-code-100 page as the toolbar. Its reload
     * hook refetches the list.
     */
    @Override
    public LoadingLayoutProvider createLoadingView() {
        return new AlbumLoadingAndRetryListener(() -> Navigator.startForResult(this, null, MyAlbumActivity.class.getName(), 100)) {
            @Override
            public void onReload() {
                // This is the same loadData(true) refresh that runs after a successful result from
                // the request-code-100 page.
                MyAlbumActivity.this.loadData(true);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the list after returning from the page opened with request code 100
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            loadData(true);
        }
    }


}
