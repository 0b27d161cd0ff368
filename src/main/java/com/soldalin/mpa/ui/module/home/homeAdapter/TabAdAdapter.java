/*
 * Drives a one-row home-list slot that shows a banner ad. updateItem keeps the item's ad only if
 * it is a banner ad and both phone-state and storage permissions are held, and it records the
 * layout mode and place id. onBindViewHolder then either asks the holder to load the banner or
 * tears it down on the main thread. The holder reads the adapter's context, fullScreen, placeId,
 * type and listener, so updateItem must run before binding for those values to apply. The banner
 * listener retries a failed fill, reports clicks, and sends the close action through
 * requestAdClose.
 */
package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.soldalin.mpa.R;
import com.soldalin.mpa.component.analytics.AdReporter;
import com.soldalin.mpa.model.HomeAd;
import com.soldalin.mpa.model.HomeItem;
import com.soldalin.mpa.util.PermissionHelper;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.logging.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Depiction：Tab的广告
 */
public class TabAdAdapter extends IAdAdapter<TabAdAdapter.ADBannerHolder> {
    /**
     * Picks the full-screen banner layout and makes the container go at the end instead of first;
     * it is read only when the holder builds its container.
     */
    private boolean fullScreen;
    private HomeAd ad;
    private Context context;
    /**
     * Starts false, so nothing loads until updateItem enables the slot.
     */
    private boolean adEnabled;
    private String placeId;



    public TabAdAdapter(Context context, AdClickListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public LayoutHelper createLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public void updateItem(HomeItem item) {
        ad =  item.ad != null && item.ad.isBannerAd() ? item.ad : null;
        type = item.type;
        boolean enabled = ad != null;

        // Even with a banner ad, the slot stays off unless both permissions are already granted.
        if(enabled && !PermissionHelper.hasAllPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            enabled = false;
        }

        if(ad != null && !ad.isShowClose()){

        }
        fullScreen = ad != null && ad.isFullScreen();
        if(ad!= null && !TextUtils.isEmpty(ad.gdtAppId)){
            String gdtAppId = ad.gdtAppId;
        }
        // Falls back to a fixed literal id when there is no ad or the ad has no place id.
        placeId = ad != null && !TextUtils.isEmpty(ad.gdtPlaceId) ? ad.gdtPlaceId : "GDT_BANNER_PLACE_ID";

        // Only a flip of adEnabled rebinds the slot. A new placeId or fullScreen value that
        // arrives while the slot stays enabled affects only a banner or container built later.
        if (adEnabled != enabled){
            adEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ADBannerHolder holder, int position) {
        Logger.log("AD_DEMO onBindViewHolder show " + (adEnabled && ad != null && ad.isBannerAd()));
        if(adEnabled && this.ad != null && ad.isBannerAd()){
            holder.loadAdIfNeeded();
        }else {
            holder.closeAdOnMain();
        }
    }



    @NonNull
    @Override
    public ADBannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log("AD_DEMO onCreateViewHolder");
        return new ADBannerHolder((ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_ad_container,parent,false));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Owns the banner and its inflated container for one slot. loaded is set by onADReceive,
     * cleared on failure, creation and teardown, and gates loadAdIfNeeded.
     */
    public class ADBannerHolder extends RecyclerView.ViewHolder {
        private ViewGroup parent;
        private boolean loaded;
        private UnifiedBannerView bannerView;
        private ViewGroup container;
        private View placeholderView;

        public ADBannerHolder(@NonNull ViewGroup parent) {
            super(parent);
            this.parent = parent;
        }

        /**
         * Resets loaded so the next enabled bind builds and loads a fresh banner. It detaches the
         * container, removes every child of parent and destroys the banner view.
         */
        private void closeAd(String s){
            Logger.log("AD_DEMO close AD ");
            loaded = false;
            if(container != null){
                container.removeAllViews();
                container = null;
            }

            if(parent != null && parent.getChildCount() > 0){
                parent.removeAllViews();
            }

            if(bannerView != null){
                bannerView.destroy();
                bannerView = null;
            }
        }

        /**
         * Emits one item observed on the main thread, so closeAd touches views there even when it
         * is called from banner callbacks; errors are only printed.
         */
        public void closeAdOnMain(){
            Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::closeAd,Throwable::printStackTrace);
        }

        /**
         * Returns the existing banner if there is one; otherwise it builds one, first inflating
         * the container into parent if needed. The context is cast to Activity, so this adapter
         * must be created with an Activity.
         */
        public UnifiedBannerView getBannerView(){
            if (bannerView != null){
                return bannerView;
            }

            if (container == null){
                // 非全面屏时插入到第一位
                container = (ViewGroup) LayoutInflater.from(context).inflate(fullScreen ? R.layout.home_ad_banner_full : R.layout.home_ad_banner,parent,false);
                placeholderView = container.findViewById(R.id.closeButton);
                placeholderView.setVisibility(View.GONE);

                if (fullScreen){
                    parent.addView(container);
                }else {
                    parent.addView(container,0);
                }
            }

            bannerView = new UnifiedBannerView((Activity) context, placeId, new UnifiedBannerADListener() {
                @Override
                public void onADReceive() {
                    loaded = true;
                    Logger.log("AD_DEMO ONBannerReceive: ");
                    // Shows the container again after a retry in onNoAD or onRefresh hid it.
                    if (container != null && container.getVisibility() == View.GONE){
                        container.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClosed() {
                    // requestAdClose chooses between reloading and dismissing. Dismissing stores a
                    // flag keyed by close_ad plus placeId before teardown.
                    requestAdClose(context, new AdCloseListener() {
                        @Override
                        public void onRefresh() {
                            if (container != null && bannerView != null){
                                container.setVisibility(View.GONE);
                                bannerView.loadAD();
                            }
                        }

                        @Override
                        public void onClose() {
                            PreferenceCache.getInstance().putBoolean("close_ad" + placeId, true);
                            closeAdOnMain();
                        }
                    });
                }

                @Override
                public void onADClicked() {
                    AdReporter.create(R.string.ad_GDT_click,type).report();
                    if (listener != null) {
                        listener.onAdClick("ad_GDT_click");
                    }
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onNoAD(AdError e) {
                    Logger.log("AD_DEMO BannerNoAD，eCode=" + e.getErrorCode());
                    // When both the container and the banner exist, a failed fill hides the slot
                    // and requests again at once, and each further failure repeats this; otherwise
                    // the slot is torn down.
                    loaded = false;
                    if (container != null && bannerView != null){
                        container.setVisibility(View.GONE);
                        bannerView.loadAD();
                    }else {
                        closeAdOnMain();
                    }
                }
            });
            bannerView.setRefresh(30);

            container.addView(bannerView,0);
            // Left false so that loadAdIfNeeded goes on to call loadAD on the fresh banner.
            loaded = false;
            return bannerView;
        }

        /**
         * Until onADReceive sets loaded, every bind calls loadAD again on the same banner; after a
         * fill, rebinds leave it alone.
         */
        public void loadAdIfNeeded(){
            if(!loaded){
                Logger.log("AD_DEMO loadAD ");
                getBannerView().loadAD();
            }
        }
    }
}
