/*
 * Backs a grid of the user's albums, binding each MyPhotosModel to a recycled row that shows
 * cover, counts, title and time, or an add layout for marker rows. Tapping the cover or the "more"
 * text opens X5CoreWebviewAtivity for request code 1001 with an edit URL built from
 * Globle.DynamicUrl, the cid, token and version name. The edit row fills MyPhotosFragment's static
 * share fields and shows the dialog given to setShareDialog. The delete row asks for confirmation,
 * then deletThisard posts to the server and, on "ok", removes the model, calls the listener and
 * switches the empty-state views.
 */
package com.soldalin.mpa.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.MainActivity;
import com.soldalin.mpa.activity.MyPhotosFragment;
import com.soldalin.mpa.activity.X5CoreWebviewAtivity;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.model.MyPhotosModel;
import com.soldalin.mpa.util.CommonFuction;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.NetworkUtil;
import com.soldalin.mpa.views.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MineCardSetGVAdapter extends BaseAdapter{

	private Activity context;
	private List<MyPhotosModel> cardSetModels;
	private ImageLoader imageLoader;
	private Drawable drawable;
	private SimpleBitmapDisplayer bitmapDisplayer;
	private LayoutInflater inflater;
	private int positionNeedHidden;
	/**
	 * Holder and position from the latest "more" tap; hiddenOPView reads them, so only one row is
	 * tracked at a time.
	 */
	private Viewholder viewholderNeedHidden;
	private Dialog dialogshare;
	private LinearLayout ll_grid;
	private RelativeLayout rl_animotion;
	private MyPhotosFragment myPhotosFragment;
	private ImageView iv_top;
	private ArrayList<Integer> positionList = new ArrayList<Integer>();
	// 加载图片需要的。。。
	DisplayImageOptions options;
	
	/**
	 * Optional; when null, a successful delete skips the callback.
	 */
	private setCountListener mListener;
	
	public void setListener(setCountListener listener){
		mListener = listener;
	}
	
	/**
	 * The context must be a MainActivity whose home fragment yields a MyPhotosFragment, or the
	 * cast and lookups here fail before any row is built.
	 */
	public MineCardSetGVAdapter(Activity context,
			List<MyPhotosModel> myCardSetModels, LinearLayout ll_grid,
			RelativeLayout rl_animotion) {
		this.context = context;
		this.ll_grid = ll_grid;
		this.rl_animotion = rl_animotion;
		inflater = context.getLayoutInflater();
		myPhotosFragment = ((MainActivity)context).getHomeFragment().findMyPhotosFragment();
		iv_top = myPhotosFragment.getToTopIcon();
		cardSetModels = myCardSetModels;
		imageLoader = ImageLoader.getInstance();
		drawable = context.getResources().getDrawable(R.drawable.plugin_camera_no_pictures);
		bitmapDisplayer = new SimpleBitmapDisplayer();
		// Images are cached in memory and on disk, fade in over 500 ms, and use the same
		// placeholder while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.plugin_camera_no_pictures)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)
				.displayer(new FadeInBitmapDisplayer(500))
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.plugin_camera_no_pictures)
				.cacheOnDisk(true).build();
	}

	public void setShareDialog(Dialog dialog) {
		dialogshare = dialog;
	}

	@Override
	public int getCount() {
		// The count includes marker rows, since they are ordinary entries of the shared list.
		return cardSetModels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Viewholder viewholder;
		// A new row is inflated without a parent and its holder is stored as the tag; recycled
		// rows get the holder back from that tag instead of repeating the lookups.
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = inflater.inflate(R.layout.adapter_minecardsgv, null);
			viewholder.imageView = (SelectableRoundedImageView)convertView.findViewById(R.id.iv_order_photo);
			viewholder.imageViewMore = (TextView)convertView.findViewById(R.id.mine_img_more);
			viewholder.textViewCommCount = (TextView)convertView.findViewById(R.id.mine_tv_commendcount);
			viewholder.textViewSeeCount = (TextView)convertView.findViewById(R.id.mine_tv_seecount);
			viewholder.textViewTitle = (TextView)convertView.findViewById(R.id.mine_tv_cardtext);
			viewholder.mine_tv_cardtime = (TextView) convertView.findViewById(R.id.mine_tv_cardtime);
			viewholder.linearLayoutAdd = (LinearLayout)convertView.findViewById(R.id.adaptermine_lin_add);
			viewholder.linearLayoutNormal = (LinearLayout)convertView.findViewById(R.id.adaptermine_lin_normal);
			viewholder.linearLayoutOp = (LinearLayout)convertView.findViewById(R.id.adaptermine_lin_op);
			viewholder.tableRowEdit = (TableRow)convertView.findViewById(R.id.adaptermine_tr_edit);
			viewholder.tableRowDel = (TableRow)convertView.findViewById(R.id.adaptermine_tr_del);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// Rows whose title is null or differs from the "0xFA0056" marker show the album part, with
		// its texts and cover image bound here; marker rows hide it and show the add layout, so a
		// recycled row keeps nothing of the album it showed before.
		if (cardSetModels.get(position).getTitle() == null || !cardSetModels.get(position).getTitle().equals("0xFA0056")){
			if (viewholder.linearLayoutNormal.getVisibility() ==View.GONE){
				viewholder.linearLayoutNormal.setVisibility(View.VISIBLE);
			}
			viewholder.linearLayoutAdd.setVisibility(View.GONE);
			viewholder.textViewCommCount.setText(cardSetModels.get(position).getPic_count());
			viewholder.textViewTitle.setText(cardSetModels.get(position).getTitle());
			viewholder.textViewSeeCount.setText(cardSetModels.get(position).getVisit_count());
			viewholder.mine_tv_cardtime.setText(cardSetModels.get(position).create_time);
			String imgUrl = cardSetModels.get(position).getIndex_img();
			if (imgUrl != null){
				try {
					// Relative paths get the Globle.Url prefix, e.g. "/img/a.jpg" becomes
					// Globle.Url + "/img/a.jpg". A string shorter than four characters makes
					// substring throw, and the empty catch leaves it unprefixed.
					if (!imgUrl.substring(0,4).equals("http")){
						imgUrl = Globle.Url + imgUrl;
					}
				} catch (Exception e) {
				}
			}
			System.out.println(imgUrl + "&&&&&&&&&&&&&&&%%%%%%%%%%%%%%%%");
			// ------------下面表示正常显示-----------------//
			imageLoader.displayImage(imgUrl, viewholder.imageView,options);
		} else {
			viewholder.linearLayoutNormal.setVisibility(View.GONE);
			viewholder.linearLayoutAdd.setVisibility(View.VISIBLE);
		}
		/************************* 下面是对编辑的点击设置 *********************************/
		viewholder.imageViewMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// isShowops is true only when the op layout is visible, so inside the GONE branch
				// it is always false. When the layout is already visible, the tap only clears the
				// model's showOP flag and leaves the view as is.
				boolean isShowops=false;
				//表示已经显示了
				if(viewholder.linearLayoutOp.getVisibility()==View.VISIBLE)
					isShowops=true;
				
				if (viewholder.linearLayoutOp.getVisibility() == View.GONE){
					
					if(!isShowops){
						viewholder.linearLayoutOp.setVisibility(View.VISIBLE);
						cardSetModels.get(position).setShowOP(true);
					}
					
				}else{
					cardSetModels.get(position).setShowOP(false);
				}
				
				viewholderNeedHidden = viewholder;
				positionNeedHidden = position;
				
				// Called before each read of the Globle URL fields in this class.
				CommonFuction.getUrls(context);
				String shareUrl = Globle.DynamicShareUrl
						+ "/index/index/play/cid/"
						+ cardSetModels.get(position).getCid();
				Intent intent = new Intent(context,
						X5CoreWebviewAtivity.class);
				// The edit page gets the cid, the current token and the app version as query
				// parameters, while shareUrl points at the public play page for the same cid.
				intent.putExtra(
						"URL",
						Globle.DynamicUrl + "/index/api/edit?cid="
								+ cardSetModels.get(position).getCid() + "&token="
								+ UserInfo.getToken() + "&android="
								+ CommonFuction.getVersionName(context));
				intent.putExtra("From", "Display");

				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("Title", cardSetModels.get(position).getTitle());
				String imgUrls = cardSetModels.get(position).getIndex_img();
				intent.putExtra("ImgUrl", imgUrls);
				// The result for code 1001 returns to the hosting activity, not to this adapter.
				context.startActivityForResult(intent, 1001);
				System.out.println(shareUrl
						+ "^^^^^^^"
						+ Globle.DynamicUrl
						+ "/index/api/edit?cid="
						+ cardSetModels.get(position).getCid() + "&android="
						+ CommonFuction.getVersionName(context));
			}
		});
		// Tapping the cover launches the same edit page as the "more" tap, without touching the op
		// layout or the tracked holder.
		viewholder.imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommonFuction.getUrls(context);
				String shareUrl = Globle.DynamicShareUrl
						+ "/index/index/play/cid/"
						+ cardSetModels.get(position).getCid();
				Intent intent = new Intent(context,
						X5CoreWebviewAtivity.class);
				intent.putExtra(
						"URL",
						Globle.DynamicUrl + "/index/api/edit?cid="
								+ cardSetModels.get(position).getCid() + "&token="
								+ UserInfo.getToken() + "&android="
								+ CommonFuction.getVersionName(context));
				intent.putExtra("From", "Display");
				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("Title", cardSetModels.get(position).getTitle());
				String imgUrls = cardSetModels.get(position).getIndex_img();
				intent.putExtra("ImgUrl", imgUrls);
				context.startActivityForResult(intent, 1001);
				System.out.println(shareUrl
						+ "^^^^^^^"
						+ Globle.DynamicUrl
						+ "/index/api/edit?cid="
						+ cardSetModels.get(position).getCid() + "&android="
						+ CommonFuction.getVersionName(context));
			}
		});
		viewholder.tableRowEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				CommonFuction.getUrls(context);
				// dialogshare must have been set through setShareDialog before this row is tapped;
				// the check avoids calling show on a dialog already showing.
				if (!dialogshare.isShowing())
					dialogshare.show();
				// These static fields are overwritten on every tap, so they hold the title, cover
				// and play URL of the last album whose edit row was tapped.
				MyPhotosFragment.shareTitle = cardSetModels.get(position).getTitle();
				MyPhotosFragment.shareImageUrl = cardSetModels.get(position).getIndex_img();
				MyPhotosFragment.shareUrl = Globle.DynamicShareUrl
						+ "/index/index/play/cid/"
						+ cardSetModels.get(position).getCid();
			}
		});
		viewholder.tableRowDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("删除后，该相册将无法查看。");

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Only the positive button deletes; the neutral button has an empty
						// handler and just closes the dialog.
						deletThisard(position);
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				builder.create().show();
				
			}
		});
		return convertView;
	}
	
	/**
	 * The position is the one captured when the row was bound, and the model at that index is
	 * removed once the server answers. The request carries the token and the album's cid.
	 */
	protected void deletThisard(final int position) {
		CommonFuction.getUrls(context);
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("cid", cardSetModels.get(position).getCid());
		Interface.GetDataFromServer getDataFromServer = new Interface.GetDataFromServer() {
			
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					// A reply whose "state" is not "ok" shows its "reason" text; a reply lacking
					// either key throws, and the catch below shows the network-failure toast
					// instead.
					if (jsonInfo.getString("state").equals("ok")) {
						cardSetModels.remove(position);
						// The listener runs after the model is removed, so it sees the shortened
						// list.
						if (mListener != null)
							mListener.setCount();
						CommonFuction.showToast(context, "删除成功");
						// Rebinding after removal shifts the following albums up by one row.
						notifyDataSetChanged();
						// An empty list switches the grid to its background drawable and shows the
						// animation layout; otherwise a flat color is used and the animation
						// layout is hidden.
						if (cardSetModels.size() == 0) {
							ll_grid.setBackgroundResource(R.drawable.grid_ground);
							rl_animotion.setVisibility(View.VISIBLE);
						}else{
							ll_grid.setBackgroundColor(Color.parseColor("#DCE7ED"));
							rl_animotion.setVisibility(View.GONE);
						}
					} else {

						CommonFuction.showToast(context,
								jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(context, "网络连接失败，请稍候再试！");
				}
			}
			
			@Override
			public void onSuccess(String jsonInfo) {
				
			}
			
			@Override
			public void onFail(Throwable throwable) {
				
			}
		};
		// The progress dialog from CommonFuction.createDialog and the Globle.TimteOut timeout are
		// passed along with the callback.
		NetworkUtil.getToServer(context, Globle.DynamicUrl + "/index/api/delCardData",
				params, getDataFromServer, CommonFuction.createDialog(context),
				Globle.TimteOut);
		
	}

	/**
	 * Does nothing until a "more" tap has recorded a holder.
	 */
	public void hiddenOPView() {
		if (viewholderNeedHidden != null){
			viewholderNeedHidden.linearLayoutOp.setVisibility(View.GONE);
			// The bound check is needed because deletes can shrink the list after the position was
			// recorded; the view is still hidden even when the model is gone.
			if (positionNeedHidden < cardSetModels.size()){
				cardSetModels.get(positionNeedHidden).setShowOP(false);
			}
		}
	}
	/**
	 * One instance per inflated row, kept in the row's tag so recycled rows reuse the looked-up
	 * views.
	 */
	public class Viewholder {
		public SelectableRoundedImageView imageView;
		public TextView imageViewMore;
		public TextView textViewTitle;
		public TextView textViewCommCount;
		public LinearLayout linearLayoutNormal;
		public LinearLayout linearLayoutAdd;
		public LinearLayout linearLayoutOp;
		public TextView textViewSeeCount;
		public TextView mine_tv_cardtime;
		public TableRow tableRowEdit,tableRowDel;
	}

	/**
	 * 用于更新统计信息的接口
	 */
	public interface setCountListener {
		/**
		 * Called after each successful delete, before the toast and notifyDataSetChanged.
		 */
		public void setCount();
	}
}
