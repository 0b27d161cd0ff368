/*
 * Shows theme categories as a tab strip above a `SeniorTypeListFragment` that lists the themes of
 * the selected category; full style uses a one-row grid instead of a horizontal list.
 * `loadThemeTypes` asks the presenter, which refills its list and calls back `onThemeTypesLoaded`.
 * On success the fragment is attached before the strip is built, because binding the selected tab
 * calls `typeListFragment.selectType`. Selection lives in `ThemeType.isSelect` on the presenter's
 * list, and the `LoadingLayout` offers a retry that reruns the load.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.utils.BundleBuilder;
import com.soldalin.mpa.model.ThemeType;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.ui.titlebar.ToolbarIcons;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.loading.LoadingLayout;
import com.soldalin.mpa.ui.loading.RetryListener;

import nucleus.factory.RequiresPresenter;

/**
 * 选辑－视频主题选择页面
 */
@RequiresPresenter(SeniorThemeTypePresent.class)
public class SeniorThemeTypeActivity extends BaseActivity<SeniorThemeTypePresent> {

    private RecyclerView themeList;
    private LoadingLayout loadingView;
    /**
     * Chooses between the grid layout with `item_headline_type_full` and the horizontal list with
     * `item_headline_type`.
     */
    private boolean isFullStyle;
    private RecyclerView.Adapter themeAdapter;
    private LinearLayoutManager layoutManager;
    private SeniorTypeListFragment typeListFragment;


    public static Bundle albumTypeArgs(boolean isFullStyle) {
        // Read by `parseArguments`, which falls back to false when the key or the bundle is
        // missing.
        return BundleBuilder.create("isFullStyle", isFullStyle).build();
    }

    @Override
    public void parseArguments(Bundle args) {
        isFullStyle = args != null ? args.getBoolean("isFullStyle", false) : false;
    }

    @Override
    protected void initToolbar(ToolbarBuilder toolbarBuilder) {
        toolbarBuilder.setLeftIcon(ToolbarIcons.backIcon()).setTitle(R.string.title_theme_senior_list);
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_head_types, container, false);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View rootView) {
        // Wraps the content area; retry repeats the same presenter load.
        loadingView = new LoadingLayout(findView(R.id.rlContent), new RetryListener() {
            @Override
            public void onRetry() {
                loadThemeTypes();
            }
        });
    }

    private void initThemeList() {
        // Built only once. The adapter is given the presenter's list, which the presenter refills
        // in place on later loads.
        if (layoutManager == null || themeList == null) {
            themeList = findView(R.id.rvList);
            if (isFullStyle) {
                // Span count equals the number of types so all tabs fit in one row, e.g. 4 types
                // give 4 columns.
                layoutManager = new GridLayoutManager(this, getPresenter().getThemeTypes().size());
            } else {
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            }
            themeList.setLayoutManager(layoutManager);
            int id = isFullStyle ? R.layout.item_headline_type_full : R.layout.item_headline_type;
            themeAdapter = new CommonAdapter<ThemeType>(this, id, getPresenter().getThemeTypes()) {

                // Starts at 0 to match the presenter marking the first type selected.
                private int selectedPosition = 0;

                @Override
                protected void convert(ViewHolder holder, ThemeType type, int position) {
                    TextView titleView = holder.getView(R.id.tvTitle);
                    // Every bind of the selected tab pushes it to the fragment, so each full
                    // rebind reloads the theme grid.
                    if (type.isSelect) {
                        if (typeListFragment != null) typeListFragment.selectType(type);
                    }
                    titleView.setText(type.name);
                    titleView.setSelected(type.isSelect);
                    holder.setVisible(R.id.indicator, type.isSelect);

                    titleView.getPaint().setFakeBoldText(type.isSelect);
                    // Clears the old flag, marks this tab, centers it and rebinds; the rebind is
                    // what hands the new type to the fragment.
                    titleView.setOnClickListener(v -> {
                        getData().get(selectedPosition).isSelect = false;
                        getData().get(position).isSelect = true;
                        selectedPosition = position;
                        centerItem(position);
                        refreshList();

                    });
                }
            };

            themeList.setAdapter(themeAdapter);

        }
    }


    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadThemeTypes();
    }


    /**
     * 使某一项条目居中
     *
     * @param position 条目下标
     */
    public void centerItem(int position) {
        // Does nothing before the strip exists. Otherwise it reads the left edge of the child at
        // index position - first and of the child at index last - position, then scrolls by half
        // their difference, e.g. edges 300 and 100 scroll 100 px.
        if (layoutManager == null) return;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int l1 = themeList.getChildAt(position - firstPosition).getLeft();
        int l2 = themeList.getChildAt(lastPosition - position).getLeft();
        themeList.scrollBy((l1 - l2) / 2, 0);//微调距离满足居中
    }


    private void loadThemeTypes() {
        getPresenter().loadThemeTypes(loadingView);
    }

    public void onThemeTypesLoaded(boolean succeed, ApiException error) {
        if (succeed) {
            // Each success replaces the fragment with a new one. `executePendingTransactions`
            // commits it at once so it is attached before the strip binds rows that call into it.
            typeListFragment = new SeniorTypeListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, typeListFragment)
                    .commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            initThemeList();
            refreshList();
            loadingView.hideLoading();
        } else {
            // Shows the error with the retry action from `bindViews`.
            loadingView.showError(error);
        }
    }


    public void refreshList() {
        // Needs `initThemeList` to have run, since `themeAdapter` is only created there.
        themeAdapter.notifyDataSetChanged();
    }
}
