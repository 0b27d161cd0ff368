/*
 * Builds the invite dialog entirely in code: a white rounded box holding the model's title and
 * content, a single-line input and a confirm text, in a window 80% of the screen wide. Confirm
 * trims the input, ignores it when empty, and otherwise dismisses the dialog and hands the code to
 * the callback. The dismiss listener calls showNewUserGiftDialog on every dismissal, whether the
 * user confirmed or closed it another way. The callback is read only when these events happen, so
 * it can be set any time before the dialog is used.
 */
package com.soldalin.mpa.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.model.DialogModel;

/**
 * Asks a new user for the recommend code of whoever invited them; the code goes to the callback.
 */
public class NewUserInviteDialog extends Dialog {

    public interface Callback {
        void onRecommendCodeEntered(String recommendCode);

        void showNewUserGiftDialog();
    }

    private final DialogModel model;
    /**
     * May stay null; each use checks it first.
     */
    private Callback callback;

    public NewUserInviteDialog(Context context, DialogModel model) {
        super(context);
        this.model = model;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Base spacing of 20 dp. At density 3 this is 60 px, and half of it, 30 px, spaces the
        // content and the confirm text.
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        // With no model, the title and the content stay empty.
        title.setText(model == null ? null : model.getTitle());
        box.addView(title);
        TextView content = new TextView(getContext());
        content.setTextColor(0xFF666666);
        content.setPadding(0, pad / 2, 0, pad / 2);
        content.setText(model == null ? null : model.getContent());
        box.addView(content);
        EditText input = new EditText(getContext());
        input.setSingleLine(true);
        input.setHint("\u8bf7\u8f93\u5165\u9080\u8bf7\u7801");
        box.addView(input);
        TextView confirm = new TextView(getContext());
        confirm.setText("\u786e\u5b9a");
        confirm.setTextColor(0xFF0B95FE);
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(0, pad / 2, 0, 0);
        confirm.setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            // Empty or whitespace-only input leaves the dialog open and calls nothing.
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // Dismisses first, which also triggers the dismiss listener's gift request, and then
            // passes the entered code.
            dismiss();
            if (callback != null) {
                callback.onRecommendCodeEntered(code);
            }
        });
        box.addView(confirm);
        setContentView(box);
        // Once the invite dialog closes, entered or skipped, the new user's gift is shown.
        setOnDismissListener(d -> {
            if (callback != null) {
                callback.showNewUserGiftDialog();
            }
        });
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded white box show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Sets the width to 80% of the screen. On a 1080 px wide screen that is 864 px.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(params);
        }
    }
}
