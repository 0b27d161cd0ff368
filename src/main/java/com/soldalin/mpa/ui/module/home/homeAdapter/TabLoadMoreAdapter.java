/*
 * Renders the single footer row under the home list, switching between its container, load-more
 * button and no-more hint from two flags. The owner reports progress through setLoadState, which
 * triggers a rebind. Tapping the button instead sets the loading state on the holder directly and
 * then calls the supplied click listener.
 */
package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.soldalin.mpa.R;

public class TabLoadMoreAdapter extends HomeDelegateAdapter.Adapter<TabLoadMoreAdapter.LoadMoreHolder> {
    private Context context;
    private boolean hasMore = true;
    /**
     * Both flags start true, so the first bind shows the container with the button and hint
     * hidden.
     */
    private boolean loading = true;
    private View.OnClickListener clickListener;
    public TabLoadMoreAdapter(Context context,View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * With no click listener the tap does nothing. Otherwise the holder is switched to the
     * hasMore-and-loading look without a rebind, before the listener runs.
     */
    private void onLoadMoreClicked(LoadMoreHolder holder, View view) {
        if (clickListener != null){
            hasMore = true;
            loading = true;
            holder.layout.setVisibility(View.VISIBLE);
            holder.loadMoreView.setVisibility(View.GONE);
            holder.hintView.setVisibility(View.GONE);
            clickListener.onClick(view);
        }
    }
    @Override
    public LayoutHelper createLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull LoadMoreHolder holder, int position) {
        // Per state: hasMore and loading shows only the container; hasMore alone shows only the
        // button; loading alone shows only the hint; neither shows only the container.
        holder.layout.setVisibility(hasMore && !loading || !hasMore && loading ? View.GONE :View.VISIBLE);
        holder.loadMoreView.setVisibility(hasMore && !loading ? View.VISIBLE : View.GONE);
        holder.hintView.setVisibility(hasMore || !loading ? View.GONE : View.VISIBLE);
        holder.loadMoreView.setOnClickListener(view -> onLoadMoreClicked(holder, view));
    }

    @NonNull
    @Override
    public LoadMoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LoadMoreHolder(LayoutInflater.from(context).inflate(R.layout.home_load_more_view,parent,false));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void setLoadState(boolean hasMore,boolean loading){
        this.loading = loading;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public class LoadMoreHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView loadMoreView;
        TextView hintView;
        public LoadMoreHolder(@NonNull View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.moreContainer);
            hintView = (TextView) itemView.findViewById(R.id.noMoreView);
            loadMoreView = (TextView) itemView.findViewById(R.id.loadMoreView);
        }
    }
}
