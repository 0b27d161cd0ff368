/*
 * Feeds a pager with full-screen zoomable photo views, one per item, loading each item's local
 * file through the shared Universal Image Loader. The same placeholder drawable is shown while an
 * image loads, when its path is empty and when loading fails. Items must be GridItem instances
 * whatever T is, because pages read their path through a cast. A tap on any page goes to a
 * listener holding this adapter, which reads the title view and bottom bar fetched from the
 * activity.
 */
package com.soldalin.mpa.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.BrowsePhotoActivity;
import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter<T> extends PagerAdapter {

	private List<T> items = new ArrayList<T>();
	private DisplayImageOptions displayOptions = null;
	private ImageLoader imageLoader;
	private ConfigManager configHelper;
	private Context context;
	private String currentPath;
	private LinearLayout parentLayout;
	TextView titleView;
	LinearLayout bottomBar;
	boolean initialized;

	/**
	 * The list is kept by reference and cast unchecked to List<T>. The title view and bottom bar
	 * are read from the activity once here, so the tap listener keeps using these two views.
	 */
	public ImagePagerAdapter(BrowsePhotoActivity activity, List<GridItem> items, LinearLayout parentLayout) {
		super();
		this.items = (List<T>) items;
		this.context = activity;
		this.parentLayout = parentLayout;
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, so paging back to a photo does not reload it
		// from its file.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.title_shadow)
			  .showImageForEmptyUri(R.drawable.title_shadow)
			  .showImageOnFail(R.drawable.title_shadow)
			  .cacheInMemory(true)
			  .cacheOnDisc(true)
			  .build();

		configHelper = ConfigManager.getInstance();
		titleView = activity.getTitleView();
		bottomBar = activity.getBottomBar();
	}
	
	public View createPhotoView(ViewGroup container, int position){
		PhotoView photoView = new PhotoView(container.getContext());
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The pager may create neighbouring pages ahead of the visible one, so currentPath holds
		// the last page instantiated, not necessarily the photo on screen.
		currentPath = ((GridItem)items.get(position)).getPath();
		String path = ImageDownloader.Scheme.FILE.wrap(currentPath);
		
		imageLoader.displayImage(path, photoView, displayOptions,  null);
		// The pager requires the page to be in the container before instantiateItem returns it.
		container.addView(photoView);
		photoView.setOnPhotoTapListener(new OnImageTapListener(this));
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// changes to the list show up.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPhotoView(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key returned by instantiateItem, so identity comparison
		// suffices.
		return view == object;
	}

	/** A tap on the photo shows or hides the title and the bottom bar. */
	static class OnImageTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
		private final ImagePagerAdapter<?> adapter;

		OnImageTapListener(ImagePagerAdapter<?> adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// Only the title's state decides the new value, and the bar follows it: a VISIBLE
			// title hides both, and a GONE or INVISIBLE title shows both.
			int visibility = adapter.titleView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
			adapter.titleView.setVisibility(visibility);
			// The bottom bar may be null, while the title view is assumed present.
			if (adapter.bottomBar != null) {
				adapter.bottomBar.setVisibility(visibility);
			}
		}
	}
}
