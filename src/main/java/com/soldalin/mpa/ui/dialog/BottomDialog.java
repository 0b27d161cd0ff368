/*
 * Shows a bottom sheet listing items with optional icons, plus a cancel button. setupItems
 * inflates one row per entry of params.items and binds each row's click to the listener at the
 * same index in params.clickListeners. A row tap runs that listener and then dismisses the dialog,
 * and cancel only dismisses.
 */
package com.soldalin.mpa.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.BottomItem;

/**
 * 底部列表弹窗
 */
public class BottomDialog extends BaseBottomDialog {
    private BottomDialogParams params;

    protected BottomDialog(BottomDialogParams params) {
        super(params.context);
        this.params = params;
    }

    @Override
    public View createContentView() {
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list, null);
        setupItems(dialog);
        return dialog;
    }

    private void setupItems(View dialog) {
        LinearLayout mainLayout = dialog.findViewById(R.id.content_main);
        TextView cancel = dialog.findViewById(R.id.btn_cancel);

        cancel.setOnClickListener(v -> onCancelClick(v));

        // If either list is empty, only the cancel button is bound and no rows are added.
        if (params.items.isEmpty() || params.clickListeners.isEmpty()) {
            return;
        }
        // The loop runs over the items, so clickListeners needs at least as many entries as items,
        // or a row tap fails on the lookup in onItemClick.
        for (int i = 0; i < params.items.size(); i++) {
            View itemLayout = LayoutInflater.from(params.context).inflate(R.layout.item_bottom_dialog, mainLayout, false);
            View divider = itemLayout.findViewById(R.id.divider);
            ImageView icon = itemLayout.findViewById(R.id.iv_icon);
            // The first row hides its divider, so separators only appear between rows.
            if (i == 0) {
                divider.setVisibility(View.GONE);
            }
            BottomItem item;
            TextView itemView = itemLayout.findViewById(R.id.tv_text);
            item = params.items.get(i);
            itemView.setText(item.getText());
            // A drawable id of 0 means the row has no icon, and the ImageView keeps whatever its
            // layout gives it.
            if (item.getDrawableRes() != 0) {
                icon.setImageResource(item.getDrawableRes());
            }

            // Copied into a final local so each click lambda keeps its own row index, e.g. the
            // third row always reports 2.
            final int position = i;
            itemLayout.setOnClickListener(v -> onItemClick(position, v));
            mainLayout.addView(itemLayout);
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * 各项点击事件回调
     */
    private void onItemClick(int index, View view) {
        // The listener runs before dismiss, so it sees the dialog still showing.
        params.clickListeners.get(index).onClick(view);
        dismiss();
    }
}
