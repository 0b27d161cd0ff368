package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A home section that shows an ad: it reports ad clicks to its listener and closes on the close
 * button.
 */
public abstract class IAdAdapter<VH extends RecyclerView.ViewHolder> extends HomeDelegateAdapter.Adapter<VH> {
    protected AdClickListener listener;
    /** The home item type of the ad row, reported with clicks. */
    protected int type;

    protected IAdAdapter(AdClickListener listener) {
        this.listener = listener;
    }

    /**
     * The user closed the ad: it stays closed.
     */
    public void requestAdClose(Context context, AdCloseListener closeListener) {
        closeListener.onClose();
    }

    /**
     * Shows the close button when the ad allows closing; a tap closes the ad through onClose.
     */
    public void bindCloseButton(View closeButton, boolean show, Runnable onClose) {
        if (closeButton == null) {
            return;
        }
        closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(v -> requestAdClose(v.getContext(), new AdCloseListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onClose() {
                onClose.run();
            }
        }));
    }

    public interface AdClickListener {
        void onAdClick(String event);
    }

    public interface AdCloseListener {
        void onRefresh();

        void onClose();
    }
}
