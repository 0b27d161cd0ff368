/*
 * Builds a title bar in code and keeps it in step with a ToolbarBuilder. initTitleView creates the
 * views, binds the builder to this bar and calls refresh; refresh then copies every builder field,
 * plus the bar's own showClose and rightAsText, onto the views. Fluent setters and builder setters
 * both end in refresh, through the builder's bound bar, so a change shows at once. Before
 * initTitleView runs, refresh returns early and only the builder's fields change.
 */
package com.soldalin.mpa.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.soldalin.mpa.model.web.WebTitleBarConfig;

/**
 * The title bar of a screen: back (and close) on the left, the title in the middle, an icon or a
 * text button on the right. It draws what its ToolbarBuilder holds; the fluent setters change the
 * builder and so the bar.
 */
public class TitleBar implements ITitleBar {

    /**
     * The builder being drawn; initTitleView and setConfig replace it.
     */
    protected ToolbarBuilder config;
    /**
     * Kept on the bar rather than in the builder, so it survives a new builder;
     * DefaultTitleBar.create, showClose and applyConfig set it.
     */
    protected boolean showClose;
    /**
     * Makes refresh treat the right side as text even when the text is empty, which hides the
     * right icon; RightTextTitleBar sets it.
     */
    protected boolean rightAsText;

    /**
     * Needed by the close button, which finishes the activity, and by the default back action.
     */
    protected Activity activity;
    protected ViewGroup root;
    protected ImageView leftView;
    protected ImageView closeView;
    protected TextView titleView;
    protected TextView rightTextView;
    protected ImageView rightImageView;
    protected View dividerView;

    public TitleBar() {
        this(new ToolbarBuilder());
    }

    public TitleBar(ToolbarBuilder config) {
        this.config = config;
    }

    public ToolbarBuilder getConfig() {
        return config;
    }

    /** Replaces the builder this bar draws and hands it back for chaining. */
    public ToolbarBuilder setConfig(ToolbarBuilder builder) {
        // Binding and refreshing happen here only once the views exist; before that initTitleView
        // does both for whatever builder is current.
        this.config = builder;
        builder.titleBar = this;
        if (root != null) {
            builder.bind(this);
            refresh();
        }
        return builder;
    }

    public TitleBar setStyle(TitleStyle style) {
        config.setStyle(style);
        return this;
    }

    public TitleBar style(TitleStyle style) {
        return setStyle(style);
    }

    public TitleBar setTitle(int titleRes) {
        config.setTitle(titleRes);
        return this;
    }

    public TitleBar setTitle(String title) {
        config.setTitle(title);
        return this;
    }

    public TitleBar title(int titleRes) {
        return setTitle(titleRes);
    }

    public TitleBar rightIcon(int imageRes) {
        config.setRightImage(imageRes);
        return this;
    }

    public TitleBar rightClick(View.OnClickListener listener) {
        config.setRightClickListener(listener);
        return this;
    }

    public TitleBar setRightVisible(boolean visible) {
        config.setShowRight(visible);
        return this;
    }

    public TitleBar setRightClickListener(View.OnClickListener listener) {
        config.setRightClickListener(listener);
        return this;
    }

