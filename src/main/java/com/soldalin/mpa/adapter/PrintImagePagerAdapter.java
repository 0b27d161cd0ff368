/*
 * Creates one PhotoView per page and loads its image with Universal Image Loader, cached in memory
 * and on disk. One placeholder drawable is shown while loading, for an empty URI and on failure.
 * getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the ViewPager destroys and
 * recreates every page.
 */
package com.soldalin.mpa.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.BrowsePrintPhotoActivity;
import com.soldalin.mpa.model.GridItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * The print photos' preview pager: one zoomable photo a page (a local path or an uploaded URL).
 */
public class PrintImagePagerAdapter extends PagerAdapter {

	private final BrowsePrintPhotoActivity activity;
	private final ArrayList<GridItem> items;
	private final DisplayImageOptions options;

	public PrintImagePagerAdapter(BrowsePrintPhotoActivity activity, ArrayList<GridItem> items) {
		this.activity = activity;
		// A null list becomes an empty one, so getCount gives 0 instead of throwing.
		this.items = items == null ? new ArrayList<GridItem>() : items;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.title_shadow)
				.showImageForEmptyUri(R.drawable.title_shadow).showImageOnFail(R.drawable.title_shadow)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String path = items.get(position).getPath();
		String uri = path != null && path.startsWith("http") ? path : ImageDownloader.Scheme.FILE.wrap(path);
		ImageLoader.getInstance().displayImage(uri, photoView, options);
		// The page must be added to the container here, and the same view returned, for
		// isViewFromObject and destroyItem to match it.
		container.addView(photoView);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
