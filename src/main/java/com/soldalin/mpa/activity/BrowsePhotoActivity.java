/*
 * Builds the list of photos from the intent, then pages through them in a ViewPager with a counter
 * in the title. When PhotoItemList is present, each name becomes a path. Otherwise the list is the
 * ConfigManager singleton's grid items, with the single imagePath as a fallback. The title tracks
 * the current page and closes the screen on tap. getTitleView and getBottomBar expose both views.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.ImagePagerAdapter;
import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.util.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Browses local photos full screen, from the photo grid ("position", "imagePath": the device's
 * photos) or from a folder ("PhotoItemList" file names in "FromPhotoActivityDri"). A tap on a
 * photo shows or hides the title ("n/total") and the bottom bar; the title closes the screen.
 */
public class BrowsePhotoActivity extends Activity {

	private TextView titleView;
	private LinearLayout bottomBar;
	private List<GridItem> items = new ArrayList<GridItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browse);
		bottomBar = (LinearLayout) findViewById(R.id.ll_bp_root);
		titleView = (TextView) findViewById(R.id.iv_back);
		Intent intent = getIntent();
		int position = intent.getIntExtra("position", 0);
		ArrayList<String> names = intent.getStringArrayListExtra("PhotoItemList");
		if (names != null) {
			String dir = intent.getStringExtra("FromPhotoActivityDri");
			for (String name : names) {
				// A name starting with / is used as is, and so is any name when the directory is
				// missing. For example, directory /sdcard/DCIM and name a.jpg give
				// /sdcard/DCIM/a.jpg.
				String path = name.startsWith("/") || dir == null ? name : dir + File.separator + name;
				items.add(new GridItem(path, path, ""));
			}
		} else {
			List<GridItem> all = ConfigManager.getInstance().getGridItems();
			if (all != null) {
				items.addAll(all);
			}
			String path = intent.getStringExtra("imagePath");
			// imagePath is used only when the shared grid is empty. position is reset to 0 because
			// the list then holds one photo.
			if (items.isEmpty() && path != null) {
				items.add(new GridItem(path, path, ""));
				position = 0;
			}
		}
		final int total = items.size();
		// Clamps the start page into 0..total-1. For example, position 7 with 5 items becomes 4.
		// With no items the result is 0.
		position = Math.max(0, Math.min(position, total - 1));
		ViewPager pager = (ViewPager) findViewById(R.id.image_vp);
		pager.setAdapter(new ImagePagerAdapter<GridItem>(this, items, bottomBar));
		pager.setCurrentItem(position);
		titleView.setText((position + 1) + "/" + total);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Pages are zero-based, so page 0 shows 1/total.
				titleView.setText((page + 1) + "/" + total);
			}
		});
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public TextView getTitleView() {
		return titleView;
	}

	public LinearLayout getBottomBar() {
		return bottomBar;
	}
}
