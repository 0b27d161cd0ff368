/*
 * Pages through a list of print images passed in the intent, starting at a given index. It shows a
 * one-based "current/total" counter in a text view that also closes the screen when tapped.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.PrintImagePagerAdapter;
import com.soldalin.mpa.model.GridItem;

import java.util.ArrayList;

/**
 * 图片预览浏览界面
 * 
 */
public class BrowsePrintPhotoActivity extends Activity {
	private PrintImagePagerAdapter printImagePagerAdapter;
	private int position;
	private ArrayList<GridItem> imageList;
	private TextView iv_back;
	private LinearLayout ll_bp_root;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browse);
		Intent intent = getIntent();
		// Zero-based start page; defaults to 0 when the extra is absent.
		position = intent.getIntExtra("position", 0);
		imageList = (ArrayList<GridItem>) intent.getSerializableExtra("imagelist");
		initView();
		initData();
	}

	private void initView() {
		ll_bp_root=(LinearLayout)findViewById(R.id.ll_bp_root);
		iv_back=(TextView)findViewById(R.id.iv_back);
		ll_bp_root.setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.image_vp);
	}
	private void initData() {
		// The adapter is created on the first call; any later call only refreshes it.
		if (printImagePagerAdapter == null) {
			printImagePagerAdapter = new PrintImagePagerAdapter(BrowsePrintPhotoActivity.this, imageList);
			mViewPager.setAdapter(printImagePagerAdapter);
		} else {
			printImagePagerAdapter.notifyDataSetChanged();
		}
		mViewPager.setCurrentItem(position);
		// The pre-increment turns the zero-based index into the displayed number and also changes
		// the field: starting at page 2 of 5 shows "3/5".
		iv_back.setText(++position  + "/" + imageList.size());
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Applies the same conversion to each page the user reaches, so page 0 of 5 shows
				// "1/5".
				iv_back.setText((position  +1)+ "/" + imageList.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {	
			}
		});
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Assigned in initView, which onCreate calls before initData uses it.
	 */
	private ViewPager mViewPager;
	/**
	 * Gives outside code the counter view that doubles as the back control.
	 */
	public TextView getTvBack(){
		return iv_back;
	}
}
