/*
 * Adds album-page behavior on top of WebActivity. Before the web view is built, it installs a
 * bridge listener that registers musicInit, uploadMusic, getModelId and saveAlbumRefresh, plus any
 * handlers a subclass adds. It drives the page's music by evaluating named JavaScript functions as
 * the activity pauses and resumes. A paused flag, shared by the lifecycle methods and the
 * musicInit handler, decides whether the page is told to start or pause music. Music upload and
 * bottle-music events are passed to the page's addUserMusic handler.
 */
package com.soldalin.mpa.ui.webgroup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.soldalin.mpa.model.event.SaveBottleMusicEvent;
import com.soldalin.mpa.model.event.UploadMusicEvent;
import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.ui.module.music.MusicActivity;
import com.soldalin.mpa.ui.widget.jsbridge.JsCallback;
import com.soldalin.mpa.ui.widget.jsbridge.JsHandlerRegistry;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.logging.Logger;

import org.greenrobot.eventbus.Subscribe;

public class WebAlbumActivity extends WebActivity {

    /**
     * True from onPause until onResume. When the page calls musicInit while the activity is in the
     * background, it is told to pause rather than start.
     */
    private boolean paused;

    /**
     * Extension point for subclasses. It runs after the four built-in registrations and is empty
     * here.
     */
    protected void registerExtraJsHandlers(JsHandlerRegistry registry){

    }

    @Override
    public void onTitleChanged(String title) {
        super.onTitleChanged(title);
        WebData webData = this.getWebData();
        if (webData != null) {
            // Only a ShareInfo already present in WebData is updated, so later shares use the
            // current page title.
            ShareInfo shareInfo = webData.getShareInfo();
            if (shareInfo != null) {
                shareInfo.title = title;
                this.setWebData(webData.setShareInfo(shareInfo));
            }
        }
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // Without force close, back finishes the activity directly instead of walking the web
        // history; see WebActivity.onBackPressed.
        if (getWebData() != null && !getWebData().isShowForceClose()) {
            this.getWebData().setClickBackFinish(true);
        }
    }

    @Override
    protected void initWebView(Bundle savedInstanceState, View parent) {
        // Must come before super.initWebView, which passes jsListener to the controller.
        this.setJsListener(jsListener -> {
            registerJsHandlers(jsListener);
        });
        super.initWebView(savedInstanceState, parent);
    }

    private void registerJsHandlers(JsHandlerRegistry jsListener) {
        jsListener.registerHandler("musicInit", (data, callback) -> {
            onMusicInit(data, callback);
        });
        jsListener.registerHandler("uploadMusic", (data, callback) -> {
            onUploadMusic(data, callback);
        });
        jsListener.registerHandler("getModelId", (data, callback) -> {
            ToastUtil.showShortMessage("getModelId");
        });
        jsListener.registerHandler("saveAlbumRefresh", (data, callback) -> {
            onSaveAlbum(data, callback);
        });
        registerExtraJsHandlers(jsListener);
    }

    private void onMusicInit(String data, JsCallback callback) {
        // Data and callback are not used. The page learns the state only from which function is
        // evaluated.
        if (!this.paused) {
            this.evaluateScript("androidMusicInit");
        } else {
            this.evaluateScript("appPauseMusic");
        }
    }

    private void onUploadMusic(String data, JsCallback callback) {
        UploadMusic uploadMusic = new com.google.gson.Gson().fromJson(data, UploadMusic.class);
        // Fills defaults when the page leaves fields empty. For example, a body of {} becomes
        // imageType "music" with dir "ml-music/android-upload" before the music screen opens.
        uploadMusic.imageType = !TextUtils.isEmpty(uploadMusic.imageType) ? uploadMusic.imageType : "music";
        uploadMusic.dir = !TextUtils.isEmpty(uploadMusic.dir) ? uploadMusic.dir : "ml-music/android-upload";
        IntentNavigator.startActivityWithBundle(this, MusicActivity.class, MusicActivity.newArguments(uploadMusic));
    }

    private void onSaveAlbum(String data, JsCallback callback) {
        // RESULT_OK reports the save to whatever started this activity for a result.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onPause() {
        // The screen is kept on only while resumed. The page is told to pause music before the
        // parent pauses the web view, and told to play on resume.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.paused = true;
        this.evaluateScript("appPauseMusic");
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.paused = false;
        this.evaluateScript("appPlayMusic");
        super.onResume();
    }

    private void evaluateScript(String method) {
        // Calls a global no-argument page function by loading a javascript: URL; for example,
        // "appPlayMusic" becomes "javascript:appPlayMusic();". Nothing happens when the controller
        // or bridge is absent, such as before initWebView or after onDestroy.
        if (this.getWebHelper() != null && this.getWebHelper().getWebBridge() != null) {
            this.getWebHelper().getWebBridge().loadUrl("javascript:" + method + "();", null);
        }
    }

    @Subscribe
    public void onSaveBottleMusicSuccess(SaveBottleMusicEvent event) {
        if (event != null && this.getWebHelper() != null && this.getWebHelper().getWebBridge() != null) {
            // Sends an empty payload, unlike a music upload, which sends the music as JSON.
            this.getWebHelper().getWebBridge().callHandler("addUserMusic", "",
                    msg -> Logger.log("WebAlbumActivity_onSaveBottleMusicSuccess " + msg));
        }
    }

    @Override
    @Subscribe
    public void onUploadMusicSuccess(UploadMusicEvent event) {
        // Same forwarding as the parent handler, but the page's reply also triggers a toast in
        // onMusicUploadResult.
        if (event != null && event.music != null && this.getWebHelper() != null && this.getWebHelper().getWebBridge() != null) {
            this.getWebHelper().getWebBridge().callHandler("addUserMusic", new com.google.gson.Gson().toJson(event.music), msg -> {
                this.onMusicUploadResult(msg);
            });
        }
    }

    private void onMusicUploadResult(String result) {
        ToastUtil.showShortMessage(this.getString(2131624436));
        Logger.log("WebAlbumActivity: " + result);
    }
}
