/*
 * Shows a bottom sheet with a three-column grid of cover images for the user to pick one. The
 * selection is held in selectedIndex, starting from the initial index passed in. A tap re-renders
 * the previously selected cell and the new one so the selection mark moves. Confirm hands the
 * chosen index and URL to the listener when the index is within range. showCoverPicker sets the
 * listener, index and list before calling show.
 */
package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

/**
 * 封面选择弹窗
 */
public class CoverDialog extends BaseBottomDialog {

    public interface CoverSelectListener {
        void onCoverSelected(int idx, String cover);
    }
    private CoverSelectListener listener;
    private List<String> covers;
    /**
     *当前选中封面
     */
    private int selectedIndex = 0;

    protected CoverDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_covers, null);
        setupGrid(dialog);
        return dialog;
    }

    private void setupGrid(View dialog) {
        RecyclerView grid = dialog.findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter is given the covers list itself, so covers must already be assigned when the
        // content view is built.
        CommonAdapter<String> adapter = new CommonAdapter<String>(getContext(), R.layout.item_cover, covers) {
            @Override
            protected void convert(ViewHolder vh, String s, int position) {
                ImageLoader.loadGlidePlaceholder(CoverDialog.this.getContext(), (ImageView) vh.getView(R.id.cover), s);
                // Each bind compares its position with the shared selectedIndex, which is why only
                // the changed rows need to be rebound.
                vh.setVisible(R.id.selected, position == selectedIndex);
                vh.getConvertView().setOnClickListener(v -> onItemSelected(position, v));
            }

            private void onItemSelected(int position, View view) {
                // For example, with cell 2 selected, tapping cell 5 sets the index to 5 and
                // rebinds cells 2 and 5. Tapping the same cell rebinds it twice with no visible
                // change.
                int lastIndex = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(lastIndex);
                notifyItemChanged(position);
            }
        };
        grid.setAdapter(adapter);
        // Scrolls so the initially selected cover is in view when the sheet opens.
        grid.scrollToPosition(selectedIndex);
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> onConfirmClick(v));
    }

    private void onConfirmClick(View view) {
        // The range check covers both a negative start index and one past the end of the list.
        if (selectedIndex >= 0 && selectedIndex < covers.size()) {
            if (listener != null) {
                listener.onCoverSelected(selectedIndex, covers.get(selectedIndex));
            }
            dismiss();
        } else {
            ToastUtil.showShortToastRes(R.string.cover_not_select);
        }
    }

    public static CoverDialog showCoverPicker(Context context, int initIndex, List<String> covers, CoverSelectListener listener) {
        CoverDialog dialog = new CoverDialog(context);
        dialog.listener = listener;
        dialog.selectedIndex = initIndex;
        dialog.covers = covers;
        dialog.show();
        return dialog;
    }
}
