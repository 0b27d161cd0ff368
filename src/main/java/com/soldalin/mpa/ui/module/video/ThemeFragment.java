/*
 * Shows a horizontal list of video templates, each with a theme. The list's adapter calls back
 * into this fragment to apply a theme through the presenter, pick a template in LayersManager,
 * open details, or check for updates. A template picked on the theme-type screen (request 275,
 * result 272) or the detail screen (request 276, RESULT_OK) is held in pendingTemplate until
 * handlePendingTemplate applies it. After each data load, the list scrolls to the presenter's
 * selected index, or applies the presenter's default template once if there is none. Pay and share
 * events registered on EventBus reload the list.
 */
package com.soldalin.mpa.ui.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.soldalin.mpa.R;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.layers.ThemeManager;
import com.soldalin.mpa.util.BundleBuilder;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.model.UpdateInfo;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.model.event.PayEvent;
import com.soldalin.mpa.model.event.ShareSuccessEvent;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.mpa.ui.loading.LoadingLayoutProvider;
import com.soldalin.mpa.ui.module.update.VersionActivity;
import com.soldalin.mpa.ui.module.update.UpdateManager;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(ThemePresent.class)
public class ThemeFragment extends BaseListFragment<VideoTemplate, ThemePresent> implements RefreshableFragment {
    private ThemeAdapter adapter;
    private View tipView;
    /**
     * Set only by onActivityResult, and only to a template that differs from the current one in
     * LayersManager. handlePendingTemplate consumes it and clears it.
     */
    private VideoTemplate pendingTemplate;

    /**
     * Set by onThemeSelected when the chosen theme differs from the LayersManager theme, read by
     * the adapter, and reset by clearThemeChanged.
     */
    private boolean themeChanged = false;

    public static ThemeFragment newInstance(VideoTemplate videoTemplate) {
        ThemeFragment fragment = new ThemeFragment();
        // ThemePresent.readArguments reads the "videoTemplate" key to get the default template.
        fragment.setArguments(BundleBuilder.create("videoTemplate", videoTemplate).build());
        return fragment;
    }

    @Override
    protected void initView(View view) {
        tipView = view.findViewById(R.id.heard_tip);
    }

    @Override
    protected void initListeners() {
        clicksById(R.id.tv_next)
                .subscribe(this::onNextClick);

        clicksOf(tipView)
                .subscribe(this::openThemeTypes);
    }

    @Override
    public int getLayoutId() {
        // EventBus registration happens here and is undone in onDestroy. That pairing lets
        // onPayEvent and onShareSuccess receive events while the fragment lives.
        EventBus.getDefault().register(this);
        return R.layout.fragment_list_theme;
    }

    @Override
    protected void onRestoreState(Bundle savedState) {

    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<VideoTemplate> dataList) {
        this.adapter = new ThemeAdapter(getContext(), dataList) {

            @Override
            public void applyThemeSelection(VideoTheme theme, VideoTheme oldSelectTheme, ProgressCallback progressCallback) {
                // The presenter loads the theme and then calls onThemeSelected and the progress
                // callback's onComplete.
                getPresenter().applyTheme(theme, oldSelectTheme, progressCallback);
            }

            @Override
            public boolean isThemeChanged() {
                return themeChanged;
            }

            @Override
            public void openDetail(VideoTemplate template) {
                // The detail screen's result comes back through onActivityResult with request code
                // 276.
                IntentNavigator.startActivityWithBundleForResult(getActivity(), ThemeDetailActivity.class, ThemeDetailActivity.buildExtras(template, false), 276);
            }

            @Override
            public void loadPageAt(int position) {
                updateItems(position, 1);
            }

            @Override
            public void setPreviewLoading(boolean isShow) {
                // Only the preview shows this loading; the main screen's video tab has none.
                if (getActivity() instanceof PreviewActivity) {
                    if (isShow) {
                        ((PreviewActivity) getActivity()).showLoading();
                    } else {
                        ((PreviewActivity) getActivity()).hideLoading();
                    }
                }
            }

            @Override
            public void selectTemplate(VideoTemplate template) {
                // Tapping the template already set in LayersManager does nothing.
                if (template.equals(LayersManager.getInstance().getTemplate())) {//点当前模板
                    return;
                }

                // In the preview, the template is applied and the theme tab shown before
                // LayersManager records it. On other hosts only LayersManager is updated.
                if (getActivity() instanceof PreviewActivity) {
                    ((PreviewActivity) getActivity()).applyTemplate(template);

                    ((PreviewActivity) getActivity()).showThemeTab();
                }

                LayersManager.getInstance().setTemplate(template);
            }

            @Override
            public void onUpdateClick() {
                // On that channel the market opens, and the update check and version screen are
                // skipped.
                if (ChannelUtils.isChannel("google play")) {
                    IntentNavigator.openMarket(getContext(), "com.android.vending");
                    return;
                }
                UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
                // A download past INIT opens the version screen directly, with no network check.
                if (updateInfo != null && updateInfo.version != null && !updateInfo.version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
                    IntentNavigator.startActivityWithAnimation(getContext(), VersionActivity.class, null, 2130771984, 0);
                    return;
                }
                // Loading shown here is hidden by the presenter's checkVersion on every outcome.
                ThemeFragment.this.showLoading();
                getPresenter().checkVersion();
            }
        };
        return adapter;
    }

