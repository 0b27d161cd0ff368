/*
 * Shows an image ad in a one-row home slot, loaded through a shared ad manager into a container
 * that each holder inflates once. The constructor runs updateItem, which keeps only image ads and
 * marks the slot active only when both phone-state and storage permissions are held. Binding
 * clears the container and starts a load, unless the container already holds the ad the adapter
 * currently has. The load listener's shouldShow reads active at the moment the manager asks.
 */
package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ad.base.model.AdSource;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.norrovex.starryadbase.AdManager;
import com.soldalin.mpa.R;
import com.soldalin.mpa.ad.AdEvents;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.HomeAd;
import com.soldalin.mpa.model.HomeItem;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.PermissionHelper;
import com.soldalin.mpa.logging.Logger;

import java.lang.ref.WeakReference;

public class TabAdImageAdapter extends IAdAdapter<TabAdImageAdapter.ImageHolder> {
    private HomeAd imageAd;
    private Context context;
    /**
     * shouldShow returns this field's value whenever the ad manager asks, not a copy taken when
     * the load began.
     */
    private boolean active = false;
    public TabAdImageAdapter(Context context, HomeItem item, AdClickListener listener) {
        super(listener);
        this.context = context;
        updateItem(item);
    }

    @Override
    public LayoutHelper createLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public void updateItem(HomeItem item) {
        imageAd =  item.ad != null && item.ad.isImageAd() ? item.ad : null;
        type = item.type;
        boolean active = imageAd != null;
        if(active && !PermissionHelper.hasAllPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            active = false;
        }
        // Changing active does not notify the adapter here; the new value takes effect at the next
        // bind.
        if(this.active != active){
            this.active = active;
        }
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        Logger.log("AD_DEMO onBindViewHolder show " + (active && imageAd != null && imageAd.isImageAd()));
        // While imageContainer holds the current ad of an active slot, later binds return early,
        // so the loaded ad is kept rather than requested again.
        if (holder.imageContainer.getChildCount() > 0 && active && holder.loadedAd == imageAd){
            return;
        }
        // The check above compares by reference, so an equal but distinct HomeAd object counts as
        // new: the old views are cleared and a fresh load starts.
        holder.imageContainer.removeAllViews();
        holder.loadedAd = null;
        if(active && this.imageAd != null && imageAd.isImageAd()){
            holder.loadedAd = imageAd;
            holder.loadImageAd();
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log("AD_DEMO onCreateViewHolder");
        return new ImageHolder((ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_ad_container,parent,false));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        private ViewGroup parent;
        private ViewGroup imageContainer;
        /**
         * The ad this holder last started loading, or null after a clear.
         */
        private HomeAd loadedAd;

        public ImageHolder(@NonNull ViewGroup parent) {
            super(parent);
            this.parent = parent;
            // Inflated once per holder and added to parent, so every rebind reuses the same
            // container.
            imageContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_ad_image,parent,false);
            parent.addView(imageContainer);
        }

        public void loadImageAd(){
            Logger.log("AD_DEMO loadAD ");
            AdManager.getInstance().
                    loadAd((Activity) context, ImageLoader.getScreenWidth(context), 200, new WeakReference<>(imageContainer), new AdEvents.NativeAdListener("default") {
                        @Override
                        public void onAdClick(AdSource adView, String source) {
                            Logger.log("AD_DEMO onADClicked");
                            // Runs the base listener's handling before forwarding a label built
                            // from the ad source's name.
                            super.onAdClick(adView, source);
                            if (listener != null) {
                                listener.onAdClick(AppContext.getFormattedString(R.string.ad_click, adView.getName()));
                            }
                        }

                        @Override
                        public void onExposure(Object adView) {
                        }


                        @Override
                        public boolean shouldShow(String s, String s1) {
                            return active;
                        }
                    });
        }
    }

}
