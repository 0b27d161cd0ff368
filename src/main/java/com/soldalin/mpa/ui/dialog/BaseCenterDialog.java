/*
 * Gives subclasses a dialog centred on screen at 80% of the screen width. onCreate takes the
 * content from createContentView when it returns a view, and falls back to createView otherwise.
 */
package com.soldalin.mpa.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog in the middle of the screen; subclasses give its content in createContentView (or
 * createView).
 */
public abstract class BaseCenterDialog extends Dialog {
    protected Context context;

    public BaseCenterDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Both hooks default to null, so a subclass overrides at least one of them. createContentView
     * wins when both return a view.
     */
    public View createContentView() {
        return null;
    }

    public View createView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View content = createContentView();
        if (content == null) {
            content = createView();
        }
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the content draw its own background in place of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The width is 80% of the screen width in pixels, for example 1080 px gives 864 px.
            // The height keeps the window's default.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(params);
        }
    }
}
