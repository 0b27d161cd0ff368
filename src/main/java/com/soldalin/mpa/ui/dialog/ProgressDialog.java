/*
 * Shows a dark rounded box with a spinner and a message line under it, built in code. setMessage
 * may be called before or after onCreate, because the message is stored and applied to the view
 * once it exists. An empty or null message hides the text line.
 */
package com.soldalin.mpa.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog of the screens: a spinner with an optional message.
 */
public class ProgressDialog extends Dialog {
    private TextView messageView;
    private CharSequence message;

    public ProgressDialog(Context context) {
        super(context);
    }

    /**
     * Touching outside never cancels this dialog. The cancelable flag only decides whether the
     * back key may close it.
     */
    public ProgressDialog(Context context, CharSequence message, boolean cancelable) {
        super(context);
        this.message = message;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Sizes below are dp values multiplied by the density. For example, 18 dp at density 2.0
        // gives 36 px of padding.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (18 * density);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (110 * density));
        GradientDrawable background = new GradientDrawable();
        // The colour is ARGB: black with alpha 0xCC, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, (int) (8 * density), 0, 0);
        box.addView(messageView);
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Applies a message that was set through the constructor or setMessage before the view
        // existed.
        setMessage(message);
    }

    /**
     * The text is stored first, so a call made before onCreate is not lost. The view is updated
     * only once it has been created.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            // A null or empty message hides the line, leaving only the spinner.
            messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
        }
    }
}
