/*
 * A web fragment whose title bar gets a right-hand button that opens a popup menu with order,
 * customer-service, share and refresh actions. The popup is inflated on the first tap and reused
 * after that. The order, service and share actions read the app config cached in preferences under
 * "key-app_config" and act only when it is present; refresh acts only when a web helper exists.
 * Every action dismisses the popup afterwards, and onDestroy dismisses and drops it.
 */
package com.soldalin.mpa.ui.webgroup;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.ShareHelper;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.model.web.WebTitleBarConfig;
import com.soldalin.mpa.ui.dialog.CustomPopWindow;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.utils.BundleBuilder;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.utils.Navigator;

public class WebLifeFragment extends WebFragment {

    /**
     * Packs both values into the argument bundle under the keys "webData" and "webTitleBarConfig",
     * so the fragment can be recreated from its arguments alone.
     */
    public static WebLifeFragment newInstance(WebData webdata, WebTitleBarConfig config) {
        WebLifeFragment webFragment = new WebLifeFragment();
        webFragment.setArguments(BundleBuilder
                .create("webData", webdata)
                .put("webTitleBarConfig", config)
                .build());
        return webFragment;
    }

    @Override
    public void setupTitleBar(ToolbarBuilder titleBar) {
        super.setupTitleBar(titleBar);
        // Keeps the parent's title bar setup and only adds the visible right button that opens the
        // popup.
        titleBar.setRightVisible(true)
                .setRightClickListener(v -> showMoreDialog());
    }

    /**
     * Null until the first showMoreDialog call, then reused until onDestroy clears it; the click
     * handlers below are only reachable from its content view, so it is set whenever they run.
     */
    CustomPopWindow moreDialog;

    final void showMoreDialog() {
        // The view is inflated and its four listeners are wired only once; later taps re-show the
        // same window.
        if (moreDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_life_more, null, false);
            moreDialog = new CustomPopWindow.Builder(getActivity())
                    .setContentView(view)
                    .setFocusable(true).setOutsideTouchable(true).create();
            view.findViewById(R.id.tvOrder).setOnClickListener(this::onOrderClick);
            view.findViewById(R.id.tvKefu).setOnClickListener(this::onServiceClick);
            view.findViewById(R.id.tvShare).setOnClickListener(this::onShareClick);
            view.findViewById(R.id.tvRefresh).setOnClickListener(this::onRefreshClick);
        }
        // Anchored to the title bar's right view, the same view that triggered it.
        moreDialog.show(getTitleBar().getRightView());
    }

    private void onOrderClick(View view) {
        AppConfig config = PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class);
        // URL slot 5 of the app config is opened for the order entry
        if (config != null && !TextUtils.isEmpty(config.getUrl(5))) {
            Navigator.openConfigUrl(getActivity(), config, 5);
        }
        moreDialog.dismiss();
    }

    private void onServiceClick(View view) {
        AppConfig config = PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class);
        // A null or empty serviceUrl skips navigation, but the popup still closes.
        if (config != null && !TextUtils.isEmpty(config.serviceUrl)) {
            Navigator.openUrl(getActivity(), config.serviceUrl);
        }
        moreDialog.dismiss();
    }

    private void onShareClick(View view) {
        AppConfig config = PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class);
        // Sharing needs only a non-null config; shareInfo is passed on as is, with the flag false.
        if (config != null) {
            Navigator.share(getActivity(), ShareHelper.fromShareInfo(config.shareInfo, false));
        }
        moreDialog.dismiss();
    }

    private void onRefreshClick(View view) {
        if (getWebHelper() != null) {
            // Refresh runs only when the web helper exists; otherwise the tap just closes the
            // popup.
            getWebHelper().refreshData2(true);
        }
        moreDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy stops the popup window from outliving the fragment's
        // activity, and clearing the field means the next showMoreDialog builds it again.
        if (moreDialog != null) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        super.onDestroy();
    }
}
