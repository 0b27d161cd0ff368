/*
 * Shows a list as a single-column NumberPicker whose value is the item's index, labelling each
 * item with String.valueOf and reporting user scrolls to the listener with the item and its index.
 * setData rebuilds the labels and resets to the first row; the selection setters ignore items and
 * positions not in the list.
 */
package com.soldalin.mpa.ui.widget.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items to pick one from, reporting the selected item.
 */
public class WheelPicker extends FrameLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final NumberPicker wheel;
    /**
     * Never null: setData swaps null for an empty list.
     */
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Scrolling stops at the first and last row instead of wrapping.
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // The size check guards against a value past the list's end, as the blank row of an
            // empty list would be.
            if (listener != null && newVal < data.size()) {
                listener.onItemSelected(this, data.get(newVal), newVal);
            }
        });
        addView(wheel, new LayoutParams(-1, -2, Gravity.CENTER));
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        // At least one label, since the picker's range needs one row; three items give labels 0 to
        // 2, no items give one blank label.
        String[] labels = new String[Math.max(1, this.data.size())];
        for (int i = 0; i < this.data.size(); i++) {
            labels[i] = String.valueOf(this.data.get(i));
        }
        if (this.data.isEmpty()) {
            labels[0] = "";
        }
        // Clearing the labels first means raising the maximum never reads past the old, shorter
        // label array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        // NumberPicker's setValue does not notify the value-change listener, so this reset reports
        // nothing.
        wheel.setValue(0);
    }

    public List<?> getData() {
        return data;
    }

    public void setSelectedItemData(Object item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            setSelectedItemPosition(index);
        }
    }

    public void setSelectedItemPosition(int position) {
        if (position >= 0 && position < data.size()) {
            wheel.setValue(position);
        }
    }

    /**
     * Returns 0 for an empty list too.
     */
    public int getCurrentItemPosition() {
        return wheel.getValue();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
