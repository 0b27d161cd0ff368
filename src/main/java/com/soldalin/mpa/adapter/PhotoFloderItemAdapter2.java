/*
 * Shows the files of one directory as a RecyclerView grid, with no add cell. A tap toggles
 * selection while edit_token is set and opens BrowsePhotoActivity otherwise; a long press turns
 * edit mode on and toggles the cell. A selection is recorded twice, as a full path in item_selter
 * and as an adapter position in position_selter. The delete methods use those positions to remove
 * names from imageStrList, the same list object the caller passed in, and then notify the
 * RecyclerView so surviving cells rebind.
 */
package com.soldalin.mpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.soldalin.mpa.activity.PhotoFloderItemActivity;
import com.soldalin.mpa.model.ImageFloderModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhotoFloderItemAdapter2 extends
		RecyclerView.Adapter<PhotoFloderItemAdapter2.MyViewHolder> implements
		PhotoFloderItemActivity.CancelEditInf,
		PhotoFloderItemActivity.EditClickInf {
	/**
	 * Sentinel that add and remove read as "the end of the list".
	 */
	public static final int LAST_POSITION = -1;
	private Context context;
	private DisplayImageOptions mOptions = null;
	private ImageLoader mImageLoader;
	private List<String> item_selter, imageStrList;
	/**
	 * Adapter positions captured at click time, kept in step with item_selter.
	 */
	private List<Integer> position_selter;
	private ArrayList<String> addImageList;
	private String imageDir;
	private TextView edit_title;
	private PhotoFloderItemActivity photoFloderItemActivity;
	private static boolean RefreshFlag = true;
	private static int MIMPosition, MAXPosition;
	private HashMap<String, Integer> position_selterH;

	public PhotoFloderItemAdapter2(Context context,
			PhotoFloderItemActivity activity, List<String> list, String imgDir) {
		item_selter = new ArrayList<String>();
		position_selter = new ArrayList<Integer>();
		position_selterH = new HashMap<String, Integer>();
		imageStrList = new ArrayList<String>();
		addImageList = new ArrayList<String>();
		this.context = context;
		imageDir = imgDir;
		// Keeps a reference to the caller's list, so every insert or removal below also changes
		// that list.
		imageStrList = list;
		photoFloderItemActivity = activity;
		activity.getPhotoMakeInf(this);
		activity.getEditClickInf(this);
		edit_title = (TextView) activity
				.getEditTitle();
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.title_shadow)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.title_shadow).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();

	}

	/**
	 * 通知在指定位置插入新项
	 * 
	 * @param position
	 *            集合中的插入位置
	 * */
	public void add(ImageFloderModel imgFloder, int position) {
		// With 5 items, -1 becomes 5, one past the last index. Only a notification is sent; the
		// list itself is not changed here.
		if (position == LAST_POSITION) {
			position = getItemCount();
		}
		notifyItemInserted(position);
	}

	/**
	 * 通知移除指定位置的项
	 * 
	 * @param position
	 *            集合中的移除位置
	 * */
	public void remove(int position) {

		// With 5 items, -1 becomes 4. Any position outside 0..count-1 is ignored.
		if (position == LAST_POSITION && getItemCount() > 0) {
			position = getItemCount() - 1;
		}
		if (position > -1 && position < getItemCount()) {
			notifyItemRemoved(position);
		}

	}

	/**
	 * 将新增的图片逐一插入列表中
	 * */
	public void addAllNewImg(List<String> fileNameList) {
		// Places the new names after the first existing item, in order. For [a,b,c] plus [x,y], x
		// goes to min(1,3)=1 and y to min(2,4)=2, giving [a,x,y,b,c].
		int i = 0;
		for (String fileName : fileNameList) {
			imageStrList.add(i = Math.min(i + 1, imageStrList.size()), fileName); // an empty folder takes them from 0
			notifyItemInserted(i);
		}
	}

	/**
	 * 删除所有选定的图片
	 * */
	public void removeAllSelect() {
		// Sorting ascending lets subtracting i correct for rows already removed. For selected
		// [2,5], index 2 is removed first, then 5-1=4.
		Collections.sort(position_selter);
		for (int i = 0; i < position_selter.size(); i++) {
			int position = position_selter.get(i) - i;
			imageStrList.remove(position);

			if (position == LAST_POSITION && getItemCount() > 0) {
				position = getItemCount() - 1;
			}
			// Uses <= because the count has already shrunk by one. Removing index 4 of 5 leaves a
			// count of 4, and 4 <= 4 still notifies.
			if (position > -1 && position <= getItemCount()) {

				notifyItemRemoved(position);
			}

		}
		// Rebinds from the first removed row to the end so that surviving cells capture their new
		// items. position_selter must hold at least one entry, or get(0) throws.
		notifyItemRangeChanged(position_selter.get(0),
				getItemCount() - position_selter.get(0));
		item_selter.clear();
		position_selter.clear();

	}
	/**
	 * 同样是移除被选中图片所在的区域
	 * */
	public void removeSelectPosition(List<Integer> positions) {
		// Sorts the caller's list in place. The positions must not be empty, for the same get(0)
		// reason as above.
		Collections.sort(positions);
		for (int i = 0; i < positions.size(); i++) {
			int position = positions.get(i) - i;
			imageStrList.remove(position);

			if (position == LAST_POSITION && getItemCount() > 0) {
				position = getItemCount() - 1;
			}
			if (position > -1 && position <= getItemCount()) {

				notifyItemRemoved(position);
			}

		}
		notifyItemRangeChanged(positions.get(0),
				getItemCount() - positions.get(0));
		// Clears this adapter's own selection even though the removed positions came from the
		// caller.
		item_selter.clear();
		position_selter.clear();
	}

	/**
	 * 
	 * 返回List集合中数据的个数
	 */
	@Override
	public int getItemCount() {
		return imageStrList.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes whenever rows before it are inserted or
		// removed.
		return position;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// position is fixed at bind time and used only to read the item. Browsing and selection
		// read the holder's position at click time, as inserts and removals shift it.
		final String item = imageStrList.get(position);
		// Resets the check icon because a recycled holder keeps the visibility it had for its
		// previous item.
		if (item_selter.contains(imageDir + "/" + item)) {
			holder.iv_select.setVisibility(View.VISIBLE);
		} else {
			holder.iv_select.setVisibility(View.GONE);
		}

		String imageUrl = ImageDownloader.Scheme.FILE.wrap((imageDir + "/" + item));
		mImageLoader
				.displayImage(imageUrl, holder.grid_item, mOptions, null);
		holder.grid_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PhotoFloderItemActivity.edit_token) {
					if (item_selter.contains(imageDir + "/" + item)) {
						item_selter.remove(imageDir + "/" + item);
						// Integer.valueOf selects remove(Object), which removes the stored value.
						// remove(int) would instead remove whatever entry sits at that index.
						position_selter.remove(Integer.valueOf(holder
								.getPosition()));
						holder.iv_select.setVisibility(View.GONE);
					} else {
						item_selter.add(imageDir + "/" + item);
						position_selter.add(holder.getPosition());
						holder.iv_select.setVisibility(View.VISIBLE);
					}
				} else {
					// 浏览图片
					Toast.makeText(context, "浏览图片", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(context, BrowsePhotoActivity.class);
					// Read at click time rather than from the bound position, which insertions and
					// removals may have shifted.
					i.putExtra("position", holder.getAdapterPosition());
					i.putExtra("fromPhotoFloderItemActivity", true);
					i.putExtra("FromPhotoActivityDri", imageDir);
					// Succeeds only when the list passed to the constructor is an ArrayList.
					i.putStringArrayListExtra("PhotoItemList",
							(ArrayList<String>) imageStrList);
					photoFloderItemActivity.startActivityForResult(i, 1);
				}

			}
		});
		// Returning true consumes the long press, so the tap listener does not toggle the same
		// cell a second time.
		holder.grid_item.setOnLongClickListener(new View.OnLongClickListener() {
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
					position_selter.remove(Integer.valueOf(holder.getPosition()));

					holder.iv_select.setVisibility(View.GONE);
				} else {
					item_selter.add(imageDir + "/" + item);
					position_selter.add(holder.getPosition());
					holder.iv_select.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
		// Passes the parent with attach=false so the parent's layout params apply, leaving the
		// RecyclerView to attach the view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item,
				viewGroup, false);

		return new MyViewHolder(view);
	}

	/**
	 * 
	 * MyViewHolder 继承RecyclerView.ViewHolder
	 */
	public static class MyViewHolder extends RecyclerView.ViewHolder {

		private ImageView grid_item;
		public ImageView iv_select;

		/**
		 * Looks both views up once per holder, not on every bind.
		 */
		public MyViewHolder(View view) {

			super(view);
			grid_item = (ImageView) view.findViewById(R.id.grid_item);
			iv_select = (ImageView) view.findViewById(R.id.iv_select);

		}
	}

	/**
	 * Returns the live selection list rather than a copy.
	 */
	public List<String> getItemSelterList() {
		return item_selter;
	}

	@Override
	public void editClick(boolean edit_token) {

	}

	/**
	 * 当点击取消按钮时清空选择的item全部集合
	 * */
	@Override
	public void cancelEditClick() {
		// Clearing paths first makes the rebinds below hide the icons. Each rebind covers
		// position-1..position+1, clipped to the list: position 0 of 10 gives start 0 and 2 rows,
		// and position 9 of 10 gives start 8 and 2 rows.
		item_selter.clear();
		for (int position : position_selter) {
			int start = Math.max(position - 1, 0);
			notifyItemRangeChanged(start, Math.min(position + 2, getItemCount()) - start);
		}

		// Cleared only after the loop, which reads these positions.
		position_selter.clear();

	}
}
