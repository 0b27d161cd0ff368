/*
 * Fluent builder that collects a reminder dialog's texts, listeners, style and cancel settings,
 * then creates a RemindDoubleDialog or RemindSingleDialog from itself. Every setter stores one
 * field and returns this, so calls can be chained. Int overloads turn a string resource into text
 * at once through the Context. The constructor already fills in a title, a cancel text, a confirm
 * text and the STYLE_WARN style.
 */
package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * describe : 弹框构造
 */
public class RemindDialogBuild {
    public enum Style {
        STYLE_TITLE, STYLE_WARN;
    }

    /**
     * A null context throws at construction, because the constructor already resolves string
     * resources through it.
     */
    protected Context context;
    protected String title;
    protected String content;
    protected String subtitle;
    protected String confirmText;
    protected String cancelText;
    protected View.OnClickListener confirmListener;
    protected View.OnClickListener cancelListener;
    protected Style style;
    /**
     * Defaults to false, like showCancelButton, and iconRes defaults to 0, because the constructor
     * never sets them.
     */
    protected boolean cancelable;
    /**
     * 是否显示取消按钮
     */
    protected boolean showCancelButton;
    protected DialogInterface.OnDismissListener dismissListener;

    @DrawableRes
    protected int iconRes;

    /**
     * Protected so subclasses can extend the builder; create is the public entry point. The
     * defaults set here can be overwritten by any later setter call.
     */
    protected RemindDialogBuild(Context context) {
        this.context = context;
        setTitle(2131624093);
        setCancelText(2131624011);
        setConfirmText(2131624085);
        setStyle(Style.STYLE_WARN);
    }

    public static RemindDialogBuild create(Context context) {
        return new RemindDialogBuild(context);
    }

    private String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * Passes this builder itself to the dialog, not a copy.
     */
    public RemindDoubleDialog buildDouble() {
        return new RemindDoubleDialog(this);
    }
    public RemindSingleDialog buildSingle() {
        return new RemindSingleDialog(this);
    }

    public RemindDialogBuild setCancelText(@StringRes int res) {
        // The resource is resolved when this is called, so only the resulting String is stored.
        return setCancelText(getString(res));
    }

    public RemindDialogBuild setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public RemindDialogBuild setConfirmText(@StringRes int res) {
        return setConfirmText(getString(res));
    }

    public RemindDialogBuild setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public RemindDialogBuild setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public RemindDialogBuild setContent(@StringRes int res) {
        return setContent(getString(res));
    }

    public RemindDialogBuild setContent(String text) {
        this.content = text;
        return this;
    }

    public RemindDialogBuild setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public RemindDialogBuild setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public RemindDialogBuild setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /**
     * 主题
     * @param style {@link Style#STYLE_TITLE 带标题}
     */
    public RemindDialogBuild setStyle(Style style) {
        this.style = style;
        return this;
    }

    public RemindDialogBuild setTitle(@StringRes int res) {
        return setTitle(getString(res));
    }

    /**
     * Overwrites the default title set in the constructor; with STYLE_WARN the title is still
     * stored.
     */
    public RemindDialogBuild setTitle(String text) {
        this.title = text;
        return this;
    }
}
