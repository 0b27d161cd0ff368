/*
 * Runs a screen's setup in a fixed order, then ties a presenter and a single loading dialog to the
 * activity's lifecycle. Each lifecycle method pushes its event into a subject, so Rx chains can
 * end at a chosen event. The presenter takes the view on resume and drops it on pause. Its state
 * travels in a bundle nested inside the activity's own saved state. Every loading helper goes
 * through showProgressDialog, and every hiding helper through dismissLoadingDialog; both share the
 * loadingDialog field.
 */
package com.soldalin.mpa.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.soldalin.mpa.ui.dialog.LoadingDialogListener;
import com.soldalin.mpa.ui.dialog.ProgressDialog;
import com.soldalin.mpa.ui.dialog.ScoreDialog;
import com.soldalin.mpa.ui.titlebar.ITitleBar;
import com.soldalin.mpa.ui.titlebar.TitleBar;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;

import icepick.Icepick;
import nucleus.factory.RequiresPresenter;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Base of the screens of the newer version. onCreate reads the extras, applies the window config,
 * builds the title bar and the content view, creates the presenter named by @RequiresPresenter,
 * then runs the view, listener and data hooks. The restyling gave each hook several names; every
 * name is called here, so whichever one a screen overrides runs.
 */
public abstract class BaseActivity<P extends BasePresent> extends AppCompatActivity implements LoadingDialogListener {
    private static final String PRESENTER_STATE = "presenter_state";

