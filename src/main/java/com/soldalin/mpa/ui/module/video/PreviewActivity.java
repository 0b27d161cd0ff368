/*
 * Hosts a video preview editor built on a shared LayersManager singleton. Source paths and URIs
 * from the intent go into LayersManager, and the presenter turns them plus a chosen theme into
 * layers. Those layers are attached to the canvas view and driven by a PlayerController. Three tab
 * fragments (theme, music, edit) are switched by a FragmentSwitcher, and most actions are refused
 * with a toast until LayersManager holds layers. Load progress arrives through a presenter
 * callback posted to the UI thread, and canvas readiness toggles the loading image. Returning from
 * publish can tear down and rebuild the canvas view.
 */
package com.soldalin.mpa.ui.module.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.ui.module.mine.LoginGuard;
import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;
import com.soldalin.mpa.util.FragmentSwitcher;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.MediaListUtils;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.model.LoadImageEvent;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.RemoveCanvasEvent;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.BaseFragment;
import com.soldalin.mpa.ui.base.WindowConfig;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.module.viewLayers.LayersVideoViews;
import com.soldalin.mpa.ui.module.viewLayers.MultipleVideosLayerViews;
import com.soldalin.mpa.ui.webgroup.PublishWebVideoAlbumActivity;
import com.soldalin.mpa.ui.webgroup.WebVideoAlbumActivity;
import com.soldalin.mpa.ui.widget.VideoRelativeLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The nucleus annotation binds a PreviewPresent to this activity, reached through getPresenter()
 * for every theme, music and load request.
 */
@RequiresPresenter(PreviewPresent.class)
public class PreviewActivity extends BaseActivity<PreviewPresent> {
    private VideoRelativeLayout videoContainer;
    private MultipleVideosLayerViews videoViews;
    private PlayerController playerController;
    private FragmentSwitcher fragmentPager;
    /**
     * Indices match the fragment order built in initViews: 0 theme, 1 music, 2 edit.
     */
    private TextView[] tabViews = new TextView[3];
    private ImageView musicToggle;
    /**
     * Last readiness reported by the canvas, so only changes update the loading view.
     */
    private boolean canvasReady;
    /**
     * Template held back by applyTemplate while the canvas engine is not yet initialized; cleared
     * once it is applied.
     */
    private VideoTemplate template;

    /**
     * Selection from the FragmentSwitcher goes through setCurrentPage so the same layers check
     * applies as for tab clicks.
     */
    private void onPageSelected(int position) {
        setCurrentPage(position);
    }

    /**
     * Runs when the canvas reports its engine is initialized, replaying a template that
     * applyTemplate stored earlier.
     */
    private void loadPendingTemplate() {
        if (template != null) {
            applyTemplate(template);
        }
    }