    public View getRightView() {
        // Returns the text button when it is showing, otherwise the icon, which may itself be
        // hidden; null before initTitleView.
        if (rightTextView != null && rightTextView.getVisibility() == View.VISIBLE) {
            return rightTextView;
        }
        return rightImageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getView() {
        return root;
    }

    /** Shows the close button beside back. */
    public void showClose() {
        showClose = true;
        refresh();
    }

    /** Applies what a web page asks of the bar. */
    public void applyConfig(WebTitleBarConfig webConfig) {
        if (webConfig == null) {
            return;
        }
        // Each web flag counts only when it equals 1. showRight is set explicitly, which overrides
        // refresh's automatic choice; the fields are written directly, so the builder is not
        // marked configured and refresh is called by hand.
        showClose = webConfig.showClose == 1;
        config.showLeft = webConfig.showBackButton == 1;
        config.showRight = webConfig.showMoreButton == 1 || webConfig.showShareButton == 1;
        // Picks the share icon only when no icon was set and share is asked without more. Example:
        // share 1, more 0 gives the share icon; share 1, more 1 leaves rightImage 0, so refresh
        // draws the more icon.
        if (config.rightImage == 0 && webConfig.showShareButton == 1 && webConfig.showMoreButton != 1) {
            config.rightImage = ToolbarIcons.share();
        }
        refresh();
    }

    @Override
    public int getTitleLayout() {
        // Returns 0; the views are built in code by initTitleView.
        return 0;
    }

    @Override
    public void initTitleView(Activity activity, ViewGroup view, ToolbarBuilder builder) {
        this.activity = activity;
        this.config = builder;
        builder.titleBar = this;
        Context context = view.getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(context);
        // The content height is read from the style only here; refresh never resizes, so a later
        // heightDp change has no effect.
        bar.addView(content, new LinearLayout.LayoutParams(-1, dp(context, builder.style.heightDp)));

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftView = newIcon(context);
        closeView = newIcon(context);
        closeView.setImageDrawable(AppCompatResources.getDrawable(context, ToolbarIcons.close()));
        // Close always finishes the activity; the builder cannot change this action.
        closeView.setOnClickListener(v -> activity.finish());
        left.addView(leftView);
        left.addView(closeView);
        // Left group at start, title centred and right group at end in one FrameLayout keep the
        // title centred whatever the side widths; the 220dp maximum with an end ellipsis bounds a
        // long title.
        content.addView(left, new FrameLayout.LayoutParams(-2, -1, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxWidth(dp(context, 220));
        content.addView(titleView, new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER));

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightImageView = newIcon(context);
        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER);
        int padding = dp(context, 12);
        rightTextView.setPadding(padding, 0, padding, 0);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        right.addView(rightTextView, new LinearLayout.LayoutParams(-2, -1));
        right.addView(rightImageView);
        content.addView(right, new FrameLayout.LayoutParams(-2, -1, Gravity.END | Gravity.CENTER_VERTICAL));

        dividerView = new View(context);
        dividerView.setBackgroundColor(0xFFE5E5E5);
        // Keeps the divider at least one pixel: dp(0.5) at density 0.75 gives (int)(0.375 + 0.5) =
        // 0, raised to 1.
        bar.addView(dividerView, new LinearLayout.LayoutParams(-1, Math.max(1, dp(context, 0.5f))));

        root = bar;
        // Everything already in the host container is removed before the bar goes in.
        view.removeAllViews();
        view.addView(bar, new ViewGroup.LayoutParams(-1, -2));
        // Binding before refresh makes later builder setters redraw this bar.
        builder.bind(this);
        refresh();
    }

    /** Redraws the bar from the builder. */
    public void refresh() {
        if (root == null) {
            return;
        }
        Context context = root.getContext();
        ToolbarBuilder b = config;
        TitleStyle style = b.style;
        root.setBackgroundColor(style.backgroundColor);
        dividerView.setVisibility(style.divider ? View.VISIBLE : View.GONE);

        leftView.setVisibility(b.showLeft ? View.VISIBLE : View.GONE);
        // A leftIcon of 0 falls back to the back icon, tinted with the title colour.
        leftView.setImageDrawable(AppCompatResources.getDrawable(context, b.leftIcon != 0 ? b.leftIcon : ToolbarIcons.back()));
        leftView.setColorFilter(style.titleColor);
        // Without a listener, back calls onBackPressed, so an activity's own back handling still
        // applies.
        leftView.setOnClickListener(b.leftClickListener != null ? b.leftClickListener : v -> {
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        closeView.setColorFilter(style.titleColor);

        // titleRes wins over titleText; the builder's setters clear the other one anyway.
        CharSequence title = b.titleRes != 0 ? context.getText(b.titleRes) : b.titleText;
        if (b.arrowVisible) {
            // A null title becomes empty, so only the arrow shows.
            title = (title == null ? "" : title) + (b.arrowDown ? " \u25BE" : " \u25B4");
        }
        titleView.setText(title);
        titleView.setTextColor(style.titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.titleSizeSp);
        titleView.setOnClickListener(b.titleClickListener);
        // Set after the listener because setOnClickListener makes the view clickable even for a
        // null listener; this makes the title clickable only when one exists.
        titleView.setClickable(b.titleClickListener != null);

        CharSequence rightText = b.rightTextRes != 0 ? context.getText(b.rightTextRes) : b.rightText;
        // rightAsText counts as text even with nothing to show.
        boolean hasText = !TextUtils.isEmpty(rightText) || rightAsText;
        boolean hasImage = b.rightImage != 0;
        // A null showRight means automatic: shown when there is text or an icon.
        boolean showRight = b.showRight != null ? b.showRight : (hasText || hasImage);
        rightTextView.setText(rightText);
        // rightTextColor is a colour resource id; 0 means the style's text colour.
        rightTextView.setTextColor(b.rightTextColor != 0 ? ContextCompat.getColor(context, b.rightTextColor) : style.textColor);
        // Text and icon exclude each other and text wins: with text "Done" and an icon set, only
        // the text shows; with neither and showRight true, the more icon shows.
        rightTextView.setVisibility(showRight && hasText ? View.VISIBLE : View.GONE);
        rightTextView.setOnClickListener(b.rightClickListener);
        int image = hasImage ? b.rightImage : ToolbarIcons.more();
        rightImageView.setImageDrawable(AppCompatResources.getDrawable(context, image));
        // Only the fallback more icon is tinted; a supplied icon has the filter cleared, since an
        // earlier refresh may have tinted this same view.
        if (!hasImage) {
            rightImageView.setColorFilter(style.titleColor);
        } else {
            rightImageView.clearColorFilter();
        }
        rightImageView.setVisibility(showRight && !hasText ? View.VISIBLE : View.GONE);
        rightImageView.setOnClickListener(b.rightClickListener);
    }

    private ImageView newIcon(Context context) {
        ImageView icon = new ImageView(context);
        // A 44dp square with 11dp padding on every side leaves a 22dp icon.
        int size = dp(context, 44);
        int padding = dp(context, 11);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setBackgroundColor(Color.TRANSPARENT);
        return icon;
    }

    protected static int dp(Context context, float dp) {
        // Adds 0.5 to round to the nearest pixel: 0.5dp at density 3 gives (int)(1.5 + 0.5) = 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
