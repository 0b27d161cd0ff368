/*
 * Supplies LoadingLayoutProvider with the empty-album layout and forwards taps on its create-album
 * button to the AddAlbumListener passed to the constructor.
 */
package com.soldalin.mpa.ui.module.album;

import android.view.View;

import com.soldalin.mpa.R;
import com.soldalin.mpa.ui.loading.LoadingLayoutProvider;

public abstract class AlbumLoadingAndRetryListener extends LoadingLayoutProvider
{
    public interface AddAlbumListener
    {
        void onAddAlbum();
    }

    private AddAlbumListener addAlbumListener;

    public AlbumLoadingAndRetryListener(AddAlbumListener addAlbumListener)
    {
        this.addAlbumListener = addAlbumListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.loading_no_album;
    }

    @Override
    public void bindView(View errorView)
    {
        // Expects the view inflated from getLayoutId, which must contain tvCreateAlbum. A null
        // listener makes the tap a no-op.
        errorView.findViewById(R.id.tvCreateAlbum).setOnClickListener(v -> {
            if (addAlbumListener != null) {
                addAlbumListener.onAddAlbum();
            }
        });
    }
}
