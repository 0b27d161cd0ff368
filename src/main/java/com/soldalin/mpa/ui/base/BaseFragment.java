/*
 * Hosts a fragment screen that is built in a fixed order. onCreate reads the arguments, restores
 * Icepick fields and creates the presenter named by @RequiresPresenter. onCreateView wraps the
 * content in a vertical layout under a hidden title slot, and onViewCreated fills that slot, then
 * runs the view, listener and data hooks. The presenter holds the fragment as its view only
 * between onResume and onPause, and it saves its own state in a nested bundle. Visibility changes
 * are passed on to the hooks only once the view exists, and a repeated state is dropped. The
 * loading dialog goes to a BaseActivity host when there is one.
 */
package com.soldalin.mpa.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding.view.RxView;
import com.soldalin.mpa.ui.dialog.LoadingDialogListener;
import com.soldalin.mpa.ui.dialog.ProgressDialog;
import com.soldalin.mpa.ui.titlebar.ITitleBar;
import com.soldalin.mpa.ui.titlebar.TitleBar;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;

import icepick.Icepick;
import nucleus.factory.RequiresPresenter;
import rx.Observable;

/**
 * Base of the fragments of the newer version: reads the arguments, creates the presenter named by
 * @RequiresPresenter, builds the title bar and the content view, then runs the view, listener and
 * data hooks. Every name a hook was given is called, so whichever one a fragment overrides runs.
 */
public abstract class BaseFragment<P extends BasePresent> extends Fragment implements LoadingDialogListener {
    private static final String PRESENTER_STATE = "presenter_state";

