/*
 * Shows a bottom confirmation dialog with a close button and an OK button, both handled by this
 * class's onClick. Tapping OK forwards the click to the listener that was passed in. Every click
 * on either button then dismisses the dialog. The static showAuthenticate builds the dialog and
 * shows it.
 */
package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.soldalin.mpa.R;

public class AuthenticateDialog extends BaseBottomDialog implements View.OnClickListener {

    private View.OnClickListener listener;

    public static AuthenticateDialog showAuthenticate(Context ctx, View.OnClickListener listener) {
        AuthenticateDialog dialog = new AuthenticateDialog(ctx, listener);
        dialog.show();
        return dialog;
    }

    protected AuthenticateDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_authenticate, null);
        dialogView.findViewById(R.id.btn_close).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        // Only btn_ok reaches the listener, and only when the listener is non-null; btn_close just
        // falls through to dismiss.
        if (v.getId() == R.id.btn_ok && listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }
}
