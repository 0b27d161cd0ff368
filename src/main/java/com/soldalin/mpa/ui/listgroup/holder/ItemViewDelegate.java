/*
 * Per-type item binding: the layout id, whether an item at a position matches, and data binding.
 */
package com.soldalin.mpa.ui.listgroup.holder;

public interface ItemViewDelegate<T>
{
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