    private P presenter;
    private View rootView;
    private View contentView;
    private FrameLayout titleContainer;
    private TitleBar titleBar;
    private ProgressDialog loadingDialog;
    /**
     * Set at the end of onViewCreated and cleared in onDestroyView; visibility changes are ignored
     * while it is false.
     */
    private boolean viewCreated;
    /**
     * Starts false, so the first visible state after a view is created always reaches the hooks.
     */
    private boolean lastVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty bundle is used when there are no arguments, so hooks never get null; it is also
        // passed to the presenter, so its argument hooks run as well.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        readArguments(args);
        onInitExtras(args);
        if (savedInstanceState != null) {
            // Runs before the presenter is created, so restored fields can already be read in
            // onInitPresenter and onRestoreState.
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
        createPresenter(args, savedInstanceState);
        onInitPresenter();
        // savedInstanceState is still null on a first launch.
        onRestoreState(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private void createPresenter(Bundle args, Bundle savedInstanceState) {
        RequiresPresenter annotation = getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) {
            return;
        }
        Class<?> presenterClass = annotation.value();
        try {
            // The presenter class needs a public no-argument constructor; any reflective failure
            // is raised as a RuntimeException that stops onCreate.
            presenter = (P) presenterClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create presenter " + presenterClass.getName(), e);
        }
        // The presenter gets back the bundle that onSaveInstanceState stored under
        // PRESENTER_STATE, or null if nothing was stored.
        presenter.create(args, savedInstanceState == null ? null : savedInstanceState.getBundle(PRESENTER_STATE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleContainer = new FrameLayout(inflater.getContext());
        // Stays GONE unless onViewCreated builds a title bar, so a screen with no title bar takes
        // no space for it.
        titleContainer.setVisibility(View.GONE);
        root.addView(titleContainer, new LinearLayout.LayoutParams(-1, -2));
        FrameLayout contentContainer = new FrameLayout(inflater.getContext());
        // A height of 0 with weight 1 makes the content fill whatever height the title bar leaves.
        root.addView(contentContainer, new LinearLayout.LayoutParams(-1, 0, 1));

        // The first hook that returns a view wins, in this order. Layout ids are tried last,
        // getLayoutId before getLayout, and 0 means no layout.
        View view = getFragmentContentView(contentContainer, inflater);
        if (view == null) view = createView(contentContainer, inflater);
        if (view == null) view = createContentView(contentContainer, inflater);
        if (view == null) {
            int layoutId = getLayoutId();
            if (layoutId == 0) layoutId = getLayout();
            if (layoutId != 0) {
                // attachToRoot is false so the layout params from the XML root are kept and copied
                // below.
                view = inflater.inflate(layoutId, contentContainer, false);
            }
        }
        if (view == null) {
            // The empty fallback means contentView is never null for the hooks in onViewCreated.
            view = new FrameLayout(inflater.getContext());
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        contentContainer.addView(view, params == null ? new FrameLayout.LayoutParams(-1, -1)
                : new FrameLayout.LayoutParams(params.width, params.height));
        contentView = view;
        rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarBuilder builder = new ToolbarBuilder();
        setupTitleBar(builder);
        // Both setup hooks fill the same builder, so a subclass may use either one or both.
        configureToolbar(builder);
        // No title bar is built when neither hook configured the builder or when the fragment has
        // no activity.
        if (builder.isConfigured() && getActivity() != null) {
            titleBar = new TitleBar(builder);
            // A bar supplied by the builder draws the title; otherwise the TitleBar made from the
            // builder does.
            ITitleBar bar = builder.getTitleBar() != null ? builder.getTitleBar() : titleBar;
            bar.initTitleView(getActivity(), titleContainer, builder);
            if (bar instanceof TitleBar) {
                titleBar = (TitleBar) bar;
            }
            titleContainer.setVisibility(View.VISIBLE);
        }
        // Called even with no title bar, so subclasses can still adjust the content.
        applyTitleBarVisibility(contentView);

        initView(contentView);
        initViews(contentView);
        onBindViews(contentView);
        onViewInflated(contentView);
        onContentViewCreated(savedInstanceState, contentView);

        setListener();
        initListeners();
        bindUploadButton();

        onPrepare();
        // Set before the data hooks, so a visibility change made while loading is passed on.
        viewCreated = true;
        initData(savedInstanceState);
        onInitData(savedInstanceState);
        loadData(savedInstanceState);
    }

    // ---- hooks ----

    public void readArguments(Bundle bundle) {
    }

    protected void onInitExtras(Bundle bundle) {
    }

    protected void onInitPresenter() {
    }

    protected void onRestoreState(Bundle savedState) {
    }

    protected View getFragmentContentView(ViewGroup container, LayoutInflater inflater) {
        return null;
    }

    protected View createView(ViewGroup container, LayoutInflater inflater) {
        return null;
    }

    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return null;
    }

    public int getLayoutId() {
        return 0;
    }

    public int getLayout() {
        return 0;
    }

    public void setupTitleBar(ToolbarBuilder builder) {
    }

    public void configureToolbar(ToolbarBuilder builder) {
    }

    protected void applyTitleBarVisibility(View contentView) {
    }

    /** Runs after the view hooks and before the listener hooks. */
    protected void onContentViewCreated(Bundle savedInstanceState, View contentView) {
    }

    protected void initView(View contentView) {
    }

    protected void initViews(View contentView) {
    }

    protected void onBindViews(View contentView) {
    }

    protected void onViewInflated(View contentView) {
    }

    protected void setListener() {
    }

    protected void initListeners() {
    }

    protected void bindUploadButton() {
    }

    protected void onPrepare() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void onInitData(Bundle savedInstanceState) {
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    protected void release() {
    }

    /** Called when the fragment is shown or hidden (tab switch or pager page). */
    public void onVisibilityChanged(boolean visible) {
    }

    /** Called each time the fragment becomes visible. */
    public void onPageShown() {
    }

    // ---- lifecycle ----

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // The fragment becomes the presenter's view here; results held back by deliverFirst or
            // deliverLatestCache are delivered now.
            presenter.takeView(this);
        }
        // Example: a fragment first resumed while visible moves lastVisible from false to true, so
        // onVisibilityChanged(true) and onPageShown run. onPause leaves lastVisible alone, so a
        // later resume that is still visible repeats nothing.
        dispatchVisibility(isVisibleToUser());
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            // Dropped before super.onPause so no delivery reaches a paused fragment.
            presenter.dropView();
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before the view exists or while paused is ignored here; onResume sends the
        // current state later.
        if (viewCreated && isResumed()) {
            dispatchVisibility(isVisibleToUser());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewCreated) {
            dispatchVisibility(isVisibleToUser());
        }
    }

    private boolean isVisibleToUser() {
        // Visible means the pager hint is true and the fragment is not hidden by a transaction.
        return getUserVisibleHint() && !isHidden();
    }

    private void dispatchVisibility(boolean visible) {
        // Repeated states from the three callers are dropped, so each hook fires once per real
        // change.
        if (visible == lastVisible) {
            return;
        }
        lastVisible = visible;
        onVisibilityChanged(visible);
        if (visible) {
            onPageShown();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        if (presenter != null) {
            // Presenter state goes into its own bundle so its Icepick keys stay apart from the
            // fragment's.
            Bundle presenterState = new Bundle();
            presenter.save(presenterState);
            outState.putBundle(PRESENTER_STATE, presenterState);
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        // Resetting both means a recreated view reports its first visible state again.
        lastVisible = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The dialog is closed first so it is not left showing once the fragment is gone.
        dismissLoading();
        release();
        if (presenter != null) {
            // Presenter destroy also unsubscribes everything added to it.
            presenter.destroy();
        }
        super.onDestroy();
    }

    // ---- views ----

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView. The search covers the title bar as well as the
        // content, and a wrong T shows up as a ClassCastException where the result is assigned.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBarVisibility(int visibility) {
        // Hiding is always allowed, but showing needs a built title bar so an empty container is
        // never shown.
        if (titleContainer != null && (titleBar != null || visibility != View.VISIBLE)) {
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
        return clicks(findView(id));
    }

    // ---- loading ----

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showLoadingDialog() {
        // A BaseActivity host shows its own dialog, so fragment and activity share one indicator.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).showLoadingDialog();
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Any earlier dialog of this fragment is closed first so only one is ever open.
        dismissLoading();
        loadingDialog = new ProgressDialog(getActivity(), null, false);
        loadingDialog.show();
    }

    @Override
    public void closeLoadingDialog() {
        dismissLoading();
    }

    public void hideLoadingDialog() {
        dismissLoading();
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    private void dismissLoading() {
        // Both paths are closed because the dialog may have been opened by either the host or this
        // fragment.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).dismissLoadingDialog();
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when not showing so a later show starts fresh.
            loadingDialog = null;
        }
    }
}
