/*
 * Builds a colour picker in code: a row of round swatches above an opacity SeekBar. The current
 * colour and opacity live in two fields that the swatch clicks and the slider update;
 * updateSwatches redraws every swatch's ring to mark the selection, and notifyChange reports both
 * values together to the single listener. Only a swatch tap or a user drag of the slider notifies;
 * setting the listener does not.
 */
package com.soldalin.mpa.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A row of colour swatches with an opacity slider under it; reports the chosen colour and
 * opacity (0..1).
 */
public class ColorPickerView extends LinearLayout {
    /**
     * Eight swatches in this order; the first, white, is selected at start.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFFF4040, 0xFFFF9500, 0xFFFFDD00,
            0xFF4CD964, 0xFF0B95FE, 0xFF8E44AD};

    public interface OnColorChangeListener {
        void onColorChange(int color, float opacity);
    }

    private OnColorChangeListener listener;
    /**
     * Kept in step with the slider's initial progress of 100, which is opacity 1.
     */
    private int color = COLORS[0];
    private float opacity = 1f;
    private final LinearLayout swatches;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        swatches = new LinearLayout(context);
        swatches.setOrientation(HORIZONTAL);
        swatches.setGravity(Gravity.CENTER);
        // Sizes are truncated, not rounded: 28dp at density 1.5 gives 42 px.
        int size = (int) (28 * density);
        int margin = (int) (6 * density);
        for (int value : COLORS) {
            View swatch = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            // The tag carries the swatch's colour so the click handler and updateSwatches can read
            // it back.
            swatch.setTag(value);
            swatch.setOnClickListener(v -> {
                color = (Integer) v.getTag();
                // Redraws before notifying, so the listener sees the new selection already marked.
                updateSwatches();
                notifyChange();
            });
            swatches.addView(swatch, params);
        }
        addView(swatches, new LayoutParams(-1, -2));
        SeekBar opacityBar = new SeekBar(context);
        opacityBar.setMax(100);
        opacityBar.setProgress(100);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity follows every progress change, but only a user drag notifies: progress
                // 45 gives 0.45.
                opacity = progress / 100f;
                if (fromUser) {
                    notifyChange();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(opacityBar, new LayoutParams(-1, -2));
        // Initial draw, which rings the first colour as selected.
        updateSwatches();
    }

    private void updateSwatches() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            int value = (Integer) swatch.getTag();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(value);
            // The selected swatch gets a 3dp blue ring, the others a 1dp grey one; each call makes
            // new drawables for all swatches.
            drawable.setStroke((int) ((value == color ? 3 : 1) * density), value == color ? 0xFF0B95FE : 0xFFCCCCCC);
            swatch.setBackground(drawable);
        }
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onColorChange(color, opacity);
        }
    }

    /**
     * Setting the listener does not report the current values; read them through the getters.
     */
    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    public float getOpacity() {
        return opacity;
    }
}
