/*
 * Shows a bottom wheel picker for choosing a feedback category from six fixed labels, with confirm
 * and cancel texts taken from the params. The picker is filled from getOptions, and the params'
 * default item is preselected by its value. On confirm, the label and position under the wheel are
 * passed to the listener. Both buttons then dismiss the dialog.
 */
package com.soldalin.mpa.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.ui.widget.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPickerDialog extends BaseBottomDialog implements WheelPicker.OnItemSelectedListener, View.OnClickListener {

    private TextView confirmView, cancelView;
    private FeedbackParams params;

    private WheelPicker picker;



    protected FeedbackPickerDialog(FeedbackParams params) {
        super(params.context);
        this.params = params;
    }

    private void setPickerData(WheelPicker picker, List<String> items, String defaultValue) {
        picker.setData(items);
        // Selection is by value; what the picker does with a default that is not among the six
        // labels depends on WheelPicker.
        picker.setSelectedItemData(defaultValue);
    }

    @Override
    public View createContentView() {
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_select_male_female, null);
        confirmView = dialog.findViewById(R.id.confirm);
        confirmView.setOnClickListener(this);
        confirmView.setText(params.confirmText);
        cancelView = dialog.findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(this);
        cancelView.setText(params.cancelText);
        picker = dialog.findViewById(R.id.picker);
        picker.setOnItemSelectedListener(this);
        setPickerData(picker, getOptions(), params.defaultItem);
        return dialog;
    }

    /**
     * 获取当前预设数据
     */
    public List<String> getOptions() {
        List<String> list = new ArrayList<>();
        list.add("需求与建议");
        list.add("制作相关问题");
        list.add("导出相关问题");
        list.add("模版相关问题");
        list.add("音乐相关问题");
        list.add("其它问题");
        return list;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            if (params.listener != null) {
                // Reads the picker's own data back, so the text and index always match the list
                // currently shown in the wheel.
                List<String> list = (List<String>) picker.getData();
                String selectedText = list.get(picker.getCurrentItemPosition());
                params.listener.onPicked(selectedText, picker.getCurrentItemPosition());
            }
        }
        // Runs for either button, and confirm still closes the dialog when there is no listener.
        dismiss();
    }
}
