/*
 * A home-screen section holding a single banner carousel row. It keeps the latest banners and a
 * parallel list of their image URLs, and update reloads both only when the incoming URLs differ.
 * bindBanner configures the carousel, feeds it the URLs and maps a tapped index back to its Banner
 * for the click listener. The most recently created holder is remembered so that auto-play can be
 * started or stopped from outside.
 */
package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Banner;
import com.soldalin.mpa.model.HomeItem;
import com.soldalin.mpa.ui.widget.banner.BannerView;
import com.soldalin.mpa.ui.widget.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TabBannerAdapter extends HomeDelegateAdapter.Adapter {
    private Context context;
    private List<Banner> banners;
    private List<String> imageUrls;
    /**
     * This is the holder from the latest onCreateViewHolder call. startBannerAutoPlay and
     * stopBannerAutoPlay use it and do nothing while it is null.
     */
    private BannerHolder bannerHolder;
    private BannerClickListener bannerClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBanner((BannerHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBannerHolder(parent, viewType);
    }

    public TabBannerAdapter(Context context, HomeItem item) {
        this.context = context;
        loadBanners(item);
    }

    @Override
    public void update(HomeItem item) {
        List<Banner> banners = item.banners;
        // A null or empty banner list leaves the current banners in place.
        if (banners != null && !banners.isEmpty()) {
            // Reload only when the banner images differ from the current ones
            boolean update = imageUrls == null || imageUrls.isEmpty() || banners.size() != imageUrls.size();
            // When the lists have the same size and are not empty, the URLs are compared index by
            // index. For example, current [a, b] against new [a, c] differs at index 1 and forces
            // a reload, while identical lists skip notifyDataSetChanged.
            if (!update) {
                for (int i = 0; i < imageUrls.size(); i++) {
                    if (!imageUrls.get(i).equals(banners.get(i).imgUrl)) {
                        update = true;
                        break;
                    }
                }
            }
            if (update) {
                loadBanners(item);
                notifyDataSetChanged();
            }
        }
    }

    private void loadBanners(HomeItem item) {
        banners = item.banners;
        // The URL list object is reused and refilled. Its order matches banners, which the click
        // handler relies on to map a carousel index to a Banner.
        imageUrls = imageUrls == null ? new ArrayList<>() : imageUrls;
        imageUrls.clear();
        if (banners != null) {
            for (int i = 0; i < banners.size(); i++) {
                imageUrls.add(banners.get(i).imgUrl);
            }
        }
    }

    @Override
    public LayoutHelper createLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public BannerHolder createBannerHolder(ViewGroup parent, int viewType) {
        bannerHolder = new BannerHolder(LayoutInflater.from(context).inflate(R.layout.item_home_banner, parent, false));
        return bannerHolder;
    }

    public void bindBanner(BannerHolder holder, int position) {
        // A new loader is set on every bind; it passes the string form of each path to the shared
        // image utility with no placeholder.
        holder.banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                loadImage(context, path, (ImageView) imageView);
            }

            public void loadImage(Context context, Object path, ImageView imageView) {
                com.soldalin.mpa.util.ImageLoader.loadImageNoPlaceholder(context, imageView, path.toString());
            }
        });
        holder.banner.setBannerStyle(1);
        holder.banner.setIndicatorGravity(6);
        holder.banner.isAutoPlay(true);
        holder.banner.setDelayTime(5000);
        // With no URLs the carousel is configured but never started and the layout keeps its
        // background; once URLs exist the background is cleared.
        if (!imageUrls.isEmpty()) {
            holder.bannerLayout.setBackgroundResource(0);
            holder.banner.setImages(imageUrls);
            holder.banner.start();
        }
        // pos indexes banners, which works because imageUrls was built from banners in the same
        // order.
        holder.banner.setOnBannerListener(pos -> {
            if (bannerClickListener != null) {
                bannerClickListener.onBannerClick(pos, banners.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The whole carousel is one row.
        return 1;
    }

    @Override
    public void startBannerAutoPlay() {
        if (bannerHolder != null && bannerHolder.banner != null) {
            bannerHolder.banner.startAutoPlay();
        }
    }

    @Override
    public void stopBannerAutoPlay() {
        if (bannerHolder != null && bannerHolder.banner != null) {
            bannerHolder.banner.stopAutoPlay();
        }
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.bannerClickListener = listener;
    }


    public interface BannerClickListener {
        void onBannerClick(int position, Banner banner);
    }

    public class BannerHolder extends RecyclerView.ViewHolder {
        View bannerLayout;
        BannerView banner;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerLayout = itemView.findViewById(R.id.rlBanner);
            banner = (BannerView) itemView.findViewById(R.id.banner);
        }
    }
}
