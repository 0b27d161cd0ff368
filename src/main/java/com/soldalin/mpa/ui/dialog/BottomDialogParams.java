package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.view.View;

import com.soldalin.mpa.model.BottomItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What a BottomDialog lists: its items and, at the same index, what a tap on each does.
 */
public class BottomDialogParams {
    public Context context;
    public List<BottomItem> items = new ArrayList<>();
    public List<View.OnClickListener> clickListeners = new ArrayList<>();

    public BottomDialogParams(Context context) {
        this.context = context;
    }
}
