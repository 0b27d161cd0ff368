/*
 * Base adapter for list views backed by a List. The count is 0 for a null list, the item id is the
 * position, and getView hands every row to the subclass's bindView. ViewHolder.get caches child
 * views in a SparseArray kept as the row's tag, so a recycled row looks each id up only once.
 */
package com.soldalin.mpa.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items; subclasses bind each row in bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	/** Finds a row's child views once and keeps them in the row's tag. */
	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <V extends View> V get(View row, int id) {
			// The row's tag is reserved for this cache. A tag of any other type makes this cast
			// throw ClassCastException.
			SparseArray<View> views = (SparseArray<View>) row.getTag();
			if (views == null) {
				views = new SparseArray<View>();
				row.setTag(views);
			}
			View child = views.get(id);
			// A cached null is treated like an absent entry, so an id the row does not contain is
			// looked up again on every call.
			if (child == null) {
				child = row.findViewById(id);
				views.put(id, child);
			}
			return (V) child;
		}
	}
}
