/*
 * Collects a title, message, button texts, listeners and cancelability in the inherited builder
 * state, and picks a dialog at build time. Every setter returns this as a ConfirmDialog, so chains
 * keep the subtype. The many alias methods only forward to one of the core setters or builders.
 * After one or more option calls, build() returns a BottomDialog made from those options alone, so
 * title, message and buttons are then left unused. buildTwoButton, buildConfirm and the one-button
 * builders ignore the options.
 */
package com.soldalin.mpa.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.soldalin.mpa.model.BottomItem;

/**
 * The confirm dialog the screens open: the RemindDialogBuild builder under the names the screens
 * call it by. build() gives the two-button dialog (or, once options were added, the bottom list
 * of options); buildOneButton() and its other names give the confirm-only one.
 */
public class ConfirmDialog extends RemindDialogBuild {
    /**
     * Stays null until the first option call. build() checks it to choose between the option list
     * and the two-button dialog.
     */
    private BottomDialogParams options;

    /**
     * The constructor is protected, so screens obtain the builder through create, with or
     * newBuilder, which all return a new instance.
     */
    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public static ConfirmDialog with(Context context) {
        return create(context);
    }

    public static ConfirmDialog newBuilder(Context context) {
        return create(context);
    }

    // ---- title ----

    @Override
    public ConfirmDialog setTitle(int res) {
        // The inherited setter stores the value. Returning this with the narrower type lets calls
        // keep chaining onto the aliases and option below.
        super.setTitle(res);
        return this;
    }

    @Override
    public ConfirmDialog setTitle(String text) {
        super.setTitle(text);
        return this;
    }

    public ConfirmDialog setTitleRes(int res) {
        return setTitle(res);
    }

    /**
     * setTipTitle and setTitleRes are plain aliases of setTitle(int). No alias adds behaviour of
     * its own.
     */
    public ConfirmDialog setTipTitle(int res) {
        return setTitle(res);
    }

    // ---- message ----

    @Override
    public ConfirmDialog setContent(int res) {
        super.setContent(res);
        return this;
    }

    @Override
    public ConfirmDialog setContent(String text) {
        super.setContent(text);
        return this;
    }

    public ConfirmDialog setMessage(int res) {
        return setContent(res);
    }

    public ConfirmDialog setMessage(String text) {
        return setContent(text);
    }

    public ConfirmDialog setMessageText(String text) {
        return setContent(text);
    }

    /**
     * message(int) is another name for setContent(int), like the setMessage variants above.
     */
    public ConfirmDialog message(int res) {
        return setContent(res);
    }

    // ---- buttons ----

    @Override
    public ConfirmDialog setConfirmText(int res) {
        super.setConfirmText(res);
        return this;
    }

    @Override
    public ConfirmDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    public ConfirmDialog setConfirmRes(int res) {
        return setConfirmText(res);
    }

    public ConfirmDialog setRightText(int res) {
        return setConfirmText(res);
    }

    public ConfirmDialog setRightText(String text) {
        return setConfirmText(text);
    }

    @Override
    public ConfirmDialog setCancelText(int res) {
        super.setCancelText(res);
        return this;
    }

    @Override
    public ConfirmDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    public ConfirmDialog setCancelRes(int res) {
        return setCancelText(res);
    }

    public ConfirmDialog setLeftText(int res) {
        return setCancelText(res);
    }

    public ConfirmDialog setLeftText(String text) {
        return setCancelText(text);
    }

    @Override
    public ConfirmDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    // ---- listeners ----

    @Override
    public ConfirmDialog setConfirmListener(View.OnClickListener listener) {
        super.setConfirmListener(listener);
        return this;
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public ConfirmDialog setOnConfirm(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public ConfirmDialog setConfirmClickListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public ConfirmDialog setRightClickListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public ConfirmDialog onConfirm(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    @Override
    public ConfirmDialog setCancelListener(View.OnClickListener listener) {
        super.setCancelListener(listener);
        return this;
    }

    public ConfirmDialog setOnCancelListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public ConfirmDialog setLeftClickListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    @Override
    public ConfirmDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    public ConfirmDialog setOnCloseListener(DialogInterface.OnDismissListener listener) {
        return setOnDismissListener(listener);
    }

    /** Adds an option; a builder with options builds the bottom list of them. */
    public ConfirmDialog option(int textRes, View.OnClickListener listener) {
        // The option list is created on the first call only. Later calls append to the same
        // BottomDialogParams.
        if (options == null) {
            options = new BottomDialogParams(context);
        }
        // The resource id is resolved to text now, using the builder's context.
        options.items.add(new BottomItem(context.getString(textRes)));
        // Each item and its listener are added in the same call, so they share an index. For
        // example, the second option is item 1 with listener 1.
        options.clickListeners.add(listener);
        return this;
    }

    // ---- build ----

    public Dialog build() {
        // A builder that has any options produces the bottom list, whatever title or buttons were
        // also set.
        if (options != null) {
            return new BottomDialog(options);
        }
        // Without options the result is the two-button dialog, built from the inherited state.
        return buildDouble();
    }

    public Dialog create() {
        return build();
    }

    public Dialog buildDialog() {
        return build();
    }

    /**
     * Unlike build() and its aliases create and buildDialog, this always produces the two-button
     * dialog, even after option calls.
     */
    public Dialog buildTwoButton() {
        return buildDouble();
    }

    public Dialog buildConfirm() {
        return buildDouble();
    }

    /**
     * buildOneButton, buildTip and buildSingleButton all produce the confirm-only dialog from the
     * inherited state.
     */
    public Dialog buildOneButton() {
        return buildSingle();
    }

    public Dialog buildTip() {
        return buildSingle();
    }

    public Dialog buildSingleButton() {
        return buildSingle();
    }
}