    /**
     * A BehaviorSubject replays its last event, so a chain bound after onCreate still starts from
     * the current lifecycle state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycle = BehaviorSubject.create();
    private P presenter;
    private LinearLayout rootView;
    private FrameLayout titleContainer;
    private FrameLayout contentContainer;
    private View contentView;
    private TitleBar titleBar;
    private ToolbarBuilder toolbarBuilder;
    /**
     * The one dialog all loading helpers share. It is null when none is open, so a second show
     * replaces the dialog instead of stacking another.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onNext(ActivityEvent.CREATE);
        // A missing intent or missing extras give an empty bundle, so the argument hooks and the
        // presenter never receive null.
        Bundle extras = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        readArguments(extras);
        readExtras(extras);
        parseArguments(extras);
        parseExtras(extras);
        onInitExtras(extras);
        // Restoring after the argument hooks means Icepick-saved fields overwrite any value those
        // hooks set from the extras.
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }

        // All five window hooks edit the same config, which is applied once after they have all
        // run. A later hook can therefore override what an earlier one set.
        WindowConfig windowConfig = new WindowConfig();
        configureWindow(windowConfig);
        applyWindowConfig(windowConfig);
        setupStatusBar(windowConfig);
        onConfigure(windowConfig);
        configureFlags(windowConfig);
        windowConfig.apply(this);

        // The presenter exists before any view is built, so every view, listener and data hook can
        // call getPresenter. Without the annotation it stays null.
        createPresenter(extras, savedInstanceState);
        onInitPresenter();
        onSetup();

        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // With BELOW_STATE_BAR the root fits system windows, so its children start below the
        // status bar.
        if (windowConfig.getLayoutMode() == StatusBarValue.LayoutMode.BELOW_STATE_BAR) {
            rootView.setFitsSystemWindows(true);
        }
        titleContainer = new FrameLayout(this);
        // The title container wraps its own height. The content container gets zero height with
        // weight 1, so it fills whatever space the title leaves.
        rootView.addView(titleContainer, new LinearLayout.LayoutParams(-1, -2));
        contentContainer = new FrameLayout(this);
        rootView.addView(contentContainer, new LinearLayout.LayoutParams(-1, 0, 1));

        toolbarBuilder = new ToolbarBuilder();
        // The TitleBar wraps the builder that the title hooks fill. The title view itself is made
        // only after setContentView.
        titleBar = new TitleBar(toolbarBuilder);
        initTitleBar(titleBar);
        setupToolbar(titleBar);
        initTitleBar(titleBar.getConfig());
        initToolbar(titleBar.getConfig());
        setupTitleBar(titleBar.getConfig());

        LayoutInflater inflater = LayoutInflater.from(this);
        contentView = buildContentView(contentContainer, inflater);
        // A screen that overrides no content hook gets an empty content area, and its title can
        // still show.
        if (contentView != null) {
            contentContainer.addView(contentView, contentParams(contentView));
        }
        setContentView(rootView);

        ToolbarBuilder config = titleBar.getConfig();
        // The title shows only when the screen allows it and a title hook configured the builder.
        // Otherwise the container is gone and the content takes the whole height.
        if (shouldShowTitle() && config.isConfigured()) {
            ITitleBar bar = config.getTitleBar() != null ? config.getTitleBar() : titleBar;
            bar.initTitleView(this, titleContainer, config);
            // A builder can carry its own title bar. When that bar is a TitleBar it replaces the
            // field, so getTitleBar returns the bar actually shown.
            if (bar instanceof TitleBar) {
                titleBar = (TitleBar) bar;
            }
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        // The content and title views are already in the window here, so this hook and the view
        // hooks below can look views up by id.
        onContentViewCreated(savedInstanceState, contentView);

        initView(savedInstanceState, contentView);
        initViews(savedInstanceState, contentView);
        bindViews(savedInstanceState, contentView);
        initWebView(savedInstanceState, contentView);

        initListener();
        bindListeners();
        bindEvents();
        initListeners();
        setListener();

        // The data hooks run last, after the listener hooks, so views already have their listeners
        // when data starts loading.
        initData(savedInstanceState);
        initData();
        loadData();
        loadFolders(savedInstanceState);
        startSplash(savedInstanceState);
        loadCover(savedInstanceState);
    }

    /**
     * Only width and height are copied from the view's own params, so margins or gravity set on
     * them are dropped. A view without params fills the container.
     */
    private static ViewGroup.LayoutParams contentParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return new FrameLayout.LayoutParams(-1, -1);
        }
        return new FrameLayout.LayoutParams(params.width, params.height);
    }

    @SuppressWarnings("unchecked")
    private void createPresenter(Bundle extras, Bundle savedInstanceState) {
        RequiresPresenter annotation = getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) {
            return;
        }
        Class<?> presenterClass = annotation.value();
        try {
            // The presenter class needs a no-argument constructor. If reflection fails, creating
            // the activity fails with a RuntimeException that names the class.
            presenter = (P) presenterClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create presenter " + presenterClass.getName(), e);
        }
        // On a first start the presenter gets null state. After recreation it gets the bundle that
        // onSaveInstanceState stored under PRESENTER_STATE.
        presenter.create(extras, savedInstanceState == null ? null : savedInstanceState.getBundle(PRESENTER_STATE));
    }

    /** The content view as the content hooks built it (the first one that returned a view). */
    private View buildContentView(ViewGroup parent, LayoutInflater inflater) {
        // The hooks are tried in this order. Once one returns a view, the later hooks are not
        // called at all.
        View view = createView(parent, inflater);
        if (view == null) view = inflateContentView(parent, inflater);
        if (view == null) view = createContentView(parent, inflater);
        if (view == null) view = getActivityContentView(parent, inflater);
        if (view == null) view = inflateContent(parent, inflater);
        if (view == null) view = onCreateView(parent, inflater);
        return view;
    }

    // ---- content hooks ----

    protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    protected View inflateContent(ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    protected View onCreateView(ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    /** Runs after the content view is in place and before the view hooks. */
    protected void onContentViewCreated(Bundle savedInstanceState, View contentView) {
    }

    // ---- argument hooks ----

    public void readArguments(Bundle bundle) {
    }

    public void readExtras(Bundle extras) {
    }

    public void parseArguments(Bundle args) {
    }

    public void parseExtras(Bundle extras) {
    }

    protected void onInitExtras(Bundle extras) {
    }

    // ---- window hooks ----

    public void configureWindow(WindowConfig config) {
    }

    public void applyWindowConfig(WindowConfig config) {
    }

    public void setupStatusBar(WindowConfig config) {
    }

    public void onConfigure(WindowConfig config) {
    }

    public void configureFlags(WindowConfig config) {
    }

    // ---- title hooks ----

    protected void initTitleBar(TitleBar titleBar) {
    }

    protected void setupToolbar(TitleBar titleBar) {
    }

    protected void initTitleBar(ToolbarBuilder builder) {
    }

    protected void initToolbar(ToolbarBuilder builder) {
    }

    protected void setupTitleBar(ToolbarBuilder builder) {
    }

    /**
     * Returning false hides the title container even when a title hook configured it.
     */
    public boolean shouldShowTitle() {
        return true;
    }

    // ---- setup hooks ----

    protected void onInitPresenter() {
    }

    protected void onSetup() {
    }

    protected void initView(Bundle savedInstanceState, View contentView) {
    }

    protected void initViews(Bundle savedInstanceState, View contentView) {
    }

    protected void bindViews(Bundle savedInstanceState, View contentView) {
    }

    protected void initWebView(Bundle savedInstanceState, View contentView) {
    }

    protected void initListener() {
    }

    protected void bindListeners() {
    }

    protected void bindEvents() {
    }

    protected void initListeners() {
    }

    protected void setListener() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void loadFolders(Bundle savedInstanceState) {
    }

    protected void startSplash(Bundle savedInstanceState) {
    }

    protected void loadCover(Bundle savedInstanceState) {
    }

    /**
     * Called from onDestroy after the loading dialog is closed and before the presenter is
     * destroyed.
     */
    protected void releaseResources() {
    }

    // ---- presenter ----

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onNext(ActivityEvent.RESUME);
        ScoreDialog.attach(this);
        // The presenter is handed this activity as its view on every resume and loses it in
        // onPause.
        if (presenter != null) {
            presenter.takeView(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.onNext(ActivityEvent.START);
    }

    @Override
    protected void onPause() {
        // PAUSE is emitted before super.onPause, so chains bound until PAUSE end before the
        // activity actually pauses.
        lifecycle.onNext(ActivityEvent.PAUSE);
        if (presenter != null) {
            presenter.dropView();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Icepick fields and presenter state share outState. The presenter's state goes into its
        // own bundle, which createPresenter reads back after recreation.
        Icepick.saveInstanceState(this, outState);
        if (presenter != null) {
            Bundle presenterState = new Bundle();
            presenter.save(presenterState);
            outState.putBundle(PRESENTER_STATE, presenterState);
        }
    }

    @Override
    protected void onDestroy() {
        // DESTROY is emitted first, so bound chains end before the dialog, the screen's resources
        // and the presenter are released.
        lifecycle.onNext(ActivityEvent.DESTROY);
        dismissLoadingDialog();
        releaseResources();
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    // ---- views ----

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked. If the caller's type does not match the view, a
        // ClassCastException is thrown where the result is assigned.
        return (T) findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBarVisibility(int visibility) {
        // Before onCreate builds the layout the container is null, and the call does nothing.
        if (titleContainer != null) {
            titleContainer.setVisibility(visibility);
        }
    }

    public Observable<Void> clicks(View view) {
        return RxView.clicks(view);
    }

    public Observable<Void> clicksOf(View view) {
        return clicks(view);
    }

    public Observable<Void> clicksById(int id) {
        // clicks, clicksOf and this method all end in RxView.clicks. This form looks the view up
        // by id in the whole window.
        return clicks(findViewById(id));
    }

    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        // The transformer ends a chain when the lifecycle subject emits the given event. For
        // example, bindUntilEvent(DESTROY) ends a request started in onCreate once the screen is
        // destroyed.
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    public Observable<ActivityEvent> lifecycle() {
        // Exposed as a plain Observable, so callers can listen to events but cannot push their
        // own.
        return lifecycle.asObservable();
    }

    // ---- loading ----

    public void showLoading() {
        showLoadingDialog(null, false);
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    /** Shows the loading dialog with text, or changes the text of the one shown. */
    public void showLoadingText(String text) {
        // An open dialog is reused and only its text changes. When none is open, a new
        // non-cancelable dialog is shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(text);
        } else {
            showLoadingDialog(text, false);
        }
    }

    @Override
    public void showLoadingDialog() {
        showLoadingDialog(null, false);
    }

    public Dialog showLoadingDialog(String message, boolean cancelable) {
        return showProgressDialog(message, cancelable);
    }

    public Dialog showLoadingMessage(String message, boolean cancelable) {
        return showProgressDialog(message, cancelable);
    }

    public ProgressDialog showProgressDialog(String message, boolean cancelable) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // The old dialog's dismiss listener is cleared first, so replacing the dialog does not
            // run a handler meant for a real dismissal.
            loadingDialog.setOnDismissListener(null);
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialog(this, message, cancelable);
        // While the activity is finishing, the dialog is created and kept but not shown, so
        // dismissLoadingDialog can still find and clear it.
        if (!isFinishing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

    @Override
    public void closeLoadingDialog() {
        dismissLoadingDialog();
    }

    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next showLoadingText builds a
            // fresh dialog.
            loadingDialog = null;
        }
    }
}
