/*
 * Adds a leave flow to the web video album screen that depends on whether a share has succeeded.
 * An EventBus share-success event sets a flag. showLeaveDialog then either goes straight to the
 * main activity with its home arguments, or shows a confirm dialog offering home or stay. A
 * page-load listener, attached after the parent builds its web view, starts playback once: on the
 * first report that loading happened.
 */
package com.soldalin.mpa.ui.webgroup;

import android.os.Bundle;
import android.view.View;

import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.model.event.ShareSuccessEvent;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.module.MainActivity;
import com.soldalin.mpa.util.IntentNavigator;

import org.greenrobot.eventbus.Subscribe;

/**
 * 作品发布落地页 Activity，增加离开dialog，分享过后离开直接回到首页
 */
public class PublishWebVideoAlbumActivity extends WebVideoAlbumActivity {

    /**
     * Set only by onShareSuccess and never reset here. After any successful share, every later
     * leave skips the dialog.
     */
    private boolean shared;
    /**
     * Lets the page-load listener call startPlay only the first time hasLoading is true, so later
     * load reports do not restart playback.
     */
    private boolean pendingLoad;

    public PublishWebVideoAlbumActivity(){
        shared = false;
        pendingLoad = true;
    }

    @Override
    protected void initWebView(Bundle savedInstanceState, View parent) {
        super.initWebView(savedInstanceState, parent);
        // The listener is attached only after super.initWebView returns, and only if the parent
        // produced a helper.
        if(getWebVideoHelper() != null){
            getWebVideoHelper().setPageLoadListener(this::onWebStateChanged);
        }
    }

    @Subscribe
    public void onShareSuccess(ShareSuccessEvent event){
        shared = true;
    }

    private void onWebStateChanged(boolean hasLoading, boolean loadingStarted) {
        if(hasLoading && this.pendingLoad) {
            this.pendingLoad = false;
            startPlay();
        }
    }

    @Override
    public void showLeaveDialog(String content){
        if(shared){
            IntentNavigator.startActivityWithBundle(this, MainActivity.class, MainActivity.newHomeArguments());
        }else {
            ConfirmDialog dialog = ConfirmDialog.create(this);
            dialog.setTitle(2131624078);
            dialog.setContent(2131624079);
            dialog.setRightText(2131624080);
            // The left button leaves for home. The right button, "stay", calls startPlay to resume
            // playback instead of only dismissing.
            dialog.setLeftClickListener(this::onGoHomeClick);
            dialog.setRightClickListener(this::onStayClick);
            dialog.build().show();
        }
    }

    private void onGoHomeClick(View v){
        IntentNavigator.startActivityWithBundle(this, MainActivity.class, MainActivity.newHomeArguments());
    }

    private void onStayClick(View v){
        startPlay();
    }

    @Override
    protected void setupTitleBar(ToolbarBuilder builder) {
        super.setupTitleBar(builder);
        builder.setLeftIcon(2131165376);
    }

    @Override
    public void onDataReady(WebData webData) {
        super.onDataReady(webData);
        if(webData != null){
            // Flags the data after the parent has handled it, so the parent's handling sees the
            // data as it arrived.
            webData.setLaunchChildOtherPage(true);
        }
    }
}
