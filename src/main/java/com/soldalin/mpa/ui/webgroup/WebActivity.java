/*
 * Hosts a BaseWebController-driven page inside an activity, configured by a serialized WebData
 * read from the extras under "data". setupTitleBar and initWebView both rely on parseExtras having
 * set webData. Without it, the title bar step finishes the activity and initWebView creates no
 * controller. The anonymous controller routes loading, upload, title, location and app-config
 * callbacks back into this activity or its WebPresent presenter. Sharing and back navigation go
 * through the controller's web bridge. The activity registers on the default EventBus in onCreate
 * and unregisters in onDestroy, forwarding gallery, pay, puzzle, theme, music and refresh events
 * to the controller while it exists.
 */
package com.soldalin.mpa.ui.webgroup;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldalin.mpa.component.analytics.AdReporter;
import com.soldalin.mpa.ui.titlebar.DefaultTitleBar;
import com.soldalin.mpa.ui.titlebar.RightTextTitleBar;
import com.soldalin.mpa.ui.titlebar.TitleBar;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.LoginEvent;
import com.soldalin.mpa.model.event.PayEvent;
import com.soldalin.mpa.model.event.PuzzleEvent;
import com.soldalin.mpa.model.event.RefreshLoginViewEvent;
import com.soldalin.mpa.model.event.RefreshWebData;
import com.soldalin.mpa.model.event.SeniorThemeEvent;
import com.soldalin.mpa.model.event.ShareCountEvent;
import com.soldalin.mpa.model.event.UploadMusicEvent;
import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.model.web.WebLocation;
import com.soldalin.mpa.model.web.WebTitleBarConfig;
import com.soldalin.mpa.repository.ShareHelper;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.WindowConfig;
import com.soldalin.mpa.ui.module.UploadImagesPresent;
import com.soldalin.mpa.util.BundleBuilder;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.StringCache;
import com.soldalin.mpa.logging.Logger;

import java.io.Serializable;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(WebPresent.class)
public class WebActivity extends BaseActivity<WebPresent> {

    /**
     * Null until initWebView runs with a non-null webData, and null again after onDestroy releases
     * it. That is why the event and lifecycle handlers check it.
     */
    public BaseWebController webHelper;
    public WebData webData;

    /**
     * Handed to the controller inside initWebView, so a subclass must call setJsListener before
     * super.initWebView for it to take effect.
     */
    public BaseWebController.BridgeListener jsListener;

    /**
     * Stays null when the WebData hides the title bar. The callbacks that update the title check
     * for this.
     */
    public TitleBar titleBar;
    /**
     * Replaced by each title reported in onPageStarted. A news share uses it as the share title
     * and content when it builds its own ShareInfo.
     */
    public String title = "魔力相册";

    public static Bundle newArguments(WebData webData) {
        // The "data" key must match the one parseExtras reads back.
        Bundle args = BundleBuilder.of("data", webData).build();
        return args;
    }

    public void setJsListener(BaseWebController.BridgeListener jsListener) {
        this.jsListener = jsListener;
    }

    public void setWebData(WebData data){
        // Each assignment copies isShowForceClose into showClose, so the bar starts with a close
        // button only when force close was requested. onForceClose can turn it on later.
        if(data != null){
            data.setShowClose(data.isShowForceClose());
        }
        this.webData = data;
    }

    @Override
    protected void onInitPresenter() {
    }

    @Override
    public void parseExtras(Bundle extras) {
        setWebData((WebData) extras.getSerializable("data"));
    }

    @Override
    protected void onInitExtras(Bundle extras) {
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        LinearLayout linearLayout = new LinearLayout(this);
        // Both -1 values are MATCH_PARENT, so the container fills its parent in both directions.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return linearLayout;
    }

    @Override
    public void configureFlags(WindowConfig config) {
        super.configureFlags(config);
        // Only a non-null WebData with fullscreen set adds the flag.
        if (webData != null && this.webData.isFullscreen()) {
            config.addFlag(WindowConfig.Flag.FULLSCREEN);
        }
    }

    @Override
    protected void setupTitleBar(ToolbarBuilder builder) {
        if(webData == null) {
            // With no WebData there is nothing to display, so the activity closes instead of
            // building an empty bar.
            finish();
            return;
        }
        if (webData.isHindTitleBar()) {
            return;
        }
        // Right-text mode picks a different bar type. In onRightClick it also turns the right
        // button from share into opening the right page.
        if(!webData.isRightTextMode()){
            titleBar = DefaultTitleBar.create(webData.isShowClose());
        }else {
            titleBar = RightTextTitleBar.create(webData.isShowClose());
        }
        builder.setTitleBar(titleBar);
        builder.setTitle(webData.getTitle());
        builder.setRightImage(webData.getRightImageRes());
        builder.setRightText(webData.getRightText());
        // The right button shows in right-text mode or when either share flag is set. For example,
        // a WebData with only isNewsShare true still gets a share button.
        builder.setShowRight(webData.isRightTextMode() || webData.isShowShare() || webData.isNewsShare());
        builder.setLeftClickListener(this::onCloseClick);
        builder.setRightClickListener(this::onRightClick);
    }

