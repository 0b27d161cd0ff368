/*
 * Shows a folder's photos in a grid and toggles each one in a selection list shared with the
 * caller. bindView loads the photo from its file path and shows the mark when the shared list
 * holds the item. A tap adds or removes the item, sets its selected flag, updates the mark and
 * calls the optional listener.
 */
package com.soldalin.mpa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.ImageItem;

import java.util.List;

/**
 * The photo grid of one folder: a tap adds the photo to the shared selection or takes it out,
 * marks the cell and tells the listener.
 */
public class SelectPhotoAdapter extends BaseListAdapter<ImageItem> {

	public interface PhotoSelectListener {
		void onPhotoSelected(ImageItem item, boolean selected);
	}

	/**
	 * Owned by the caller and changed in place by taps. contains and remove rely on ImageItem's
	 * equals.
	 */
	private final List<ImageItem> selected;
	private PhotoSelectListener listener;

	public SelectPhotoAdapter(Context context, List<ImageItem> photos, List<ImageItem> selected) {
		super(context, photos);
		this.selected = selected;
	}

	public void setPhotoSelectListener(PhotoSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, parent, false);
		}
		final ImageItem item = list.get(position);
		final ImageView mark = ViewHolder.get(convertView, R.id.iv_select);
		ImageView image = ViewHolder.get(convertView, R.id.grid_item);
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.getImagePath()), image);
		// Set on every bind because a recycled cell keeps the previous photo's mark.
		mark.setVisibility(selected.contains(item) ? View.VISIBLE : View.INVISIBLE);
		// A new listener on each bind makes the recycled cell act on the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle is based on the shared list, not on the item's own flag.
				boolean nowSelected = !selected.contains(item);
				if (nowSelected) {
					selected.add(item);
				} else {
					selected.remove(item);
				}
				item.setSelected(nowSelected);
				mark.setVisibility(nowSelected ? View.VISIBLE : View.INVISIBLE);
				if (listener != null) {
					listener.onPhotoSelected(item, nowSelected);
				}
			}
		});
		return convertView;
	}
}
