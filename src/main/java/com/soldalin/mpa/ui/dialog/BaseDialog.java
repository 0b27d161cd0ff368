/*
 * Base for the centered dialogs, and it gives them a full-window transparent frame. onCreate asks
 * the subclass for its content view and inflates the frame layout returned by getLayoutRes. It
 * adds the content into the frame's container and routes taps on the outside area and the close
 * image to onClick. onClick dismisses only when dismissOnClick was set at construction. The window
 * is then set to match the parent size with no dim, and the frame layout is drawn behind the
 * content.
 */
package com.soldalin.mpa.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.soldalin.mpa.R;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 基础Dialog<br>
 * 子类重写createContentView方法返回需要的弹窗
 */
public abstract class BaseDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Fixed at construction; the one-argument constructor sets it to true.
     */
    private boolean dismissOnClick;
    private View outsideView, closeView;
    /**
     * Kept so subclasses can reach resources and start activities from the context they were
     * created with.
     */
    protected Context context;

    protected BaseDialog(Context context) {
        this(context, true);
    }

    /**
     * 点击后是否关闭dialog
     */
    protected BaseDialog(Context context, boolean dismissOnClick) {
        super(context, R.style.base_dialog);
        this.dismissOnClick = dismissOnClick;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (dismissOnClick) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this has to come
        // before setContentView below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams contentParamLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The subclass content is built before the frame, so subclass fields set in
        // createContentView exist once onCreate returns.
        View view = createContentView(inflater);
        View layout = inflater.inflate(getLayoutRes(), null);
        // Lets the AutoLayout utility rescale the frame's view sizes.
        AutoUtils.auto(layout);
        outsideView = layout.findViewById(R.id.dialog_outside_view);
        closeView = layout.findViewById(R.id.image_close);
        outsideView.setOnClickListener(BaseDialog.this);
        closeView.setOnClickListener(BaseDialog.this);
        LinearLayout content = layout.findViewById(R.id.alert_dialog_layout);
        content.addView(view, contentParamLp);
        setContentView(layout, contentParamLp);

        // Subclasses that call super.onCreate and then setCancelable(false) override this default.
        setCancelable(true);
        setCanceledOnTouchOutside(true);//点击外部区域消失
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A window that matches the parent fills the screen, and dimAmount 0 disables the system
        // dim. The frame's own outside view therefore takes the role of the backdrop and receives
        // outside taps.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.alpha = 1.0f;
        params.dimAmount = 0f;
        getWindow().setAttributes(params);
    }

    @LayoutRes
    public int getLayoutRes() {
        return R.layout.dialog_base;
    }

    public abstract View createContentView(LayoutInflater inflater);
}
