/*
 * Builds the home screen as a stack of section adapters inside one delegate adapter on a
 * VirtualLayoutManager. loadHome's result arrives in showHome, which rebuilds the section list
 * from the banners and the typed home items. That list always ends with the recommended-album grid
 * and the load-more footer, both created once in initView and reused. Recommended albums already
 * loaded therefore survive a rebuild, and the first page is requested only while that grid is
 * empty. Banner autoplay in every section follows the fragment's visibility, which is remembered
 * in shown for sections built later.
 */
package com.soldalin.mpa.ui.module.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.Banner;
import com.soldalin.mpa.model.HomeData;
import com.soldalin.mpa.model.HomeItem;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.analytics.AnalyticsEvent;
import com.soldalin.mpa.ui.base.BaseFragment;
import com.soldalin.mpa.ui.loading.LoadingLayout;
import com.soldalin.mpa.ui.module.home.homeAdapter.HomeDelegateAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.IAdAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabAdAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabAdImageAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabBannerAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabContentAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabLoadMoreAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabMenuAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabMusicAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabNativeAdAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabNovelAdapter;
import com.soldalin.mpa.ui.webgroup.WebActivity;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * The home tab: banner, menu, content cards, music themes, novels and ad sections from the home
 * data, then the recommended albums with a load-more footer.
 */