    /**
     * When loaded, the progress is hidden and the image made INVISIBLE so it keeps its layout
     * space; when not loaded, only the image is shown again.
     */
    private void setLoadingState(boolean isLoaded) {
        if (isLoaded)
            hideLoading();
        loadingView.setVisibility(isLoaded ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * The prepared listener may fire off the main thread, so the view change is posted to the UI
     * thread.
     */
    private void onCanvasReady(boolean isReady) {
        if (isReady != canvasReady) {
            canvasReady = isReady;
            runOnUiThread(() -> {
                setLoadingState(isReady);
            });
        }
    }

    /**
     * Used by the quit dialog; calls super directly because this class's onBackPressed would open
     * the dialog again.
     */
    private void onBackConfirmed(View view) {
        super.onBackPressed();
    }

    /**
     * Runs after LoginGuard lets the user through. Watermark rendering is switched off in
     * LayersManager for the current canvas. The choice is persisted under "water_" plus uid only
     * for senior VIP users, so updateWaterMarkVisibility restores it next time. Then the views are
     * refreshed, and since isEnabled is now false both watermarks become GONE.
     */
    private void onRemoveWatermark(View view) {
        LayersManager.getInstance().setEnabled(false);
        LayersManager.getInstance().setFinished(true);
        if (UserSession.getInstance().getUserInfo().isVipSenior()) {
            PreferenceCache.getInstance().putBoolean("water_" + UserSession.getInstance().getUserInfo().uid, true);
        }
        updateOrientationViews();
    }

    private void onWaterMarkClick(View view) {
        if (checkTemplateLoaded()) return;
        LoginGuard.guard(this, this::onRemoveWatermark);
    }

    /**
     * Kept in a field so a canvas rebuilt in onActivityResult gets the same listener; nulled in
     * onDestroy.
     */
    private LayersVideoViews.OnPreparedListener preparedListener = isReady -> onCanvasReady(isReady);

    /**
     * The vertical theme is applied straight from the template, while the horizontal tab first
     * fetches its theme through the presenter.
     */
    private void onVerTabClick(View view) {
        if (!verTab.isSelected()) {
            if (LayersManager.getInstance().getTemplate() != null)
                applyTheme(LayersManager.getInstance().getTemplate().getVerVideoTheme(), true);
        }
    }

    /**
     * The presenter's changeTheme loads the horizontal theme and, on success, calls
     * applyTheme(model, false), which clears the canvas and starts the layer load.
     */
    private void onHorTabClick(View view) {
        if (!horTab.isSelected()) {
            if (LayersManager.getInstance().getTemplate() != null) {
                showLoadingMessage(getString(2131624231), true);
                VideoTheme hor = LayersManager.getInstance().getTemplate().getHorVideoTheme();
                getPresenter().changeTheme(hor);
            }
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Index is captured per tab in bindListeners; the clicked view is not needed.
     */
    private void onPageTabClick(int index, View view) {
        setCurrentPage(index);
    }

    /**
     * The request code 18 launch is handled in onActivityResult. The bundle carries the canvas
     * width and player duration, and music is passed only if its file still exists on disk.
     * LayersManager is marked not released before leaving.
     */
    private void onPublishClick(View view) {
        if (checkTemplateLoaded()) return;
        Music music = getPresenter().getMusic2();
        // only pass the music on when its file is still present
        Music publishMusic = TextUtils.isEmpty(music.getMusicPath()) || !new File(music.getMusicPath()).exists() ? null : music;
        LayersManager.getInstance().setreleased(false);
        Bundle e = PublishActivity.createBundle(publishMusic, playerController.getDuration(), videoViews.getWidth());
        IntentNavigator.startActivityWithBundleForResult(this, PublishActivity.class, e, 18);
    }

    /**
     * The load callback is registered first so progress events reach showLoadResult. If either
     * list extra is missing the activity finishes, so later code can rely on LayersManager having
     * sources.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        getPresenter().setLoadCallback(event -> {
            postLoadResult(event);
        });
        ArrayList<String> values = getIntent().getExtras().getStringArrayList("path");
        ArrayList<Uri> uris = getIntent().getExtras().getParcelableArrayList("resultPaths");
        if (values == null || uris == null) {
            finish();
            return;
        }
        LayersManager.getInstance().setSourcePaths(values);
        LayersManager.getInstance().setSourceUris(uris);
    }

    /**
     * Fullscreen is only allowed once layers exist; checkTemplateLoaded shows a toast otherwise.
     */
    private void onFullscreenClick(View view) {
        if (checkTemplateLoaded()) return;
        setFullscreen(true);
    }

    /**
     * Selected state means music on. The flag is pushed to both the text and the video layer so
     * they stay in step; without a text layer nothing changes.
     */
    private void onMusicToggleClick(View view) {
        if (checkTemplateLoaded()) return;
        if (LayersManager.getInstance().getTextLayer() == null) return;
        boolean on = !musicToggle.isSelected();
        musicToggle.setSelected(on);
        LayersManager.getInstance().getTextLayer().setMusicEnabled(on);
        LayersManager.getInstance().getVideoLayer().setMusicEnabled(on);
    }

    /**
     * Layout of the canvas captured by removeCanvas, reused when onActivityResult builds a
     * replacement canvas view.
     */
    private RelativeLayout.LayoutParams savedLayoutParams;

    /**
     * The vertical/horizontal switch only appears when the loaded template has both themes and the
     * editor is visible. The watermark views are then re-evaluated for the new layout.
     */
    private void setEditorVisible(boolean editorVisible) {
        horVerLayout.setVisibility(LayersManager.getInstance().getTemplate() != null && LayersManager.getInstance().getTemplate().hasVerHorTheme() && editorVisible ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(editorVisible ? View.VISIBLE : View.GONE);
        musicLayout.setVisibility(editorVisible ? View.VISIBLE : View.GONE);

        backButton.setVisibility(editorVisible ? View.VISIBLE : View.GONE);
        if (panelView != null) {
            panelView.setVisibility(editorVisible ? View.VISIBLE : View.GONE);
        }
        updateOrientationViews();
    }

    /**
     * EventBus registration happens here, before views exist, and is undone in onDestroy; it
     * delivers GalleryEvent and RemoveCanvasEvent.
     */
    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_video_preview, parent, false);
    }

    /**
     * Keys must match those read in initData ("path", "resultPaths") and initViews
     * ("videoTemplate").
     */
    public static Bundle createArguments(ArrayList<String> path, ArrayList<Uri> uris, VideoTemplate videoTemplate) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path", path);
        bundle.putParcelableArrayList("resultPaths", uris);
        bundle.putSerializable("videoTemplate", videoTemplate);
        return bundle;
    }

    /**
     * The theme tab (index 0) is always reachable. Music and edit tabs need loaded layers;
     * otherwise only the waiting toast is shown.
     */
    private void setCurrentPage(int index) {
        if (LayersManager.getInstance().getLayers() == null && index != 0) {
            checkTemplateLoaded();
            return;
        }
        fragmentPager.showFragment(index);
    }

    /**
     * The watermark is hidden only for a logged-in senior VIP whose stored flag is true;
     * LayersManager's enabled flag is the inverse of that.
     */
    private void updateWaterMarkVisibility() {
        boolean waterMark = false;
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo().isVipSenior()) {
            waterMark = PreferenceCache.getInstance().getBoolean("water_" + UserSession.getInstance().getUserInfo().uid, false);
        }
        LayersManager.getInstance().setEnabled(!waterMark);
        portraitWaterMark.setVisibility(waterMark ? View.INVISIBLE : View.VISIBLE);
        landscapeWaterMark.setVisibility(waterMark ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A failure with its own message shows it. Otherwise totalNum 0 means no video could be
     * selected; for example, currentPos 3 and totalNum 10 fill the formatted load-failure string.
     * Success shows the generic loading text.
     */
    private void showLoadResult(LoadImageEvent event) {
        if (!event.isSuccess) {
            if (!TextUtils.isEmpty(event.message)) {
                showLoadingMessage(event.message, true);
            } else {
                String message = event.totalNum == 0 ? getString(R.string.hint_select_video_fail) : AppContext.getFormattedString(R.string.hint_load_video_fail, event.currentPos, event.totalNum);
                showLoadingMessage(message, true);
            }
        } else {
            showLoadingMessage(getString(R.string.resource_loading), false);
        }
    }

    /**
     * Called from the presenter's load callback, which may run off the main thread.
     */
    private void postLoadResult(LoadImageEvent event) {
        runOnUiThread(() -> showLoadResult(event));
    }

    private void onBackRequested() {
        onBackPressed();
    }

    /**
     * Watermark visibility is set only after both watermark views are found. The music toggle
     * starts selected to match music on. Fragment order here fixes the indices used by
     * showThemeTab, showMusicTab, showEditTab and the getFragment casts. The cocos listener is set
     * last so templates arriving before engine start are replayed.
     */
    @Override
    protected void initViews(Bundle savedInstanceState, View root) {
        panelView = findViewById(R.id.container);
        verTab = findViewById(R.id.text_ver);
        horTab = findViewById(R.id.text_hor);
        horVerLayout = findViewById(R.id.layout_hor_ver);
        editLayout = findViewById(R.id.layout_edit);
        musicLayout = findViewById(R.id.layout_music);
        backButton = findViewById(R.id.image_back);
        tabViews[0] = findViewById(R.id.text_tab1);
        tabViews[1] = findViewById(R.id.text_tab2);
        tabViews[2] = findViewById(R.id.text_tab3);
        loadingView = (ImageView) findView(R.id.image_loading);
        portraitWaterMark = findView(R.id.image_water_mark_portrait);
        landscapeWaterMark = findView(R.id.image_water_mark_landscape);
        updateWaterMarkVisibility();
        musicToggle = (ImageView) findView(R.id.image_music);
        musicToggle.setSelected(true);
        videoContainer = findViewById(R.id.layout_video_container);
        videoViews = findViewById(R.id.view_video);
        View controllerContainer = findViewById(R.id.controller_container);
        SeekBar seekBar = findViewById(R.id.seek_bar);
        TextView textDuration = findViewById(R.id.text_duration);
        TextView textFullDuration = findViewById(R.id.text_full_duration);
        ImageView imagePlay = findViewById(R.id.image_play);
        // The controller's back action goes through onBackPressed, so in fullscreen it leaves
        // fullscreen first.
        playerController = new PlayerController(this, controllerContainer, seekBar, textDuration, textFullDuration, imagePlay, () -> onBackRequested());
        BaseFragment[] baseFragments = new BaseFragment[]{
                ThemeFragment.newInstance((VideoTemplate) getIntent().getExtras().getSerializable("videoTemplate")),
                new MusicTabFragment(),
                new EditFragment()
        };
        fragmentPager = new FragmentSwitcher(getSupportFragmentManager());
        fragmentPager.setOnSelectListener(index -> onPageSelected(index));
        fragmentPager.setFragments(R.id.fragmentPager, savedInstanceState, baseFragments);
        videoViews.setCocosInitListener(this::loadPendingTemplate);
    }

    /**
     * Index 0 or below is ignored. Time per frame is 1000 / fps: at 25 fps a frame is 40 ms, so
     * frame 50 seeks to 2000 ms. Playback is paused first so the seek stays on that frame.
     */
    public void seekToImage(ImageDetail detail) {
        if (detail.getEditFrameIndex() <= 0) return;
        float frameDuration = 1000.0F / LayersManager.getInstance().getTheme().getFps();
        playerController.setState(PlayState.PAUSE);
        playerController.seekTo((int) (detail.editFrameIndex * frameDuration));
    }

    /**
     * Null check needed because removeCanvas can drop the canvas view while the activity is alive.
     */
    public void pauseCanvas() {
        if (videoViews != null)
            videoViews.onPause();
    }

    /**
     * Called by the presenter's refreshCanvas after its delay.
     */
    public void resumeCanvas() {
        videoViews.onResume();
    }

    /**
     * Shows loading text and image, then resets the controller before the canvas is resumed again.
     */
    public void resetPreview() {
        showLoadingText(getString(R.string.resource_loading));
        loadingView.setVisibility(View.VISIBLE);
        playerController.reset();
    }

    /**
     * Each tab gets a final copy of its index so every lambda keeps its own value rather than the
     * loop variable.
     */
    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);
        final int tabLength = this.tabViews.length;
        for (int i = 0; i < tabLength; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(view -> onPageTabClick(index, view));
        }
        findViewById(R.id.btn_next).setOnClickListener(this::onPublishClick);
        findViewById(R.id.btn_full_screen).setOnClickListener(this::onFullscreenClick);
        musicToggle.setOnClickListener(this::onMusicToggleClick);
        landscapeWaterMark.setOnClickListener(this::onWaterMarkClick);
        videoViews.setOnPreparedListener(preparedListener);
        verTab.setOnClickListener(this::onVerTabClick);
        horTab.setOnClickListener(this::onHorTabClick);
    }

    /**
     * Refreshes the image set, shows loading, then lets the presenter resume the canvas after a
     * short delay.
     */
    public void reloadPreview() {
        LayersManager.getInstance().refreshDragonImages();
        resetPreview();
        getPresenter().refreshCanvas();
    }

    private LinearLayout horVerLayout;
    private LinearLayout editLayout;
    private LinearLayout musicLayout;
    private TextView verTab;
    private TextView horTab;
    private ImageView backButton;
    private View panelView;
    private View portraitWaterMark;
    private View landscapeWaterMark;
    private ImageView loadingView;

    /**
     * Both watermarks show only in portrait, outside fullscreen, with LayersManager enabled;
     * otherwise they are GONE.
     */
    public void updateOrientationViews() {
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !videoContainer.isFullScreen();
        landscapeWaterMark.setVisibility(portrait && LayersManager.getInstance().isEnabled() ? View.VISIBLE : View.GONE);
        portraitWaterMark.setVisibility(portrait && LayersManager.getInstance().isEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * The theme fragment is refreshed after every load. A failed load also jumps back to the theme
     * tab so another theme can be chosen.
     */
    public void onLoadFinished(boolean success) {
        ((RefreshableFragment) fragmentPager.getFragment(0)).refresh();
        if (!success) {
            showThemeTab();
        }
    }

    public void setTabSelected(boolean vertical) {
        verTab.setSelected(vertical);
        horTab.setSelected(!vertical);
    }

    public void showEditTab() {
        setCurrentPage(2);
    }

    public void showMusicTab() {
        setCurrentPage(1);
    }


    /**
     * If the canvas engine is not ready, the template is stored and replayed by
     * loadPendingTemplate. Re-applying the current template is skipped. The vertical tab is
     * selected when the default theme is the same object as the vertical theme.
     */
    public void applyTemplate(VideoTemplate template) {
        if (!videoViews.cocosInitialized) {
            this.template = template;
            return;
        }
        Log.d("AABBCCDD", "load model");
        this.template = null;
        if (template == null || videoViews == null) return;
        if (template.equals(LayersManager.getInstance().getTemplate())) {
            return;
        }
        horVerLayout.setVisibility(template.hasVerHorTheme() ? View.VISIBLE : View.INVISIBLE);
        setTabSelected(template.getDefVideoTheme() == template.getVerVideoTheme());
        applyTheme(template.getDefVideoTheme(), template.getDefVideoTheme() == template.getVerVideoTheme());
    }

    /**
     * No-op until a theme is loaded. Entering is ignored when already landscape or fullscreen, and
     * leaving is ignored when already portrait and not fullscreen. Wide themes rotate the activity
     * to landscape. Others stretch the container in place and hide the editor.
     */
    @SuppressLint("RestrictedApi")
    public void setFullscreen(boolean fullscreen) {
        if (LayersManager.getInstance().getTheme() == null) return;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (fullscreen && (landscape || videoContainer.isFullScreen())) return;
        if (!fullscreen && (!landscape && !videoContainer.isFullScreen())) return;
        playerController.setFullscreen(fullscreen);
        if (LayersManager.getInstance().getTheme().isWideScreen()) {
            setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            videoContainer.setParentSize(fullscreen);
            setEditorVisible(!fullscreen);
        }
    }

    /**
     * Skipped when the theme equals the presenter's current one. Otherwise the canvas is cleared
     * and sized to the theme. The ratio is computed from the container and stored on the presenter
     * before loadTheme, because the loader reads it.
     */
    protected void applyTheme(VideoTheme theme, boolean isVerTheme) {
        if (theme == null || videoViews == null) return;
        if (theme.equals(getPresenter().getTheme())) {
            return;
        }
        showLoading();
        loadingView.setVisibility(View.VISIBLE);
        videoViews.clearCanvas();
        videoContainer.setVideoSize(theme.width, theme.height);
        getPresenter().setRatio(videoContainer.computeRatio(this, theme.width, theme.height));
        getPresenter().loadTheme(theme, isVerTheme);
    }

    /**
     * Set after an edit result and consumed in onResume, which then reloads the preview instead of
     * simply resuming.
     */
    private boolean needsRefresh;

    /**
     * Code 1 refreshes the edit tab without a reload and flags onResume to rebuild. Code 23
     * restarts playback from the start. Code 18 is the publish screen: it rebuilds the canvas when
     * no extras return, or opens the published album page and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            needsRefresh = true;
            EditFragment target = (EditFragment) fragmentPager.getFragment(2);
            target.setNeedReload(false);
            target.refresh();
            showEditTab();
        } else if (requestCode == 23 && resultCode == RESULT_OK) {
            setPlayState(false, true);
            showEditTab();
        } else if (requestCode == 18) {
            // Nothing to rebuild the canvas from, so the activity closes.
            if (videoContainer == null && savedLayoutParams == null) {
                finish();
                return;
            }
            updateOrientationViews();
            if (resultCode != RESULT_OK) {
                return;
            } else {
                LayersManager.getInstance().setreleased(true);
                if (data == null || data.getExtras() == null) {
                    loadingView.setVisibility(View.VISIBLE);
                    showLoadingMessage(getString(R.string.resource_loading), false);
                    // Releases any remaining canvas and saves its layout params before a fresh one
                    // is created.
                    removeCanvas(null);
                    // add video views
                    videoViews = new MultipleVideosLayerViews(this);
                    videoViews.setOnPreparedListener(preparedListener);
                    videoViews.setCocosInitListener(this::loadPendingTemplate);
                    videoViews.setLayoutParams(savedLayoutParams);
                    // Index 0 places the canvas beneath the container's other children; loadLayers
                    // with true skips the fragment refreshes of a first load.
                    videoContainer.addView(videoViews, 0);
                    loadLayers(LayersManager.getInstance().getLayers(), true);
                    return;
                }
                Serializable album = data.getExtras().getSerializable("album");
                if (album != null) {
                    IntentNavigator.startActivityWithBundle(this, PublishWebVideoAlbumActivity.class, WebVideoAlbumActivity.createBundle(WebData.newInstance(((Album) album).videoDetailUrl).setTitle(((Album) album).name).setShowClose(false).setShareInfo(((Album) album).share).setShowShare(true), ((Album) album)));
                    LayersManager.getInstance().release();
                    finish();
                }
            }
        }
    }

    /**
     * In portrait outside fullscreen, back asks to confirm once a theme is loaded, else leaves at
     * once. In landscape or fullscreen it only exits fullscreen.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !videoContainer.isFullScreen()) {
            if (LayersManager.getInstance().getTheme() != null) {
                ConfirmDialog dialog = ConfirmDialog.create(this);
                dialog.setTitleRes(R.string.hint_sure_to_quit_middle);
                dialog.setConfirmRes(R.string.hint_sure);
                dialog.setCancelRes(R.string.hint_cancel);
                dialog.setOnConfirmListener(this::onBackConfirmed);
                dialog.buildTwoButton().show();
            } else {
                super.onBackPressed();
            }
        } else {
            setFullscreen(false);
        }
    }

    @Override
    public void onConfigure(WindowConfig config) {
        super.onConfigure(config);
        config.setLayoutMode(WindowConfig.LayoutMode.BELOW_STATE_BAR);
        config.setBarColor(R.color.black_30);
    }

    /**
     * Before layers exist the editor visibility is left alone; afterwards it is shown only in
     * portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (LayersManager.getInstance().getLayers() != null) {
            setEditorVisible(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Listeners and callbacks are dropped first so late canvas or loader events find nothing to
     * call. Then the canvas, the controller and finally the shared LayersManager state are
     * released.
     */
    @Override
    protected void onDestroy() {
        preparedListener = null;
        EventBus.getDefault().unregister(this);
        getPresenter().setLoadCallback(null);
        if (null != videoViews) {
            videoViews.release();
            videoViews.clearCanvas();
        }
        if (null != playerController) {
            playerController.release();
            playerController = null;
        }
        LayersManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Only events tagged with this class name and carrying data are handled. Origin URIs replace
     * the stored ones when present. New images load through the presenter with the current theme,
     * and the edit tab is flagged to reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        if (PreviewActivity.class.getName().equals(event.extraData) && !event.data.isEmpty()) {
            // reset canvas
            if (event.originData != null && !event.originData.isEmpty()) {
                LayersManager.getInstance().setSourceUris(MediaListUtils.copyOf(event.originData));
            }
            showLoading();
            videoViews.clearCanvas();
            loadingView.setVisibility(View.VISIBLE);
            getPresenter().loadImages(event.data);
            EditFragment target = (EditFragment) fragmentPager.getFragment(2);
            target.setNeedReload(true);
            showEditTab();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerController != null) playerController.onPause();
        pauseCanvas();
    }

    /**
     * After a flagged edit the preview is rebuilt. Otherwise the canvas resumes and layers stay
     * paused unless the controller is playing. The loading image shows if the theme tab had a
     * template pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playerController != null) playerController.onResume();
        if (videoViews != null) {
            if (needsRefresh) {
                needsRefresh = false;
                reloadPreview();
            } else {
                videoViews.onResume();
                if (!playerController.isPlaying()) LayersManager.getInstance().pauseLayers();
                ThemeFragment themeFragment = (ThemeFragment) fragmentPager.getFragment(0);
                if (themeFragment.handlePendingTemplate()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Resetting means the first ready report after a restart counts as a change and hides the
     * loading view.
     */
    @Override
    protected void onStop() {
        canvasReady = false;
        super.onStop();
    }

    /**
     * A new music restarts playback from 0 and marks the toggle selected.
     */
    public void onMusicSelected(Music music) {
        getPresenter().setMusic(music);
        playerController.seekTo(0);
        playerController.setState(PlayState.PLAY);
        musicToggle.setSelected(true);
    }

    public void showThemeTab() {
        setCurrentPage(0);
    }

    /**
     * Returns true when layers are NOT loaded, after showing a waiting toast; callers return early
     * on true.
     */
    public boolean checkTemplateLoaded() {
        if (LayersManager.getInstance().getLayers() == null) {
            ToastUtil.showShortToastRes(R.string.hint_waiting_plz);
            return true;
        }
        return false;
    }

    /**
     * forceRefresh only matters when resuming play, restarting from 0.
     */
    public void setPlayState(boolean isPause, boolean forceRefresh) {
        if (!isPause) {
            if (forceRefresh) playerController.seekTo(0);
            playerController.setState(PlayState.PLAY);
        } else {
            playerController.setState(PlayState.PAUSE);
        }
    }

    /**
     * Also called directly with null from onActivityResult. Layout params are saved so a rebuilt
     * canvas can reuse them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeCanvas(RemoveCanvasEvent event) {
        LayersManager.getInstance().setreleased(true);
        if (videoViews != null && videoContainer != null) {
            savedLayoutParams = (RelativeLayout.LayoutParams) videoViews.getLayoutParams();
            videoViews.release();
            videoContainer.removeView(videoViews);
            videoViews = null;
        }
    }

    /**
     * Called with false by the presenter after a theme load, which also refreshes all three tabs
     * and the music toggle. Called with true when a rebuilt canvas reattaches existing layers.
     */
    public void loadLayers(List<BaseLayer2> layers, boolean setLoadFinished) {
        videoViews.reset();
        videoViews.setLayers(layers, playerController, setLoadFinished);
        if (!setLoadFinished) {
            onLoadFinished(true);
            ((RefreshableFragment) fragmentPager.getFragment(1)).refresh();
            ((RefreshableFragment) fragmentPager.getFragment(2)).refresh();
            musicToggle.setSelected(true);
        }
    }
}
