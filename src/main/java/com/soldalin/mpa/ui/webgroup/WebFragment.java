/*
 * Embeds a BaseWebController page in a fragment, built from a WebData and an optional
 * WebTitleBarConfig that newInstance stores in the arguments. The controller is created in
 * createContentView, so it exists from view creation until onDestroy releases it. Its callbacks
 * only toggle loading, start image uploads with request code 9099, and update the title. The title
 * bar is built only when a config was supplied. Its back button walks web history and its more
 * button shares, falling back to the presenter when the page has no share data.
 */
package com.soldalin.mpa.ui.webgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldalin.mpa.ui.titlebar.DefaultTitleBar;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.model.web.WebLocation;
import com.soldalin.mpa.model.web.WebTitleBarConfig;
import com.soldalin.mpa.repository.ShareHelper;
import com.soldalin.mpa.ui.base.BaseFragment;
import com.soldalin.mpa.util.BundleBuilder;
import com.soldalin.mpa.util.IntentNavigator;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(WebFragmentPresent.class)
public class WebFragment extends BaseFragment<WebFragmentPresent> {

    private WebData webData;
    private BaseWebController webHelper;
    private DefaultTitleBar titleBar;
    /**
     * Null when newInstance received none. In that case no title bar is built and visibility is
     * left to the base class.
     */
    private WebTitleBarConfig titleBarConfig;

    public static WebFragment newInstance(WebData webData, WebTitleBarConfig titleBarConfig){
        WebFragment webFragment = new WebFragment();
        // The keys must match those readArguments reads.
        BundleBuilder builder = BundleBuilder.of("webData", webData);
        builder.putSerializable("webTitleBarConfig", titleBarConfig);
        webFragment.setArguments(builder.build());
        return webFragment;
    }

    @Override
    public void readArguments(Bundle args) {
        webData = (WebData) args.getSerializable("webData");
        // Assigned only when present, so a missing config leaves the field null.
        if(args.getSerializable("webTitleBarConfig") != null){
            titleBarConfig = (WebTitleBarConfig) args.getSerializable("webTitleBarConfig");
        }
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        // Location requests, app-config requests and URL-loaded notices are ignored here, unlike
        // in WebActivity.
        webHelper = new BaseWebController(getActivity(), webData){
            @Override
            public void requestLocation(WebLocation location) {

            }

            @Override
            public void requestAppConfig(WebPresent.WebAction action) {
            }

            @Override
            public void setPayLoading(boolean bPayLoading) {
                if(bPayLoading){
                    WebFragment.this.showLoading();
                }else {
                    WebFragment.this.hideLoading();
                }
            }

            @Override
            public void doUpload(UploadImage uploadImage) {
                // Results come back through onActivityResult, which forwards every request code,
                // 9099 included, to the controller.
                IntentNavigator.openImageUploadFromFragment(WebFragment.this, uploadImage, 9099);
            }

            @Override
            public void onUrlLoaded() {

            }

            @Override
            public void onPageStarted(String title) {
                if(WebFragment.this.titleBar != null){
                    WebFragment.this.titleBar.setTitle(title);
                }
            }
        };

        webHelper.setTitleBarListener(config -> applyTitleBarConfig(config));
        webHelper.createWebView(frameLayout);

        return frameLayout;
    }

    @Override
    protected void applyTitleBarVisibility(View contentView) {
        // Initial visibility follows the config from the arguments. Later page configs can change
        // it through applyTitleBarConfig.
        if(titleBarConfig != null){
            setTitleBarVisibility(titleBarConfig.showTitleBar() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setupTitleBar(ToolbarBuilder builder) {
        if(titleBarConfig == null){
            return;
        }
        // Built without a close button. The back and more buttons take their visibility from the
        // config, not from WebData.
        titleBar = DefaultTitleBar.create(false);
        builder.setTitleBar(titleBar);
        builder.setTitle(webData.getTitle());
        builder.setRightImage(webData.getRightImageRes());
        builder.setShowLeft(titleBarConfig.showBackButton());
        builder.setShowRight(titleBarConfig.showMoreButton());
        builder.setLeftClickListener(this::onBackClick);
        builder.setRightClickListener(this::onMoreClick);
    }

    private void applyTitleBarConfig(WebTitleBarConfig config){
        setTitleBarVisibility(config.showTitleBar() ? View.VISIBLE : View.GONE);
        if (titleBar != null) {
            titleBar.applyConfig(config);
        }
    }

    private void onBackClick(View v){
        handleBack(null);
    }

    private void onMoreClick(View v){
        share();
    }

    private void share(){
        // Uses WebData's ShareInfo if present. Otherwise it asks the page through the getShareInfo
        // bridge handler.
        if(webData.getShareInfo() != null){
            IntentNavigator.shareEntity(getActivity(), ShareHelper.fromShareInfo(webData.getShareInfo(), false));
        }else {
            webHelper.getWebBridge().callHandler("getShareInfo", "", this::onShareInfo);
        }
    }

    private void onShareInfo(String data){
        ShareInfo shareInfo = new com.google.gson.Gson().fromJson(data, ShareInfo.class);
        // A ShareInfo whose isNull() is true falls back to the presenter's shareWeb only when
        // WebData needs a default share. A null parse result shares nothing.
        if (shareInfo != null && shareInfo.isNull() && webData.isNeedDefaultShare()) {
            showLoading();
            getPresenter().shareWeb();
        } else if (shareInfo != null && !shareInfo.isNull()) {
            IntentNavigator.shareEntity(getContext(), ShareHelper.fromShareInfo(shareInfo, false));
        }
    }

    @Override
    protected void onInitPresenter() {

    }

    @Override
    protected void onInitExtras(Bundle bundle) {

    }

    public BaseWebController getWebHelper(){
        return webHelper;
    }

    public void handleBack(String backJSFunction){
        // The controller is tried first, then web history. If neither applies, back does nothing
        // here.
        if(!webHelper.handleBackEvent(backJSFunction)){
            if(webHelper.getWebBridge().canGoBack()){
                webHelper.getWebBridge().goBack();
            }
        }
    }

    public void refreshData(){
        // Does nothing before the view is created or after onDestroy has cleared the controller.
        if(getWebHelper() != null){
            getWebHelper().refreshData2(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(webHelper != null){
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onDestroy() {
        if(webHelper != null){
            // Nulling the field makes refreshData and the lifecycle callbacks skip their work
            // after release.
            webHelper.release();
            webHelper = null;
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        if(webHelper != null) {
            webHelper.pauseWeb();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(webHelper != null){
            webHelper.resumeWeb();
        }
    }
}
