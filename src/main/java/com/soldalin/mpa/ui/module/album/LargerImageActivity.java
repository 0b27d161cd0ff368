/*
 * Reads the list of images and the start index from its arguments, then builds a ViewPager in code
 * with one ImageView per page. A page listener keeps position and the toolbar title in step with
 * the page being shown.
 */
package com.soldalin.mpa.ui.module.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soldalin.mpa.R;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.ImageLoader;

import java.util.ArrayList;

/**
 * Full-size view of a list of images (paths or URLs), swiped one by one, opened at the given one.
 */
public class LargerImageActivity extends BaseActivity {
    private static final String KEY_IMAGES = "images";
    private static final String KEY_POSITION = "position";

    private ArrayList<String> images;
    private int position;
    /**
     * Kept so that the page listener can retitle the toolbar after setup.
     */
    private ToolbarBuilder toolbar;

    public static Bundle newArguments(ArrayList<String> images, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_IMAGES, images);
        bundle.putInt(KEY_POSITION, position);
        return bundle;
    }

    @Override
    public void readArguments(Bundle bundle) {
        images = bundle.getStringArrayList(KEY_IMAGES);
        position = bundle.getInt(KEY_POSITION);
        // A missing list is replaced by an empty one, so the pager shows no pages and the title
        // counts 0.
        if (images == null) {
            images = new ArrayList<>();
        }
    }

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        toolbar = builder;
        // The title is 1-based: position 0 among 3 images gives 1 and 3.
        builder.setTitle(getString(R.string.title_larger_image, position + 1, images.size()));
    }

    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself, so identity is enough to match a
                // page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView image = new ImageView(LargerImageActivity.this);
                ImageLoader.loadNoCropImage(LargerImageActivity.this, image, images.get(index));
                // -1 is MATCH_PARENT for both width and height.
                container.addView(image, new ViewGroup.LayoutParams(-1, -1));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                position = index;
                toolbar.setTitle(getString(R.string.title_larger_image, index + 1, images.size()));
            }
        });
        // An index outside the list leaves the pager on page 0, though the title built earlier
        // still uses position + 1.
        if (position >= 0 && position < images.size()) {
            pager.setCurrentItem(position);
        }
        return pager;
    }
}
