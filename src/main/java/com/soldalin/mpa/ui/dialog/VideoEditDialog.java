/*
 * A centered dialog for typing subtitle text and picking a color and opacity. createView inflates
 * the layout and bindViews wires it up. The text field is seeded from subtitle, a text-change
 * subscription keeps a length counter current, and the color picker's callback stores its last
 * color and opacity in fields. Showing the dialog raises the soft keyboard. Add calls
 * confirmListener and then closes, Cancel only closes, and both close through dismiss, which hides
 * the keyboard and ends the text subscription.
 */
package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.Subtitle;
import com.soldalin.mpa.ui.widget.ColorPickerView;

import rx.Subscription;

public class VideoEditDialog extends BaseCenterDialog implements View.OnClickListener {
    private EditText etSubtitle;
    private ColorPickerView vColorPicker;
    private TextView tvAdd;
    private TextView tvCancel;
    private TextView tvSize;
    private ConfirmListener confirmListener;
    private Subscription textWatchSubscription;


    /**
     * These hold the last values the color picker reported and keep their defaults until the
     * picker fires.
     */
    private int selectedColor;
    private float selectedOpacity;
    private Subtitle subtitle;

    protected VideoEditDialog() {
        super(null);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
    @Override
    public View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_edit, null);
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        etSubtitle = (EditText) view.findViewById(R.id.etSubtitle);

        vColorPicker = (ColorPickerView) view.findViewById(R.id.vColorPicker);

        tvAdd = (TextView) view.findViewById(R.id.tvAdd);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvSize = (TextView) view.findViewById(R.id.tvSize);

        tvAdd.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Seeds the field from subtitle when one is present; the cursor is placed after the
        // seeded text.
        if (subtitle != null) {
            etSubtitle.setText(subtitle.getSubtitleTemp());
        }
        etSubtitle.setSelection(etSubtitle.length());

        // Show the current subtitle length while typing
        textWatchSubscription = RxTextView.textChanges(etSubtitle)
                .subscribe(charSequence -> tvSize.setText(AppContext.getFormattedString(R.string.dialog_video_add_subtitle_size, TextUtils.isEmpty(charSequence) ? 0 : charSequence.toString().length())),
                        Throwable::printStackTrace);

        vColorPicker.setOnColorChangeListener((color, opacity) -> {
            selectedColor = color;
            selectedOpacity = opacity;
        });
        // Returning true consumes plain Enter (IME_NULL) and Next, so neither runs the default
        // editor action; all other actions pass through.
        etSubtitle.setOnEditorActionListener((v, actionId, event) -> {
            return actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NEXT;
        });

        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

        // The keyboard is requested only once the dialog is shown, when etSubtitle is attached to
        // a window.
        setOnShowListener(dialog -> setKeyboardHidden(false));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;

            // The listener is called before dismiss, so it runs while the dialog is still showing.
            case R.id.tvAdd:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while etSubtitle's window is still present.
        // The subscription is then ended so the counter stops updating, and the checks skip this
        // when createView never ran or the subscription already ended.
        setKeyboardHidden(true);
        if (textWatchSubscription != null && !textWatchSubscription.isUnsubscribed()) {
            textWatchSubscription.unsubscribe();
        }
        super.dismiss();
    }

    /**
     * This does nothing until bindViews has set etSubtitle, so a call made before the view exists
     * has no effect.
     */
    public void setKeyboardHidden(boolean hidden) {
        if (etSubtitle != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hidden) {
                imm.hideSoftInputFromWindow(etSubtitle.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.showSoftInput(etSubtitle, 1);
            }
        }
    }
}
