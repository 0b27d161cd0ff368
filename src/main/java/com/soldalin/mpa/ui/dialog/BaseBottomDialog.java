/*
 * Gives subclasses a dialog pinned to the bottom edge that spans the full screen width and is as
 * tall as its content. onCreate takes the view from the subclass's createContentView and then
 * adjusts the window. The dialog closes on a touch outside it and opens with the platform's
 * input-method slide animation.
 */
package com.soldalin.mpa.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog sliding up from the bottom, full width; subclasses give its content in
 * createContentView.
 */
public abstract class BaseBottomDialog extends Dialog {
    protected Context context;

    public BaseBottomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform requires window features before any content is set, so this must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the content view's own background and shape
            // show, without the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // The input-method animation makes the dialog slide in from, and out to, the bottom
            // edge.
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }
}