    private void onCloseClick(View v){
        // Puzzle pages and pages that show a close button go through onBackPressed, so the page or
        // its history can handle back first. Otherwise the left button closes the activity
        // outright.
        if(webData.isPuzzle()){
            onBackPressed();
        }else if(webData.isShowClose()){
            onBackPressed();
        }else {
            finish();
        }
    }

    private void onRightClick(View v){
        if(!webData.isRightTextMode()){
            shareContent();
        }else {
            openRightPage();
        }
    }

    /**
     * Chooses the share source in a fixed order. First a ShareInfo preset in WebData, then, for
     * news shares, one built from the current title and URL, and finally one requested from the
     * page through the getShareInfo bridge handler. Each path tags tempData with the same string
     * that onShareCountEvent checks for.
     */
    protected void shareContent(){
        if(webData == null){
            return;
        }
        AdReporter.of("all_share").report();
        if(webData.getShareInfo() != null){
            // This writes into the ShareInfo object held by webData itself, so the tag stays on it
            // for later shares.
            webData.getShareInfo().tempData = "share_wx_timeline";
            IntentNavigator.shareEntity(this, ShareHelper.fromWebData(webData));
        }else if(webData.isNewsShare()){
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.content = shareInfo.title = title;
            shareInfo.link = getWebHelper().getCurrentUrl();
            shareInfo.tempData = "share_wx_timeline";
            IntentNavigator.shareEntity(this, ShareHelper.fromShareInfo(shareInfo, true));
        }else {
            webHelper.getWebBridge().callHandler("getShareInfo", "", s -> onShareInfo(s));
        }
    }

    private void onShareInfo(String data){
        // The page replies with JSON. A ShareInfo whose isNull() is true falls back to the
        // presenter's default share only when the WebData needs a default share. A null parse
        // result, or an isNull() result without that flag, shares nothing.
        ShareInfo shareInfo = new com.google.gson.Gson().fromJson(data, ShareInfo.class);

        if (shareInfo != null && shareInfo.isNull()
                && this.webData.isNeedDefaultShare()) {
            showLoading();
            getPresenter().requestDefaultShare();
        } else if (shareInfo != null && !shareInfo.isNull()) {
            shareInfo.tempData = "share_wx_timeline";
            IntentNavigator.shareEntity(this, ShareHelper.fromShareInfo(shareInfo, true));
        }
    }

    public void openRightPage(){
        if(webData == null){
            return;
        }
        // Opens another instance of this activity for the right-side data, so that page gets its
        // own title bar and controller.
        IntentNavigator.startActivityWithBundle(this, WebActivity.class, newArguments(webData.getRightData()));
    }

    @Override
    protected void initWebView(Bundle savedInstanceState, View parent) {
        if (webData == null) {
            return;
        }
        // Controller callbacks map onto the activity. Pay loading toggles the loading view.
        // Uploads open the image picker with request code 9090, which onActivityResult handles. A
        // loaded URL reveals the close button. Page start updates the title and calls
        // onTitleChanged. Location and app-config requests go to the presenter.
        webHelper = new BaseWebController(this, webData) {
            @Override
            public void setPayLoading(boolean bPayLoading) {
                if (bPayLoading) {
                    WebActivity.this.showLoading();
                } else {
                    WebActivity.this.hideLoading();
                }
            }

            @Override
            public void doUpload(UploadImage uploadImage) {
                IntentNavigator.openImageUploadForResult(WebActivity.this, uploadImage, 9090);
            }

            @Override
            public void onUrlLoaded() {
                WebActivity.this.onForceClose();
            }

            @Override
            public void onPageStarted(String title) {
                WebActivity.this.title = title;
                if(WebActivity.this.titleBar != null){
                    WebActivity.this.titleBar.setTitle(title);
                }
                WebActivity.this.onTitleChanged(title);
            }

            @Override
            public void requestLocation(WebLocation location) {
                WebActivity.this.getPresenter().startLocation(null,true);
            }

            @Override
            public void requestAppConfig(WebPresent.WebAction action) {
                WebActivity.this.handleWebAction(action);
            }
        };
        // Both listeners are set on the controller before createWebView is called.
        this.webHelper.setBridgeListener(this.jsListener);
        this.webHelper.setTitleBarListener(config -> applyTitleBarConfig(config));
        this.webHelper.createWebView((ViewGroup) parent);
    }

