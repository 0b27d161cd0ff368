/*
 * Builds the reminder dialog in code from a RemindDialogBuild: an optional title, a body text, a
 * hairline, and a button row. Its cancelable flag controls both the back key and touching outside.
 * Each button dismisses the dialog and then runs its listener from the builder, if any. Subclasses
 * override showCancel to drop the cancel button and its divider, keeping confirm across the full
 * row.
 */
package com.soldalin.mpa.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The reminder dialog with a cancel and a confirm button, drawn from a RemindDialogBuild.
 */
public class RemindDoubleDialog extends Dialog {
    /**
     * Every text, listener and flag is read from this builder. Cancelability and the dismiss
     * listener are applied at construction, and the texts are applied in onCreate.
     */
    protected final RemindDialogBuild build;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView cancelView;
    protected TextView confirmView;

    public RemindDoubleDialog(RemindDialogBuild build) {
        super(build.context);
        this.build = build;
        // The same flag controls both the back key and touching outside the dialog.
        setCancelable(build.cancelable);
        setCanceledOnTouchOutside(build.cancelable);
        if (build.dismissListener != null) {
            setOnDismissListener(build.dismissListener);
        }
    }

    /**
     * Hook read once in onCreate. Returning false leaves out the cancel button and its divider.
     */
    protected boolean showCancel() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        // With no content, the title becomes the body text and the title view is hidden. For
        // example, title "Delete?" with empty content shows "Delete?" alone in the grey body
        // style.
        boolean hasContent = !TextUtils.isEmpty(build.content);
        titleView = text(17, 0xFF333333);
        titleView.setText(hasContent ? build.title : null);
        // The title shows only when both the content and the title are non-empty.
        titleView.setVisibility(hasContent && !TextUtils.isEmpty(build.title) ? View.VISIBLE : View.GONE);
        int pad = (int) (20 * density);
        titleView.setPadding(pad, pad, pad, 0);
        box.addView(titleView);

        contentView = text(15, 0xFF666666);
        contentView.setText(hasContent ? build.content : build.title);
        contentView.setPadding(pad, pad, pad, pad);
        box.addView(contentView);

        View line = new View(getContext());
        line.setBackgroundColor(0xFFE5E5E5);
        // The hairline is half a dp but at least 1 px. At density 1.5, 0.75 truncates to 0 and is
        // raised to 1. At density 3 it is 1 px.
        box.addView(line, new LinearLayout.LayoutParams(-1, Math.max(1, (int) (0.5f * density))));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) (48 * density);
        cancelView = text(16, 0xFF999999);
        cancelView.setText(build.cancelText);
        // The dialog closes before the listener runs. A null listener just leaves the cancel
        // button as a close button.
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (build.cancelListener != null) {
                build.cancelListener.onClick(v);
            }
        });
        confirmView = text(16, 0xFF0B95FE);
        confirmView.setText(build.confirmText);
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (build.confirmListener != null) {
                build.confirmListener.onClick(v);
            }
        });
        if (showCancel()) {
            // Cancel and confirm each take weight 1, so they split the row width equally around
            // the thin divider.
            buttons.addView(cancelView, new LinearLayout.LayoutParams(0, height, 1));
            View divider = new View(getContext());
            divider.setBackgroundColor(0xFFE5E5E5);
            buttons.addView(divider, new LinearLayout.LayoutParams(Math.max(1, (int) (0.5f * density)), height));
        }
        // Without the cancel button, confirm is the only weighted child and fills the whole row.
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, height, 1));
        box.addView(buttons);
        setContentView(box);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The window is 80% of the screen width, centred. Its height is left to the content.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Creates a centred TextView with the given size in sp and the given colour. Each text and
     * button above uses it.
     */
    private TextView text(float sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
