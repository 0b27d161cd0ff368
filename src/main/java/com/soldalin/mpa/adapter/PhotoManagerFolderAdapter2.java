/*
 * Shows a list of image folders, each row with a cover image loaded through Universal Image
 * Loader, the folder name and its image count, and lets the user pick folders to delete. A tap
 * toggles selection while the app-wide MPAApplication.isFolderEdit flag is on, and otherwise opens
 * PhotoFloderItemActivity for that folder. Selection lives in two parallel lists, folder paths and
 * adapter positions. DeleteFolderTask deletes the chosen directories off the UI thread and drops
 * failures from both lists, then removeAllSelect removes the remaining rows and clears the
 * selection.
 */
package com.soldalin.mpa.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.PhotoFloderItemActivity;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.model.ImageFloderModel;
import com.soldalin.mpa.util.Config;
import com.soldalin.mpa.util.FileUtil;
import com.soldalin.mpa.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoManagerFolderAdapter2 extends
		RecyclerView.Adapter<PhotoManagerFolderAdapter2.MyViewHolder> {
	private List<ImageFloderModel> mImageFloders = new ArrayList<ImageFloderModel>();
	private final Context context;
	/**
	 * Paths of the selected folders, index-aligned with position_selter because both are appended
	 * and removed together.
	 */
	private List<String> item_selter = new ArrayList<String>();
	/**
	 * Adapter positions of the selected rows, recorded at tap time; removeAllSelect needs at least
	 * one entry.
	 */
	private List<Integer> position_selter = new ArrayList<Integer>();
	public static final int LAST_POSITION = -1;
	private static boolean edit_token = false;
	private DisplayImageOptions mOptions = null;
	private ImageLoader mImageLoader;
	private View dlg_delete_folder;
	private AlertDialog deletFolderDialog;
	private int holderPosition;

	public static class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView photo_path_tv;
		public TextView photo_count_tv;
		public ImageView photo_floder_img;
		public ImageView photo_floder_select;

		public MyViewHolder(View view) {
			super(view);
			this.photo_path_tv = (TextView) view
					.findViewById(R.id.photo_path_tv);
			this.photo_count_tv = (TextView) view
					.findViewById(R.id.photo_count_tv);
			this.photo_floder_img = (ImageView) view
					.findViewById(R.id.photo_floder_img);
			this.photo_floder_select = (ImageView) view
					.findViewById(R.id.photo_floder_select);
		}

	}

	@Override
	public int getItemCount() {
		return mImageFloders.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when rows are inserted or removed.
		return position;
	}

	public PhotoManagerFolderAdapter2(Context mContext,
			List<ImageFloderModel> imageFloders) {
		// The caller's list is kept, not copied, so add, remove, sorting and deletion all change
		// that same list.
		this.mImageFloders = imageFloders;
		this.context = mContext;
		mImageLoader = ImageLoader.getInstance();
		// Shows title_shadow while loading or after a failure and ic_launcher for an empty URI,
		// and caches images in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.title_shadow)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.title_shadow).cacheOnDisk(true)
				.cacheInMemory(true).build();

	}

	// create a new ViewHolder
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_photo_floder, parent, false);
		MyViewHolder myViewHolder = new MyViewHolder(view);
		return myViewHolder;
	}

	// replace the contents of a view
	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		String imageUrl = ImageDownloader.Scheme.FILE.wrap(mImageFloders.get(
				position).getFirstImagePath());
		mImageLoader.displayImage(imageUrl, holder.photo_floder_img, mOptions,
				null);
		holder.photo_path_tv.setText(mImageFloders.get(position).getName() + "");
		// Appending "" hands setText a string, so the number is shown as text rather than taken as
		// a resource id.
		holder.photo_count_tv.setText(mImageFloders.get(position).getCount()
				+ "");
		// Visibility is set both ways on every bind, so a recycled view never keeps another
		// folder's checkmark.
		holder.photo_floder_select.setVisibility(item_selter.contains(mImageFloders
				.get(position).getDir()) ? View.VISIBLE : View.GONE);
		holder.photo_floder_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time rather than captured, since inserts and removals can move
				// this row without a rebind.
				int selectPosition = holder.getPosition();
				String selectImageDir = mImageFloders.get(selectPosition)
						.getDir();
				if (MPAApplication.isFolderEdit) {

					if (item_selter.contains(selectImageDir)) {
						item_selter.remove(selectImageDir);

						// The Integer cast selects remove(Object), dropping the matching value;
						// without it remove(int) would delete by index.
						position_selter.remove((Integer) holder.getPosition());
						holder.photo_floder_select.setVisibility(View.GONE);

						// Deselecting the last folder ends edit mode app-wide, so the next tap
						// opens a folder.
						if (position_selter.size() == 0) {
							MPAApplication.isFolderEdit = false;
						}
					} else {
						item_selter.add(selectImageDir);
						position_selter.add(holder.getPosition());
						holder.photo_floder_select.setVisibility(View.VISIBLE);
					}
				} else {

					// The context must be an Activity, because it is cast to one to start the
					// folder view for result with request code 111.
					Intent intent = new Intent(context,
							PhotoFloderItemActivity.class);
					intent.putExtra("ImageFloderModel", selectImageDir);
					intent.putExtra("FloderPosition", selectPosition);
					intent.putExtra("FromLocalPhotoFlag",
							Config.FromLocalPhotoFlag);
					((Activity) context).startActivityForResult(intent, 111);
				}
			}
		});

	}

	// Add a folder to the data set; LAST_POSITION appends it
	public void add(ImageFloderModel imgFloder, int position) {
		if (position == LAST_POSITION) {
			position = getItemCount();
		}
		// Other positions reach List.add(int, E) unchecked, so one beyond the size throws.
		mImageFloders.add(position, imgFloder);
		notifyItemInserted(position);
	}

	public void remove(int position) {
		Log.i("removeposition", "remove++++" + position);
		// LAST_POSITION on an empty list, or any out-of-range position, changes nothing; e.g.
		// remove(5) with three rows is ignored.
		if (position == LAST_POSITION && getItemCount() > 0) {
			position = getItemCount() - 1;
		}
		if (position > -1 && position < getItemCount()) {
			mImageFloders.remove(position);
			notifyItemRemoved(position);
		}
	}

	/**
	 * Bubble-sorts a copy by count, ascending when TorF is true and descending otherwise, then
	 * writes it back and redraws. Only strictly out-of-order neighbours swap, so ties keep their
	 * order: counts 5, 2, 9 become 2, 5, 9 or 9, 5, 2.
	 */
	public void depotOrderByCount(boolean TorF) {
		List<ImageFloderModel> mImageFlodersOrder = new ArrayList<ImageFloderModel>();
		mImageFlodersOrder.addAll(mImageFloders);

		ImageFloderModel temp = null;
		for (int i = 0; i < mImageFlodersOrder.size(); i++) {
			if (TorF) {
				for (int j = 0; j < mImageFlodersOrder.size() - 1 - i; j++) {
					if (mImageFlodersOrder.get(j).getCount() > mImageFlodersOrder
							.get(j + 1).getCount()) {
						temp = mImageFlodersOrder.get(j);
						mImageFlodersOrder.set(j,
								mImageFlodersOrder.get(j + 1));
						mImageFlodersOrder.set(j + 1, temp);
					}
				}
			} else {
				for (int j = 0; j < mImageFlodersOrder.size() - 1 - i; j++) {
					if (mImageFlodersOrder.get(j).getCount() < mImageFlodersOrder
							.get(j + 1).getCount()) {
						temp = mImageFlodersOrder.get(j);
						mImageFlodersOrder.set(j,
								mImageFlodersOrder.get(j + 1));
						mImageFlodersOrder.set(j + 1, temp);
					}
				}
			}
		}
		// Refilling rather than reassigning keeps the list object the caller also holds.
		mImageFloders.clear();
		mImageFloders.addAll(mImageFlodersOrder);
		mImageFlodersOrder.clear();
		notifyDataSetChanged();
	}

	/**
	 * Reuses the create-folder layout with its text field hidden. Both buttons dismiss
	 * deletFolderDialog, which this method does not create, so that field must hold the dialog
	 * before either is pressed.
	 */
	private void initDlgCreatFolder() {
		dlg_delete_folder = LayoutInflater.from(context).inflate(
				R.layout.dlg_creat_folder, null);
		((TextView) dlg_delete_folder.findViewById(R.id.dlg_creat_folder_tv))
				.setText("确定删除此文件夹");
		((EditText) dlg_delete_folder.findViewById(R.id.dlg_creat_folder_et))
				.setVisibility(View.GONE);
		Button dlg_cancel = (Button) dlg_delete_folder
				.findViewById(R.id.dlg_creat_folder_cancel);
		Button dlg_affirm = (Button) dlg_delete_folder
				.findViewById(R.id.dlg_creat_folder_affirm);
		dlg_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletFolderDialog.dismiss();
			}
		});

		dlg_affirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletFolderDialog.dismiss();
				new DeleteFolderTask().execute("");
			}
		});
	}

	public void deleteAllFolderSelect() {
		// Deletes the selection without confirmation; a new task is made each time because an
		// AsyncTask runs only once, and the "" argument is unused.
		new DeleteFolderTask().execute("");
	}

	public int getDeleteFolderCount() {
		return item_selter.size();
	}

	/**
	 * Deletes each selected folder and its stored entry, keyed by folder name, off the UI thread.
	 * A folder that throws is skipped and returned, so it stays in the list; the others are still deleted.
	 */
	class DeleteFolderTask extends AsyncTask<String, Void, List<String>> {

		@Override
		protected List<String> doInBackground(String... param) {
			List<String> failed = new ArrayList<String>();
			for (String folderDir : item_selter) {
				try {
					File imageDir = new File(folderDir);
					// The preference entry is keyed by the last path segment, e.g.
					// /sdcard/Pictures/Trip uses key Trip; if deleting the files throws, that
					// entry is kept too.
					FileUtil.deleteSdCardeFile(imageDir);
					SharedPreferencesUtil.getInstance(
							context.getApplicationContext(), "xingluoimg")
							.removeData(imageDir.getName());
				} catch (Exception e) {
					Log.i("removeData", "eeee+++" + e);
					failed.add(folderDir);
				}
			}
			return failed;
		}

		@Override
		protected void onPostExecute(List<String> bean) {
			super.onPostExecute(bean);
			for (String dir : bean) {
				// Removing the same index from both lists keeps them aligned, and the failed
				// folder's row stays in the list.
				int i = item_selter.indexOf(dir);
				if (i > -1) {
					item_selter.remove(i);
					position_selter.remove(i);
				}
			}
			// Skipped when every deletion failed, since removeAllSelect reads the first entry.
			if (!position_selter.isEmpty()) {
				removeAllSelect();
			}
		}
	}

	/**
	 * Requires a non-empty position_selter. Positions 1, 4, 2 sort to 4, 2, 1 and are removed in
	 * that order, with 1 and 4 tracked as minimum and maximum.
	 */
	public void removeAllSelect() {
		int MAXPosition = position_selter.get(0);
		int MIMPosition = MAXPosition;
		// remove from the highest index down so earlier removals don't shift later ones
		Collections.sort(position_selter, Collections.<Integer>reverseOrder());
		for (Integer integer : position_selter) {
			int position = integer;
			if (position > MAXPosition)
				MAXPosition = position;
			if (position < MIMPosition)
				MIMPosition = position;
			// A stored LAST_POSITION stands for the current last row; out-of-range positions are
			// skipped.
			if (position == LAST_POSITION && getItemCount() > 0) {
				position = getItemCount() - 1;
			}
			if (position > -1 && position < getItemCount()) {
				Log.i("removeAllSelect", "++++++++removeAllSelect++" + position);
				mImageFloders.remove(position);
				notifyItemRemoved(position);
			}
		}
		notifyItemRangeChanged(MIMPosition, MAXPosition);
		item_selter.clear();
		position_selter.clear();
	}
}
