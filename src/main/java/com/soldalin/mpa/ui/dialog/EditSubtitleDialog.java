/*
 * Centered dialog for editing a subtitle, with a clearable text field and cancel and confirm
 * buttons. showEditSubtitle stores the initial text and callback before showing, and
 * createContentView puts that text into the field. Confirm trims the input and checks it with
 * NameChecker. Invalid text shows a toast and keeps the dialog open, and valid text goes to the
 * callback before dismissing. dismiss hides the soft keyboard first.
 */
package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.ui.widget.ClearEditText;
import com.soldalin.mpa.util.NameChecker;
import com.soldalin.mpa.util.ToastUtil;

public class EditSubtitleDialog extends BaseCenterDialog {
    private String initialText;

    private SubtitleCallback cb;

    private ClearEditText input;

    protected EditSubtitleDialog(Context context) {
        super(context);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Trimming happens before validation, so input of only spaces is checked as an empty string.
     */
    private void onConfirmClick(View view) {
        String title = input.getText().toString().trim();
        if (NameChecker.isInvalid(AppContext.getInstance().getContext(), title, NameChecker.DEFAULT_RULE)) {
            ToastUtil.showShortMessage(AppContext.getStringById(R.string.set_subtitle_wrong));
            return;
        }
        // The callback receives the trimmed text, e.g. "  Day 1 " arrives as "Day 1".
        if (cb != null) {
            cb.onConfirm(title);
        }
        dismiss();
    }

    public static EditSubtitleDialog showEditSubtitle(Context context, String initTitle, SubtitleCallback cb) {
        EditSubtitleDialog dialog = new EditSubtitleDialog(context);
        dialog.initialText = initTitle;
        dialog.cb = cb;
        dialog.show();
        return dialog;
    }

    @Override
    public View createContentView() {
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_subtitle, null);
        input = (ClearEditText) dialog.findViewById(R.id.input);
        // Null or empty initial text shows an empty field.
        input.setText(!TextUtils.isEmpty(initialText) ? initialText : "");
        // The cursor goes to the trimmed length. For "abc  " that is position 3, before the
        // trailing spaces.
        input.setSelection(input.getText().toString().trim().length());
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> onCancelClick(view));
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(view -> onConfirmClick(view));

        // Turned off so an outside tap cannot drop an unsaved edit; only the two buttons close the
        // dialog.
        setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Does nothing before the content view exists, since input is still null then.
     */
    public void toggleKeyboard(boolean toHide) {
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (toHide) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.showSoftInput(input, 1);
            }
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the field's window token still
        // belongs to a showing window.
        toggleKeyboard(true);
        super.dismiss();
    }
}
