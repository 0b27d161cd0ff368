/*
 * Adds a clear button to an EditText by using its end compound drawable. updateClearIcon shows the
 * button only while the field has focus and holds text, and runs on focus change, on each text
 * change and once at construction. onTouchEvent treats a finger lifted over the end drawable area
 * as a tap on the button and empties the field, which in turn hides the button.
 */
package com.soldalin.mpa.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;

import com.soldalin.mpa.R;

/**
 * An EditText with a clear button at its end, shown while it has focus and text.
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * Taken from an end drawable given in XML if there is one, else the AppCompat clear icon.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable end = getCompoundDrawablesRelative()[2];
        clearDrawable = end != null ? end : AppCompatResources.getDrawable(context, R.drawable.abc_ic_clear_material);
        if (clearDrawable != null) {
            // Bounds are needed because setCompoundDrawablesRelative, unlike its intrinsic-bounds
            // variant, draws with the bounds already set.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // Any focus listener set later on this view replaces this one and stops focus updates of
        // the icon.
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // Only the end drawable changes; start, top and bottom are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // The hit area spans the end drawable and its drawable padding, stopping short of the
            // plain end padding. Example: width 600, total end padding 80, end padding 20 gives x
            // between 520 and 580.
            int start = getWidth() - getTotalPaddingEnd();
            if (event.getX() > start && event.getX() < getWidth() - getPaddingEnd()) {
                // Emptying the text fires onTextChanged, which hides the button.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
