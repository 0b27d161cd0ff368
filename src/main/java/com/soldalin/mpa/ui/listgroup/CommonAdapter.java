/*
 * Single-layout adapter: the constructor registers one delegate that claims every item and
 * inflates mLayoutId, so MultiItemTypeAdapter sees a single view type with key 0.
 */
package com.soldalin.mpa.ui.listgroup;

import android.content.Context;

import com.soldalin.mpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

/**
 * List adapter with one row layout; subclasses bind a row in convert (or bindItem).
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        this.mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because the first delegate that matches wins, this one also shadows any delegate
                // added later.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // Both hooks run for each bound row, convert first, so a subclass may override
                // either one.
                CommonAdapter.this.convert(holder, t, position);
                CommonAdapter.this.bindItem(holder, t, position);
            }
        });
    }

    protected void convert(ViewHolder holder, T t, int position) {
    }

    protected void bindItem(ViewHolder holder, T t, int position) {
    }
}
