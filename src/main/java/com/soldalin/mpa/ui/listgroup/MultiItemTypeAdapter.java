/*
 * Adapts a list to RecyclerView through registered delegates. getItemViewType finds the delegate
 * that claims an item and returns its key, onCreateViewHolder inflates that delegate's layout, and
 * onBindViewHolder hands the item to the same delegate's convert. Every item must be claimed by
 * some delegate.
 */
package com.soldalin.mpa.ui.listgroup;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

/**
 * List adapter whose rows are drawn by delegates, one per view type.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    /**
     * Set to the same Context as mContext.
     */
    protected Context context;
    protected List<T> mDatas;
    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.context = context;
        this.mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // The key is the registration index: the first delegate added has view type 0, the second
        // 1, and so on.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    protected boolean useItemViewDelegate() {
        return delegates.size() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (!useItemViewDelegate()) {
            return super.getItemViewType(position);
        }
        T item = mDatas.get(position);
        // Delegates are tried in registration order; the first one that claims the item decides
        // its type.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // An unclaimed item fails here instead of getting a type with no layout.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = delegates.get(viewType);
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
        onViewHolderCreated(holder, holder.getConvertView());
        return holder;
    }

    public void onViewHolderCreated(ViewHolder holder, android.view.View itemView) {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = mDatas.get(position);
        ItemViewDelegate<T> delegate = delegates.get(holder.getItemViewType());
        if (delegate != null) {
            // The holder's adapter position is preferred; when it is negative (not bound to a
            // position), the position passed in is used.
            delegate.convert(holder, item, holder.getAdapterPosition() < 0 ? position : holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public List<T> getData() {
        return mDatas;
    }
}