@RequiresPresenter(HomePresent.class)
public class HomeFragment extends BaseFragment<HomePresent> {
    private HomeDelegateAdapter delegateAdapter;
    /**
     * Mirrors the sections handed to delegateAdapter so autoplay can be started and stopped on
     * them; it is empty only before the first showHome.
     */
    private final List<HomeDelegateAdapter.Adapter> sections = new ArrayList<>();
    private RecommendAdapter recommendAdapter;
    private TabLoadMoreAdapter loadMoreAdapter;
    private LoadingLayout loadingLayout;
    /**
     * Last visibility reported by onVisibilityChanged, read by showHome to decide whether new
     * sections start autoplay.
     */
    private boolean shown;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View contentView) {
        RecyclerView list = contentView.findViewById(R.id.rvHome);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        delegateAdapter = new HomeDelegateAdapter(layoutManager);
        list.setAdapter(delegateAdapter);
        recommendAdapter = new RecommendAdapter();
        // A click on the footer asks for the next recommended page, not the first.
        loadMoreAdapter = new TabLoadMoreAdapter(getContext(), v -> getPresenter().loadRecommend(false));
        // The error layout's retry repeats the initial load of the home data.
        loadingLayout = new LoadingLayout(list, () -> {
            loadingLayout.showLoading();
            getPresenter().loadHome();
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadingLayout.showLoading();
        getPresenter().loadHome();
    }

    public void showHome(HomeData data) {
        loadingLayout.showContent();
        // Autoplay is stopped on the old sections before they are dropped, so none of the
        // discarded sections is left with autoplay running.
        for (HomeDelegateAdapter.Adapter section : sections) {
            section.stopBannerAutoPlay();
        }
        sections.clear();
        // The top banner section is added only when the data has banners, and it always comes
        // first.
        if (data.getBanners() != null) {
            HomeItem top = new HomeItem();
            top.type = HomeItem.TYPE_BANNER_TOP;
            top.banners = data.getBanners();
            TabBannerAdapter banner = new TabBannerAdapter(getContext(), top);
            banner.setOnBannerClickListener((position, item) -> openBanner(item));
            sections.add(banner);
        }
        if (data.types != null) {
            for (HomeItem item : data.types) {
                HomeDelegateAdapter.Adapter section = createSection(item);
                if (section != null) {
                    sections.add(section);
                }
            }
        }
        sections.add(recommendAdapter);
        sections.add(loadMoreAdapter);
        // A copy is handed over, so clearing sections on the next rebuild does not empty the list
        // the delegate adapter was given.
        delegateAdapter.setAdapters(new ArrayList<>(sections));
        if (shown) {
            for (HomeDelegateAdapter.Adapter section : sections) {
                section.startBannerAutoPlay();
            }
        }
        // showHome can run more than once per load, since cached and server data both arrive, so
        // this check keeps it from restarting the recommended list once a page is in.
        if (recommendAdapter.albums.isEmpty()) {
            getPresenter().loadRecommend(true);
        }
    }

    private HomeDelegateAdapter.Adapter createSection(HomeItem item) {
        IAdAdapter.AdClickListener adListener = event -> AnalyticsEvent.create(event).report();
        // Ad items are settled here whatever their other fields say: a banner ad is checked first,
        // then a native ad, then an image ad, and any other ad kind returns null.
        if (item.ad != null) {
            if (item.ad.isBannerAd()) {
                TabAdAdapter ad = new TabAdAdapter(getActivity(), adListener);
                ad.updateItem(item);
                return ad;
            }
            if (item.ad.isNativeAd()) {
                TabNativeAdAdapter ad = new TabNativeAdAdapter(getActivity(), adListener);
                ad.updateItem(item);
                return ad;
            }
            if (item.ad.isImageAd()) {
                return new TabAdImageAdapter(getActivity(), item, adListener);
            }
            return null;
        }
        // Each content kind needs its list to be non-null; an item matching none of the checks
        // returns null and the caller leaves it out.
        if (item.isMusic() && item.musicThemes != null) {
            return new TabMusicAdapter(getContext(), item);
        }
        if (item.isMenu() && item.contentItems != null) {
            // The menu adapter gets a fresh list copied from contentItems.
            return new TabMenuAdapter(getContext(), new ArrayList<>(item.contentItems));
        }
        if (item.isNovel() && item.contentItems != null) {
            return new TabNovelAdapter(getContext(), item);
        }
        if (item.isContent() && item.contentItems != null) {
            return new TabContentAdapter(getContext(), item);
        }
        return null;
    }

    /**
     * A banner opens its native page, or its link as a web page.
     */
    private void openBanner(Banner banner) {
        // A native page takes precedence; with neither a page nor params the tap does nothing.
        if (banner.page != null) {
            IntentNavigator.openNativePage(getContext(), banner.page);
        } else if (!TextUtils.isEmpty(banner.params)) {
            IntentNavigator.startActivityWithBundle(getContext(), WebActivity.class,
                    WebActivity.newArguments(WebData.newInstance(banner.params)));
        }
    }

    public void showError(ApiException e) {
        // Before any section exists the whole screen shows the error with its retry; once content
        // is shown, the failure is only a toast and the content stays.
        if (sections.isEmpty()) {
            loadingLayout.showError(e);
        } else {
            ToastUtil.showApiError(e);
        }
    }

    public void showRecommend(boolean first, List<Album> list, boolean hasMore) {
        if (first) {
            // A first page replaces the list and later pages append; a null page adds nothing but
            // still refreshes the footer, which gets (true, false) when more pages remain.
            recommendAdapter.albums.clear();
        }
        if (list != null) {
            recommendAdapter.albums.addAll(list);
        }
        recommendAdapter.notifyDataSetChanged();
        // The footer shows its "no more" hint only in the state (false, true).
        loadMoreAdapter.setLoadState(hasMore, !hasMore);
    }

    public void showRecommendError(ApiException e) {
        // An error sets the same footer state as when more pages remain.
        loadMoreAdapter.setLoadState(true, false);
        ToastUtil.showApiError(e);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Saved so sections created by a later showHome start autoplay only when the fragment is
        // visible.
        shown = visible;
        for (HomeDelegateAdapter.Adapter section : sections) {
            if (visible) {
                section.startBannerAutoPlay();
            } else {
                section.stopBannerAutoPlay();
            }
        }
    }

    /**
     * The recommended albums, two a row; a tap opens the album's page.
     */
    class RecommendAdapter extends HomeDelegateAdapter.Adapter<RecommendAdapter.AlbumHolder> {
        final List<Album> albums = new ArrayList<>();

        @Override
        public LayoutHelper createLayoutHelper() {
            // Two columns, so position 3 sits in the second column of the second row.
            return new GridLayoutHelper(2);
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_content_l, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            Album album = albums.get(position);
            ImageLoader.loadImageNoPlaceholder(getContext(), holder.cover, album.coverUrl);
            holder.name.setText(album.name);
            holder.itemView.setOnClickListener(v -> {
                // The page depends on the album kind: video uses videoDetailUrl, tuwen uses
                // tuwenUrl, and any other album uses musicDetailUrl; an empty URL makes the tap do
                // nothing.
                String url = album.isVideo() ? album.videoDetailUrl
                        : album.isTuwen() ? album.tuwenUrl : album.musicDetailUrl;
                if (!TextUtils.isEmpty(url)) {
                    IntentNavigator.startActivityWithBundle(getContext(), WebActivity.class,
                            WebActivity.newArguments(WebData.newInstance(url).setShareInfo(album.share)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        class AlbumHolder extends RecyclerView.ViewHolder {
            final ImageView cover;
            final TextView name;

            /**
             * Views are looked up once per holder and reused on every bind.
             */
            AlbumHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.ivCover);
                name = itemView.findViewById(R.id.tvName);
            }
        }
    }
}
