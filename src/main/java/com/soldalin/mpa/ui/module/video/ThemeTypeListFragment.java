/*
 * Shows a two-column grid of video templates for one theme type, with a footer that reloads the
 * app config and opens a config page. Choosing a type stores it in the presenter and refreshes the
 * list. When the host ThemeTypesActivity is not in browse mode, the template currently in
 * LayersManager is marked with a check. Tapping an item opens the detail screen with request code
 * 273. Pay, login-refresh and share events registered on EventBus reload the list without a full
 * refresh.
 */
package com.soldalin.mpa.ui.module.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.model.ThemeType;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.event.PayEvent;
import com.soldalin.mpa.model.event.RefreshLoginViewEvent;
import com.soldalin.mpa.model.event.ShareSuccessEvent;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(ThemeTypeListPresent.class)
public class ThemeTypeListFragment extends BaseListFragment<VideoTemplate, ThemeTypeListPresent> {


    @Override
    public int getLayoutId() {
        // Registered here and unregistered in onDestroy, so the three subscribe methods receive
        // events only in between.
        EventBus.getDefault().register(this);
        return R.layout.fragment_list_theme_type;
    }

    @Override
    protected void onRestoreState(Bundle savedState) {

    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<VideoTemplate> dataList) {
        // The host is cast to ThemeTypesActivity. Select mode is read once when the adapter is
        // built, not on each bind.
        boolean isSelectMode = getActivity() != null && !((ThemeTypesActivity) getActivity()).isBrowseMode;
        CommonAdapter adapter = new CommonAdapter<VideoTemplate>(getContext(), R.layout.item_theme_type_video, dataList) {

            @Override
            protected void convert(ViewHolder holder, VideoTemplate item, int position) {
                holder.setText(R.id.tv_name, item.name);
                ImageLoader.loadRoundedCornersEight(mContext, (ImageView) holder.getView(R.id.iv_poster), item.cover);
                boolean isSelect = false;
                // The check mark and the selected name appear only in select mode and only on the
                // LayersManager template.
                if (isSelectMode && item.equals(LayersManager.getInstance().getTemplate())) {
                    isSelect = true;
                }

                // The lock flag follows isLock no matter which mode is active.
                holder.setVisible(R.id.iv_flag, item.isLock());
                holder.setSelected(R.id.tv_name, isSelect);
                holder.setVisible(R.id.iv_check, isSelect);

                holder.getView(R.id.cv_item).setOnClickListener(v -> onItemClick(item, v));

            }

            private void onItemClick(VideoTemplate item, View v) {
                // Clicks that arrive after the fragment has left its activity are ignored.
                if (getActivity() == null) return;
                IntentNavigator.startActivityWithBundleForResult(getActivity(), ThemeDetailActivity.class, ThemeDetailActivity.buildExtras(item, false), 273);
            }

        };

        View footer = LayoutInflater.from(getContext()).inflate(R.layout.item_theme_type_load_more, recyclerView, false);

        // The wrapper keeps the footer after the template items. The wrapper, not the inner
        // adapter, is returned to the list.
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);

        footer.setOnClickListener(this::reloadData);

        wrapper.addFooterView(footer);

        return wrapper;
    }

    @Override
    public int getEmptyImageRes(ListConfig fragmentConfig) {
        return R.drawable.listgroup_empty_state_small;
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // These padding values are raw pixels, not dp.
        recyclerView.setPadding(18, 0, 18, 0);
    }

    private void reloadData(View v) {
        // The presenter hides this loading indicator on success and on error.
        showLoading();
        getPresenter().loadConfigAndOpen(20);
    }

    public void selectThemeType(ThemeType themeType) {
        // The same type id skips the refresh. If both the current and the new type are null, the
        // check still falls through, and the refresh then gets the presenter's fixed no-type
        // response.
        if (getPresenter().getThemeType() != null && themeType != null && getPresenter().getThemeType().id.equals(themeType.id)) {
            return;
        }
        getPresenter().setThemeType(themeType);
        refreshData(true);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        if (event.isSuccess) {
            refreshData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLoginEvent(RefreshLoginViewEvent event) {
        if (event.isActivityRefresh()) {
            refreshData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccess(ShareSuccessEvent event) {
        if (event.isRefreshTheme) {
            refreshData(false);
        }
    }

    @Override
    protected void initListeners() {}

    @Override
    protected void initView(View view) {}

}
