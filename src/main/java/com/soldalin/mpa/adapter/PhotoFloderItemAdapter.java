/*
 * Shows the files of one directory as a grid of cells, with each image loaded from disk through
 * Universal Image Loader. Position 0 is an "add photo" cell that opens MainActivity for result
 * 100. Every other cell either opens BrowsePhotoActivity or, while the activity's static
 * edit_token is set, toggles its selection. A long press sets edit_token itself, changes the
 * activity's title to "取消" and toggles the pressed cell. Selected cells are held as full paths,
 * which the activity reads through getItemSelterList and clears through cancelEditClick.
 */
package com.soldalin.mpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.BrowsePhotoActivity;
import com.soldalin.mpa.activity.MainActivity;
import com.soldalin.mpa.activity.PhotoFloderItemActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the activity's cancel and edit callback interfaces so the activity can call back into
 * the adapter once the constructor has handed it over.
 */
public class PhotoFloderItemAdapter extends BaseListAdapter<String> implements
		PhotoFloderItemActivity.CancelEditInf, PhotoFloderItemActivity.EditClickInf {
	private Context context;
	private DisplayImageOptions mOptions = null;
	private ImageLoader mImageLoader;
	/**
	 * Each entry is imageDir + "/" + name, for example "/sdcard/DCIM" + "/" + "a.jpg" gives
	 * "/sdcard/DCIM/a.jpg". Keying by path keeps a selection tied to its file rather than to a
	 * recycled view.
	 */
	private List<String> item_selter;
	/**
	 * Sent to MainActivity as the "bitmap" extra when the add cell is tapped.
	 */
	private ArrayList<String> addImageList;
	private String imageDir;
	private TextView edit_title;
	private PhotoFloderItemActivity photoFloderItemActivity;

	public PhotoFloderItemAdapter(Context context,
			PhotoFloderItemActivity activity, List<String> list, String imgDir) {
		super(context, list);
		item_selter = new ArrayList<String>();
		addImageList = new ArrayList<String>();
		this.context = context;
		imageDir = imgDir;
		photoFloderItemActivity = activity;
		// Passes the adapter to the activity through both registration methods, so cancel and edit
		// events from the activity reach this adapter.
		activity.getPhotoMakeInf(this);
		activity.getEditClickInf(this);
		edit_title = (TextView) activity
				.getEditTitle();
		mImageLoader = ImageLoader.getInstance();
		// Shows the shadow drawable while loading and on failure, and the launcher icon for an
		// empty URI. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and images are
		// cached in memory and on disc.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.title_shadow)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.title_shadow).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();

	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		final String item = list.get(position);
		if (convertView == null) {
			// Inflates only when there is no recycled cell; a reused cell keeps its old listeners
			// and icon visibility until they are reset below.
			convertView = mInflater.inflate(R.layout.grid_item, null);
		}
		final ImageView iv_select = ViewHolder.get(convertView, R.id.iv_select);
		final ImageView grid_img_item = ViewHolder.get(convertView,
				R.id.grid_item);
		// Listeners are set again on every bind so that the closures capture this bind's position,
		// item and icon view.
		grid_img_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 is always the add cell, whatever name the list holds at that index.
				if (position == 0) {
					// 单击增加图片时
					Toast.makeText(context, "position == 0", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(photoFloderItemActivity,
							MainActivity.class);
					intent.putExtra("second", true);
					intent.putStringArrayListExtra("bitmap", addImageList);
					photoFloderItemActivity.startActivityForResult(intent, 100);
				} else {
					// edit_token is a static flag on the activity, so edit mode is shared by every
					// adapter that reads it.
					if (PhotoFloderItemActivity.edit_token) {
						// 切换当前item的选中状态并更新集合
						if (item_selter.contains(imageDir + "/" + item)) {
							item_selter.remove(imageDir + "/" + item);
							iv_select.setVisibility(View.GONE);
						} else {
							item_selter.add(imageDir + "/" + item);
							iv_select.setVisibility(View.VISIBLE);
						}
					} else {
						// 浏览图片
						Toast.makeText(context, "浏览图片", Toast.LENGTH_SHORT).show();
						Intent i = new Intent(context,
								BrowsePhotoActivity.class);
						i.putExtra("position", position);
						i.putExtra("FromPhotoActivityDri", imageDir);
						// The cast only succeeds when the list passed to the constructor is an
						// ArrayList; any other List type throws ClassCastException here.
						i.putStringArrayListExtra("PhotoItemList",
								(ArrayList<String>) list);
						photoFloderItemActivity.startActivityForResult(i, 1);
					}

				}
			}
		});
		// Returning true consumes the long press, so the click listener does not also toggle the
		// same cell.
		grid_img_item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 长按进入编辑模式
				// 切换当前item的选中状态并更新集合
				edit_title.setText("取消");
				PhotoFloderItemActivity.edit_token = true;
				photoFloderItemActivity
						.showPopupWindow();
				if (item_selter.contains(imageDir + "/" + item)) {
					item_selter.remove(imageDir + "/" + item);
					iv_select.setVisibility(View.GONE);
				} else {
					item_selter.add(imageDir + "/" + item);
					iv_select.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		// Sets the check icon on every bind because a recycled cell may still show the state of
		// the file it held before.
		if (item_selter.contains(imageDir + "/" + item)) {

			iv_select.setVisibility(View.VISIBLE);
		} else {

			iv_select.setVisibility(View.GONE);
		}
		if (position == 0) {
			grid_img_item.setImageResource(R.drawable.addphoto);
		} else {

			String imageUrl = ImageDownloader.Scheme.FILE.wrap((imageDir + "/" + item));
			mImageLoader.displayImage(imageUrl, grid_img_item, mOptions, null);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Returns the live selection list, so any change the caller makes also changes what this
	 * adapter shows.
	 */
	public List<String> getItemSelterList() {
		return item_selter;
	}

	/**
	 * 当点击取消按钮时清空选择的item全部集合
	 * */
	@Override
	public void cancelEditClick() {

		// Clearing first means that the full rebind triggered next hides every check icon.
		item_selter.clear();
		notifyDataSetChanged();
	}

	@Override
	public void editClick(boolean edit_token) {

	}
}
