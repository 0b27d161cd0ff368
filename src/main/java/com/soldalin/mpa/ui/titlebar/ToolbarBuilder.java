/*
 * Holds what a screen wants in its title bar and pushes each change to the bar it is bound to.
 * Every public setter stores its value and returns through changed, which marks the builder
 * configured and, once TitleBar has called bind, refreshes that bar. Title and right text each
 * come as a resource id or a text; setting one clears the other. The finish and visibility aliases
 * map onto the right-button and left-button setters.
 */
package com.soldalin.mpa.ui.titlebar;

import android.view.View;
import android.widget.TextView;

/**
 * What a screen wants in its title bar: filled in the title hooks of BaseActivity / BaseFragment,
 * then drawn by the chosen ITitleBar (TitleBar, DefaultTitleBar, RightTextTitleBar). Changes made
 * after the bar is shown are applied to it at once.
 */
public class ToolbarBuilder {
    /**
     * The bar chosen to draw this builder; TitleBar.initTitleView and setConfig also set it to
     * themselves.
     */
    ITitleBar titleBar;
    TitleStyle style = TitleStyle.defaultStyle();
    CharSequence titleText;
    int titleRes;
    View.OnClickListener titleClickListener;
    boolean arrowVisible;
    boolean arrowDown;
    int leftIcon;
    boolean showLeft = true;
    View.OnClickListener leftClickListener;
    CharSequence rightText;
    int rightTextRes;
    /**
     * A colour resource id; 0 means the style's text colour.
     */
    int rightTextColor;
    /**
     * A drawable resource id; 0 means none, so refresh shows the more icon.
     */
    int rightImage;
    /**
     * Boxed so null can mean automatic: refresh then shows the right side when there is text or an
     * icon.
     */
    Boolean showRight;
    View.OnClickListener rightClickListener;

    /**
     * Turns true on the first setter call and never turns back.
     */
    private boolean configured;
    private TitleBar boundBar;

    /**
     * Before a bar is bound this only marks the builder configured; afterwards every change
     * redraws at once.
     */
    private ToolbarBuilder changed() {
        configured = true;
        if (boundBar != null) {
            boundBar.refresh();
        }
        return this;
    }

    /** True once anything was set: only then a title bar is shown. */
    public boolean isConfigured() {
        return configured;
    }

    void bind(TitleBar bar) {
        this.boundBar = bar;
    }

    public TitleBar getBoundBar() {
        return boundBar;
    }

    public ITitleBar getTitleBar() {
        return titleBar;
    }

    public ToolbarBuilder setTitleBar(ITitleBar titleBar) {
        this.titleBar = titleBar;
        return changed();
    }

    public ToolbarBuilder setStyle(TitleStyle style) {
        // A null style falls back to the default rather than leaving refresh without one.
        this.style = style == null ? TitleStyle.defaultStyle() : style;
        return changed();
    }

    public ToolbarBuilder setTitle(int titleRes) {
        this.titleRes = titleRes;
        this.titleText = null;
        return changed();
    }

    public ToolbarBuilder setTitle(CharSequence title) {
        this.titleText = title;
        this.titleRes = 0;
        return changed();
    }

    public ToolbarBuilder setTitleRes(int titleRes) {
        return setTitle(titleRes);
    }

    public ToolbarBuilder setTitleText(String title) {
        return setTitle(title);
    }

    public ToolbarBuilder setTitleClickListener(View.OnClickListener listener) {
        this.titleClickListener = listener;
        return changed();
    }

    /** Shows an arrow after the title, pointing down when arrowDown is true, else up. */
    public ToolbarBuilder setArrowDown(boolean arrowDown) {
        // arrowVisible is only ever set true here, so once shown the arrow stays and only its
        // direction can change.
        this.arrowVisible = true;
        this.arrowDown = arrowDown;
        return changed();
    }

    public ToolbarBuilder setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
        return changed();
    }

    public ToolbarBuilder setShowLeft(boolean showLeft) {
        this.showLeft = showLeft;
        return changed();
    }

    public ToolbarBuilder setBackVisible(boolean visible) {
        return setShowLeft(visible);
    }

    public ToolbarBuilder setLeftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
        return changed();
    }

    public ToolbarBuilder setRightText(CharSequence text) {
        this.rightText = text;
        this.rightTextRes = 0;
        return changed();
    }

    public ToolbarBuilder setRightText(int textRes) {
        this.rightTextRes = textRes;
        this.rightText = null;
        return changed();
    }

    public ToolbarBuilder setRightTextColor(int colorRes) {
        this.rightTextColor = colorRes;
        return changed();
    }

    public ToolbarBuilder setRightImage(int imageRes) {
        this.rightImage = imageRes;
        return changed();
    }

    public ToolbarBuilder setShowRight(boolean showRight) {
        this.showRight = showRight;
        return changed();
    }

    public ToolbarBuilder setRightVisible(boolean visible) {
        return setShowRight(visible);
    }

    public ToolbarBuilder setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
        return changed();
    }

    public ToolbarBuilder setFinishVisible(boolean visible) {
        return setShowRight(visible);
    }

    public ToolbarBuilder setFinishText(String text) {
        return setRightText(text);
    }

    public ToolbarBuilder setFinishClickListener(View.OnClickListener listener) {
        return setRightClickListener(listener);
    }

    public TextView getTitleView() {
        // Null until a TitleBar has bound this builder.
        return boundBar == null ? null : boundBar.titleView;
    }

    public View getRightView() {
        return boundBar == null ? null : boundBar.getRightView();
    }
}