    /**
     * Hook for subclasses. It is called on every page start, after the title field and bar have
     * been updated, and does nothing here.
     */
    public void onTitleChanged(String title){}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9090 is the request code doUpload uses. A successful result carries a GalleryEvent in
        // its extras and takes the same path as the bus event. A cancel tells the controller the
        // upload failed. Every other request code is forwarded to the controller.
        if (requestCode == 9090) {
            if (resultCode == RESULT_OK) {
                if (webHelper != null && data != null && data.getExtras() != null) {
                    Serializable serializable = data.getExtras().getSerializable(UploadImagesPresent.EXTRA_GALLERY_EVENT);
                    if (serializable != null) {
                        onGalleryEvent((GalleryEvent) serializable);
                    }
                }
            } else if (webHelper != null && resultCode == RESULT_CANCELED) {
                webHelper.onUploadFail();
            }
        } else if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With clickBackFinish set, page history is ignored and back simply closes the activity.
        if (this.webData != null && this.webData.isClickBackFinish()) {
            finish();
        } else {
            handleBack(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the subscriber
        // methods below receive events for the whole lifetime in between.
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // Paired with the fullscreen window flag that configureFlags adds for the same WebData
        // setting.
        if (webData != null && webData.isFullscreen()) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.log("pay-onDestroy");
        // The controller is released and the field nulled so that any later callback sees null and
        // skips its work. The singleton StringCache is also cleared.
        EventBus.getDefault().unregister(this);
        if (webHelper != null) {
            webHelper.release();
            webHelper = null;
        }
        StringCache.getInstance().clear();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        if (event != null && webHelper != null) {
            webHelper.onUploadImageSuccess(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (webHelper == null) {
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRefreshView(RefreshLoginViewEvent event) {
        // Refreshes page data after login, unless the event asks web views to be skipped, and only
        // while the session is logged in.
        if (!event.ignoreWeb && webHelper != null && UserSession.getInstance().isLoggedIn()) {
            webHelper.refreshData2(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webHelper != null) {
            webHelper.pauseWeb();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        Logger.log("pay-activity.onPayEvent"+event.mParams.describe());
        if (webHelper != null) {
            webHelper.onPayEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPuzzleEvent(PuzzleEvent event) {
        if (event != null && webHelper != null) {
            webHelper.onPuzzleEvent(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webHelper != null) {
            webHelper.resumeWeb();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeniorThemeEvent(SeniorThemeEvent event) {
        if (event != null && webHelper != null) {
            webHelper.onSeniorThemeSelected(event);
        }
    }

    @Subscribe
    public void onShareCountEvent(ShareCountEvent event){
        // Reports the extra timeline-share metric only for events carrying the tag that
        // shareContent stores in tempData.
        if(event.isExtraData("share_wx_timeline")){
            AdReporter.of("all_share_pyq").report();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadMusicSuccess(UploadMusicEvent event) {
        if (event != null && event.music != null && getWebHelper() != null && getWebHelper().getWebBridge() != null) {
            // Sends the uploaded music to the page as JSON through the addUserMusic handler and
            // only logs the reply. WebAlbumActivity overrides this to show a toast as well.
            getWebHelper().getWebBridge().callHandler("addUserMusic", new com.google.gson.Gson().toJson(event.music),
                    msg -> Logger.log("WebAlbumActivity: " + msg));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshWebData event) {
        if (getWebHelper() != null) {
            getWebHelper().refreshData2(true);
        }
    }

    public BaseWebController getWebHelper() {
        return this.webHelper;
    }

    public WebData getWebData() {
        return this.webData;
    }

    public void onForceClose() {
        // Sets showClose on the data as well as on the bar. After this, onCloseClick goes through
        // onBackPressed instead of finishing.
        if(titleBar != null){
            webData.setShowClose(true);
            titleBar.showClose();
        }
    }

    public void handleWebAction(WebPresent.WebAction webAction) {
        getPresenter().processWebAction(this, webAction);
    }

    public void handleBack(String backJSFunction) {
        // The controller gets the first chance to consume back, optionally through a named JS
        // function. If it declines, the web view goes back in its history. Only with no history
        // does the base activity's back run. Calling super avoids re-entering this class's
        // onBackPressed.
        if(!this.webHelper.handleBackEvent(backJSFunction)) {
            if (this.webHelper.getWebBridge().canGoBack()) {
                this.webHelper.getWebBridge().goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void applyTitleBarConfig(WebTitleBarConfig config){
        // Called when the page sends a title bar config. Visibility is applied even if no bar was
        // built, and the config itself only when one exists.
        setTitleBarVisibility(config.showTitleBar() ? View.VISIBLE : View.GONE);
        if (titleBar != null) {
            titleBar.applyConfig(config);
        }
    }
}
