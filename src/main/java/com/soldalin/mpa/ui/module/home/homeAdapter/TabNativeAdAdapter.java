/*
 * Shows a single native image ad in the home list and opens its page when tapped. updateItem keeps
 * only native ads and triggers a rebind when the kept ad changes. Binding attaches the click
 * handler and hands the ad to the holder, which sizes and loads the image, or hides every child
 * when there is no ad. The holder calls back into the adapter to wire its close button, and
 * closing records a flag keyed by the image URL before clearing the view.
 */
package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.soldalin.mpa.R;
import com.soldalin.mpa.component.analytics.AdReporter;
import com.soldalin.mpa.model.HomeAd;
import com.soldalin.mpa.model.HomeItem;
import com.soldalin.mpa.model.MiniProgramModel;
import com.soldalin.mpa.model.web.PageParams;
import com.soldalin.mpa.ui.widget.RatioImageView;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.util.UrlEncoder;

import java.util.List;

public class TabNativeAdAdapter extends IAdAdapter<TabNativeAdAdapter.ADNativeHolder> {
    private HomeAd ad;
    private Context context;

    public TabNativeAdAdapter(Context context, AdClickListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public LayoutHelper createLayoutHelper() {
        return new SingleLayoutHelper();
    }

    /**
     * Navigation and reporting run before the mini-program parse, so they still happen when the
     * page data fails to parse; any exception there is printed and swallowed.
     */
    private void onAdClicked(View view) {
        if (ad != null && ad.page != null){
            IntentNavigator.openNativePage(context,ad.page);
            AdReporter.create(R.string.ad_GDT_click,type).report();
            try {
                if("wechat_mini_program".equalsIgnoreCase(ad.page.className)){
                    List<PageParams> params = ad.page.params;
                    if (params != null && !params.isEmpty()){
                        PageParams param = params.get(0);
                        // Only the first parameter's data is read as JSON, and a null model skips
                        // the listener.
                        MiniProgramModel model = new Gson().fromJson(param.data, MiniProgramModel.class);
                        if (listener != null && model != null){
                            listener.onAdClick(model.programId);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateItem(HomeItem item) {
        HomeAd ad = item.ad != null && item.ad.isNativeAd() ? item.ad : null;
        type = item.type;
        // Null to ad, ad to null, and ad to an unequal ad each trigger a rebind; null to null or
        // an equal ad does not, though type is still updated.
        if ((this.ad == null && ad != null) || (this.ad != null && !this.ad.equals(ad))){
            this.ad = ad;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ADNativeHolder holder, int position) {
        holder.itemView.setOnClickListener(this::onAdClicked);
        holder.bind(ad);
    }

    @NonNull
    @Override
    public ADNativeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is fixed by the ad present when the holder is created; later binds do not
        // switch between the full and normal layouts.
        return new ADNativeHolder(LayoutInflater.from(context).inflate(ad != null && ad.isFullScreen() ? R.layout.home_ad_native_full : R.layout.home_ad_native,parent,false),this);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Static, so it reaches the adapter only through the reference passed in, which it uses to
     * wire the close button.
     */
    public static class ADNativeHolder extends RecyclerView.ViewHolder{
        ViewGroup container;
        RatioImageView imageView;
        RatioImageView secondaryImageView;
        View closeButton;
        IAdAdapter adapter;

        public ADNativeHolder(View itemView, IAdAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            container = (ViewGroup) itemView;
            imageView = itemView.findViewById(R.id.imageView);
            secondaryImageView = itemView.findViewById(R.id.secondaryImageView);
            closeButton = itemView.findViewById(R.id.closeButton);
        }

        private void closeNativeAd(HomeAd ad){
            // The key joins a fixed prefix to the UTF-8 encoded image URL, so each ad image gets
            // its own flag.
            PreferenceCache.getInstance().putBoolean("close_native_ad" + UrlEncoder.encodeUtf8(ad.imgUrl),true);
            bind(null);
        }

        public void bind(HomeAd ad) {
            // Layouts without the main image view are left as they are.
            if (imageView == null || container == null){
                return;
            }
            if (ad != null){
                if (adapter != null){
                    adapter.bindCloseButton(closeButton,ad.isShowClose(),() -> closeNativeAd(ad));
                }
                imageView.setVisibility(View.VISIBLE);
                // Both image views take the ad's width-to-height ratio, but only the main one gets
                // an image loaded here.
                imageView.setRatio(ad.w, ad.h);
                if(secondaryImageView != null){
                    secondaryImageView.setRatio(ad.w, ad.h);
                }
                ImageLoader.loadCenterCropSimple(container.getContext(), imageView, ad.imgUrl);
            }else {
                // Hides every child; a later bind with an ad shows only the main image view again.
                for (int i = 0; i < container.getChildCount(); i++){
                    container.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }
}
