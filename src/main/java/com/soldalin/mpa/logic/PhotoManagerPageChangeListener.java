/*
 * Moves a given view sideways while a ViewPager scrolls and forwards page selections to a
 * PageSelectListener. The constructor registers this object as the selection callback of a
 * LocalPhotosFragment and reads the screen width from the window manager. Selections that arrive
 * before setListener are dropped. The position of the latest scroll is written to a static field
 * that every instance shares.
 */
package com.soldalin.mpa.logic;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.soldalin.mpa.activity.LocalPhotosFragment;

public class PhotoManagerPageChangeListener implements ViewPager.OnPageChangeListener, LocalPhotosFragment.PhotoSelectionCallback {
	int pageWidth;
	private float screenWidth;
	private View pageView;
	public static int currentPosition;
	private PageSelectListener listener;

	public PhotoManagerPageChangeListener(Context context, LocalPhotosFragment photosFragment, View view){
		pageView = view;
		photosFragment.setSelectionCallback(this);//注册回调
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		pageWidth = displayMetrics.widthPixels; // a page spans the screen; unset, a swipe divided by zero
	}
	public void setListener(PageSelectListener listener){
		this.listener = listener;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.i("cccccccccc", "ppppppppp"+arg0);
		// Only offsets above 1 px move the view, so at rest (offset 0) it keeps its last
		// translation.
		if (arg2>1) {
			// Float division: 540 px over a 1080 px pageWidth gives 0.5.
			pageView.setTranslationX(arg2/(float)pageWidth);
		}
		// Static, so this holds the left page index of the latest scroll event from any instance.
		currentPosition=arg0;
	}

	@Override
	public void onPageSelected(int arg0) {
		if(listener != null){
			listener.notifySelected(arg0);
		}
	}
}