    /**
     * 点击下一步
     */
    private void onNextClick(Void aft) {
        // Outside PreviewActivity the next button does nothing. Inside it, the theme tab is shown
        // only when checkTemplateLoaded returns false.
        if (!(getActivity() instanceof PreviewActivity)) return;
        if (!((PreviewActivity) getActivity()).checkTemplateLoaded()) {
            ((PreviewActivity) getActivity()).showThemeTab();
        }

    }

    @Override
    public int getEmptyImageRes(ListConfig fragmentConfig) {
        // With an empty list, pull-to-refresh and load-more are both turned off.
        fragmentConfig.setRefreshAndLoadMore(false, false);
        return R.drawable.listgroup_empty_state_small;
    }

    @Override
    public LoadingLayoutProvider createLoadingHelper() {
        return new LoadingLayoutProvider() {
            @Override
            public void onReload() {
                //无数据时，需要刷新数据
                refreshData(true);
            }
        };
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The tip starts hidden. onDataLoaded decides its visibility after a fresh load.
        tipView.setVisibility(View.GONE);
    }


    /**
     * Returns true when a pending template was applied. The field is cleared in both cases, so one
     * activity result is applied at most once.
     */
    public boolean handlePendingTemplate() {
        boolean handled = true;
        if (pendingTemplate != null) {
            checkAndChangeModel(pendingTemplate, true);
        } else {
            handled = false;
        }

        pendingTemplate = null;

        return handled;
    }


    public static void setResultTemplate(Activity activity, VideoTemplate selectTemplate) {
        Intent intent = new Intent();
        // The extras key is the VideoTemplate class name, the same key onActivityResult reads.
        // Result code 272 matches the theme-type branch there.
        intent.putExtras(BundleBuilder.create(VideoTemplate.class.getName(), selectTemplate).build());
        activity.setResult(272, intent);
    }


    private void checkAndChangeModel(VideoTemplate template, boolean isNextAction) {
        Logger.debug("load theme checkAndChangeModel");

        // changeToTemplate returns the template's position, which is then scrolled to after the
        // list redraws.
        int selectIndex = adapter.changeToTemplate(template, isNextAction);

        notifyDataChanged();
        moveToPosition(selectIndex);
    }

    private void openThemeTypes(Void nil) {
        IntentNavigator.startFragmentActivityForResult(this, ThemeTypesActivity.class, ThemeTypesActivity.buildExtras(false), 275);
    }

    public void onThemeSelected(VideoTheme theme, VideoTheme oldTheme, boolean isNextAction) {
        // isNextAction comes from the load result's jumpRightNow. When it is false, the theme
        // loaded but no selection flag moves.
        if (isNextAction) {
            if (!theme.equals(LayersManager.getInstance().getTheme())) {
                themeChanged = true;
            }

            // The isSelect flag moves from the old theme to the new one, so at most these two
            // flags change.
            if (oldTheme != null) {
                oldTheme.isSelect = false;
            }
            theme.isSelect = true;

            notifyDataChanged();
        }
    }

    @Override
    public void refresh() {
        notifyDataChanged();
    }

    @Override
    public void clearThemeChanged() {
        themeChanged = false;
    }


    public void showAlertDialog() {
        ConfirmDialog dialog = ConfirmDialog.create(getContext());
        dialog.setTitle(R.string.tip);
        dialog.setMessage(R.string.tip_has_purchased);
        dialog.build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The && operators bind tighter than ||. For example, request 275 with result 272 passes,
        // and request 276 with RESULT_OK passes, but request 276 with result 272 does not.
        if ((requestCode == 275 && resultCode == 272) || requestCode == 276 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                VideoTemplate selectTemplate = (VideoTemplate) data.getExtras().getSerializable(VideoTemplate.class.getName());
                if (selectTemplate != null && !selectTemplate.equals(LayersManager.getInstance().getTemplate())) {
                    pendingTemplate = selectTemplate;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {

        if (event.isSuccess) {
            //刷新模板和主题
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
    public void onDataLoaded(boolean isFresh, List<VideoTemplate> dataList) {
        super.onDataLoaded(isFresh, dataList);

        if (isFresh && tipView != null) {
            // The tip shows after a fresh load only when ThemeManager reports that all themes are
            // available.
            tipView.setVisibility(ThemeManager.getInstance().getHasAllThemes() ? View.VISIBLE : View.GONE);
        }

        // A selected index of 0 or more means buildResponse matched a theme. A negative index
        // falls back to the presenter's default template, which is applied once and then cleared
        // so later loads skip it.
        if (getPresenter().getSelectedIndex() >= 0) {
            getRecyclerView().scrollToPosition(getPresenter().getSelectedIndex());
        } else {
            if (getPresenter().getDefaultTemplate() != null) {
                checkAndChangeModel(getPresenter().getDefaultTemplate(), true);
                getPresenter().clearDefaultTemplate();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
