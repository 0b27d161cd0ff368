/*
 * Lists image folders, with each row showing the folder's first image, its name and its image
 * count. Tapping a row's thumbnail starts PhotoFloderItemActivity for result 111. The folder's
 * directory is sent under the "ImageFloderModel" key and the row index under "FloderPosition".
 * Thumbnails load from local files through the shared Universal Image Loader instance with memory
 * and disc caching.
 */
package com.soldalin.mpa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.PhotoFloderItemActivity;
import com.soldalin.mpa.model.ImageFloderModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoManagerFolderAdapter extends BaseListAdapter<ImageFloderModel> {
	private Context context;
	private LinearLayout ll_title2;
	private DisplayImageOptions mOptions = null;
	private ImageLoader mImageLoader;
	private List<String> floder_selter;
	private TextView tv_make;

	public PhotoManagerFolderAdapter(Context context, LinearLayout ll_title2,
			List<ImageFloderModel> list) {
		super(context, list);
		floder_selter = new ArrayList<String>();
		this.context = context;
		this.ll_title2 = ll_title2;

		mImageLoader = ImageLoader.getInstance();
		// Sets no bitmap config, so the library default is used for folder thumbnails.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.title_shadow)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.title_shadow)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {

		final ImageFloderModel item = list.get(position);
		if (convertView == null) {
			// Inflates only when no recycled row is supplied; reused rows get their image, texts
			// and listener replaced below.
			convertView = mInflater.inflate(R.layout.item_photo_floder, null);
		}
		ImageView photo_floder_img = ViewHolder.get(convertView,
				R.id.photo_floder_img);
		TextView photo_path_tv = ViewHolder.get(convertView,
				R.id.photo_path_tv);
		TextView photo_count_tv = ViewHolder.get(convertView,
				R.id.photo_count_tv);

		String imageUrl = ImageDownloader.Scheme.FILE.wrap(item.getFirstImagePath());
		mImageLoader.displayImage(imageUrl, photo_floder_img, mOptions, null);
		// Appending "" forces the String overload of setText. If the count is numeric,
		// setText(int) would treat it as a string resource id.
		photo_path_tv.setText(item.getName() + "");
		photo_count_tv.setText(item.getCount() + "");
		// A fresh listener on each bind carries the folder and position this row now shows.
		photo_floder_img.setOnClickListener(new OnImageFloderClick(item,
				position));
		return convertView;
	}

	/**
	 * Holds one folder and its row index, both fixed when the row is bound.
	 */
	class OnImageFloderClick implements View.OnClickListener {
		private ImageFloderModel floder;
		private int position;

		public OnImageFloderClick(ImageFloderModel Floder, int position) {
			floder = Floder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, PhotoFloderItemActivity.class);
			// The extra carries the folder's directory string, not the model object.
			intent.putExtra("ImageFloderModel", floder.getDir());
			intent.putExtra("FloderPosition", position);
			Log.i("OnImageFloderClick", "+++++" + position);
			((Activity) context).startActivityForResult(intent, 111);
		}
	}

	/**
	 * Every row uses the same layout, so one view type is enough.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
