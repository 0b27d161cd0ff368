/*
 * Lists the signed-in user's albums page by page from the getMyCards API in a pull-to-refresh
 * list, and lets each row be played, edited, printed, shared or deleted. onCreate inflates the
 * layout, calls initViews to wire the views, share sheet and broadcast receiver, then requests
 * page 1 and, when started with a non-empty "mList" of paths, uploads them. The photos list, the
 * page counter and the refreshing and loadingMore flags are shared between the pull callbacks,
 * which set them before loadCards, and MyCardsListener, which reads them to replace or append rows
 * and to undo a page step that brought nothing. Row click listeners recover the activity from the
 * clicked view's context and index into photos by the position bound in getView; the "more" action
 * stores the album's link, title and cover in the static share fields that share() reads.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.logic.MianLogic;
import com.soldalin.mpa.model.MyPhotosModel;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.views.Mydialog;
import com.soldalin.mpa.views.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的相册
 * 
 */
public class MyAlbumActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ListView refreshableListView;
	PullToRefreshListView pullListView;
	private RelativeLayout animationLayout;
	private ImageView topButton;
	public AlbumAdapter adapter;
	Dialog shareDialog;
	Dialog loadingDialog;
	RelativeLayout errorLayout;
	RelativeLayout animLayout;
	TextView titleView;

	/**
	 * Registered in initViews and unregistered in onDestroy; the two must stay paired, since
	 * unregistering a receiver that was never registered throws.
	 */
	private shareSucceedReceiver shareReceiver;
	List<MyPhotosModel> photos = new ArrayList<MyPhotosModel>();
	/**
	 * Starts true so the first response, from onCreate's loadCards, replaces the list; refreshData
	 * sets it again and MyCardsListener clears it after a successful page.
	 */
	boolean refreshing = true;
	/**
	 * True only while a pull-up request is in flight; tells MyCardsListener to undo the page
	 * increment when that request fails.
	 */
	boolean loadingMore = false;
	public Handler handler = new MyAlbumHandler(this);
	private ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * Static, so the values chosen by AlbumMoreClickListener are shared by every instance and stay
	 * set until the next "more" tap; share() and the copy button read them.
	 */
	static String shareUrl = "";
	static String shareTitle = "";
	static String shareImageUrl = "";
	String mediaUrl;

	/**
	 * 1-based page index sent to getMyCards; refreshData resets it to 1, onPullUpToRefresh
	 * advances it, and MyCardsListener steps it back when a further page fails or comes back
	 * empty.
	 */
	private int page = 1;

	public static void start(Context context) {
		Intent intent = new Intent(context, MyAlbumActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The paths travel under "mList"; onCreate uploads them through submitPhotos when the list is
	 * non-empty.
	 */
	public static void startWithList(Context context, ArrayList<String> mList) {
		Intent intent = new Intent(context, MyAlbumActivity.class);
		intent.putStringArrayListExtra("mList", mList);
		context.startActivity(intent);
	}

	private void share(final String platform) {
		// The share sheet is closed first so the platform's own share dialog does not open on top
		// of it.
		if (shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		final OnekeyShare shareInfo = new OnekeyShare();
		shareInfo.setPlatform(platform);
		// Sina Weibo gets the link as its title and a text that embeds both the album title and
		// the link; every other platform gets the album title and a fixed text.
		if (platform.equals(WechatMoments.NAME)) {
			shareInfo.setTitle(shareTitle);
		} else if (platform.equals(SinaWeibo.NAME)) {
			shareInfo.setTitle(shareUrl);
		} else {
			shareInfo.setTitle(shareTitle);
		}
		shareInfo.setTitleUrl(shareUrl);
		if (platform.equals(SinaWeibo.NAME)) {
			shareInfo.setText("我制作了一个漂亮的相册:" + shareTitle + "，点击打开看看吧！" + shareUrl);
		} else {
			shareInfo.setText("我制作了一个漂亮的相册，点击打开看看吧！");
		}
		shareInfo.setImageUrl(shareImageUrl);
		shareInfo.setUrl(shareUrl);
		shareInfo.setComment("我制作了一个漂亮的相册，点击打开看看吧！");
		shareInfo.setSite(getString(R.string.app_name));
		shareInfo.setSiteUrl(shareUrl);
		shareInfo.setDialogMode();
		shareInfo.disableSSOWhenAuthorize();
		shareInfo.show(this);
	}

	public class shareSucceedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	public void initViews() {
		View shareView = LayoutInflater.from(this).inflate(
				R.layout.layout_share, null);
		shareDialog = DialogUtil.createDialog(this, shareView, Gravity.BOTTOM);
		loadingDialog = DialogUtil.createLoadingDialog((Context) this);
		loadingDialog.show();
		shareView.findViewById(R.id.share_wxfriens).setOnClickListener(this);
		shareView.findViewById(R.id.share_wxfrendszone).setOnClickListener(this);
		shareView.findViewById(R.id.share_sina).setOnClickListener(this);
		shareView.findViewById(R.id.share_qqfrieds).setOnClickListener(this);
		shareView.findViewById(R.id.share_qqzone).setOnClickListener(this);
		shareView.findViewById(R.id.share_copy).setOnClickListener(this);
		shareView.findViewById(R.id.share_cancel).setOnClickListener(this);
		findViewById(R.id.ll_music_make).setOnClickListener(this);
		topButton = (ImageView) findViewById(R.id.top);
		topButton.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		findViewById(R.id.tv_reload).setOnClickListener(this);
		ScreenUtil.initScale(this, false, 720, 1280);
		ScreenUtil.scaleView(errorLayout);

		animLayout = (RelativeLayout) findViewById(R.id.rl_anim);
		animationLayout = (RelativeLayout) findViewById(R.id.rl_animotion);
		// 移动动画，参数分别表示：X轴的开始位置，X轴的结束位置，Y轴的开始位置，Y轴的结束位置
		TranslateAnimation mAnimation = new TranslateAnimation(
				animationLayout.getWidth(), animationLayout.getWidth(),
				animationLayout.getHeight(), animationLayout.getHeight() + 10);
		mAnimation.setInterpolator(new CycleInterpolator(1000)); // 设置插入器，参数为重复次数
		mAnimation.setDuration(1500000); // 设置动画持续时间
		// initViews runs in onCreate before any layout pass, so the widths and heights read above
		// are still 0 and the view bobs up to 10 pixels above and below its own place;
		// CycleInterpolator(1000) over 1,500,000 ms gives 1000 swings of 1.5 s each, 25 minutes in
		// all.
		animationLayout.startAnimation(mAnimation);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).showImageOnLoading(R.drawable.plugin_camera_no_pictures)
				.showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
				.showImageOnFail(R.drawable.plugin_camera_no_pictures).cacheOnDisk(true).build();

		pullListView = (PullToRefreshListView) findViewById(R.id.pr_listview);
		// BOTH enables pull-down, which reloads page 1 through onPullDownToRefresh, and pull-up,
		// which asks for the next page through onPullUpToRefresh.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(this);
		// The proxy for (true, false) changes only the pull-down header labels; (false, true)
		// changes only the pull-up footer.
		pullListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新…");
		pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		adapter = new AlbumAdapter();
		refreshableListView = pullListView.getRefreshableView();
		refreshableListView.setAdapter(adapter);

		shareReceiver = new shareSucceedReceiver();
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction(AppConstants.ACTION_SHARE_SUCCESS);
		// The highest priority puts this receiver first among ordered-broadcast receivers for the
		// share-success action.
		filter_dynamic.setPriority(Integer.MAX_VALUE);
		// RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps' broadcasts out; older
		// versions instead limit senders to holders of AppConstants.RECEIVER_PERMISSION.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(shareReceiver, filter_dynamic, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(shareReceiver, filter_dynamic, AppConstants.RECEIVER_PERMISSION, null);
		}
	}

	public void deleteCard(String cid, final int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken());
		params.put("cid", cid);
		// position is the row index at the moment the delete was confirmed; DeleteCardListener
		// removes that index from photos on success.
		DeleteCardListener listener = new DeleteCardListener(
				this, position);

		// The request gets its own loading dialog rather than loadingDialog, which covers only the
		// list load started in onCreate.
		HttpUtil.requestWithDialog(
				this,
				AppConfig.BASE_URL
						+ "/index/api/delCardData?", params,
				listener, DialogUtil.createLoadingDialog((Context) this));

	}

	/**
	 * Uploads the given paths through MianLogic.upLoadPic, passing it a fresh loading dialog.
	 */
	public void submitPhotos(ArrayList<String> mList) {
		final Mydialog dialog = DialogUtil
				.createLoadingDialog((Context) this);
		MianLogic logic = new MianLogic(
				this, null);

		logic.upLoadPic(mList, dialog);
	}

	public void loadCards() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken());
		params.put("is_app", "true");
		// Sends the current page field, so callers must set page and the refreshing and
		// loadingMore flags before calling.
		params.put("page", String.valueOf(page));
		MyCardsListener listener = new MyCardsListener(this);
		HttpUtil.request(this,
				AppConfig.BASE_URL
						+ "/index/api/getMyCards?", params, listener, null,null);
	}

	/**
	 * Reloads from the first page; refreshing makes MyCardsListener clear photos before adding the
	 * response.
	 */
	public void refreshData() {
		refreshing = true;
		loadingMore = false;
		page = 1;
		loadCards();
	}

	public class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows from index 7 on show the back-to-top button and earlier rows hide it, so it
			// follows the most recently bound row: binding row 9 while scrolling down shows it,
			// and binding row 2 on the way back hides it.
			if (position >= 7) {
				if (topButton.getVisibility() == View.GONE) {
					topButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (topButton.getVisibility() == View.VISIBLE) {
					topButton.setVisibility(View.GONE);
				}
			}
			ViewHolder holder;
			// A new row is inflated once, scaled and given a ViewHolder in its tag; a recycled row
			// reuses that holder instead of repeating findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with the activity's inflater, so the row views' getContext() is this
				// activity, which the click listeners below cast to MyAlbumActivity.
				convertView = getLayoutInflater().inflate(
						R.layout.item_my_album, null);
				ScreenUtil.initScale(MyAlbumActivity.this,
						false, 720, 1280);
				ScreenUtil.scaleView(convertView);
				holder.coverImage = (SelectableRoundedImageView) convertView
						.findViewById(R.id.iv_order_photo);
				holder.moreText = (TextView) convertView
						.findViewById(R.id.mine_img_more);
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.mine_tv_commendcount);
				holder.seeCount = (TextView) convertView
						.findViewById(R.id.mine_tv_seecount);
				holder.cardText = (TextView) convertView
						.findViewById(R.id.mine_tv_cardtext);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.mine_tv_cardtime);
				holder.editRow = (TableRow) convertView
						.findViewById(R.id.adaptermine_tr_edit);
				holder.deleteRow = (TableRow) convertView
						.findViewById(R.id.adaptermine_tr_del);
				holder.printRow = (TableRow) convertView
						.findViewById(R.id.adaptermine_tr_print);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (photos.size() > 0) {
				holder.commentCount
						.setText(photos.get(position).getPic_count() + "张");
				holder.cardText.setText(photos.get(position).getTitle());
				holder.seeCount
						.setText(photos.get(position).getVisit_count());
				holder.timeView.setText(photos.get(position).create_time);
				String mUrl = photos.get(position).getIndex_img();
				if (mUrl != null) {
					// A value not starting with "http" gets the site host prepended, so
					// "/up/a.jpg" becomes the host followed by "/up/a.jpg"; a value shorter than
					// four characters makes substring throw, and the catch leaves it unchanged.
					try {
						// relative image paths are prefixed with the site host
						if (mUrl.substring(0, 4).equals("http")) {
						} else {
							mUrl = "http://www.photo-album.example" + mUrl;
						}
					} catch (Exception e) {
					}
				}
				// A null mUrl is passed as it is; the showImageForEmptyUri placeholder in
				// displayOptions covers it.
				imageLoader.displayImage(mUrl, holder.coverImage, displayOptions);
			}
			// Listeners are recreated on every bind so a recycled row never keeps the position of
			// the row it showed before.
			holder.moreText.setOnClickListener(new AlbumMoreClickListener(
					this, position));
			holder.coverImage.setOnClickListener(new AlbumCoverClickListener(
					this, position));
			holder.editRow.setOnClickListener(new AlbumEditClickListener(
					this, position));
			holder.printRow.setOnClickListener(new AlbumPrintClickListener(
					this, position));
			holder.deleteRow.setOnClickListener(new AlbumDeleteClickListener(this,
					position));
			return convertView;
		}

		public class ViewHolder {
			public SelectableRoundedImageView coverImage;
			public TextView moreText;
			public TextView timeView;
			public TextView seeCount;
			public TextView commentCount;
			public TextView cardText;
			public TableRow editRow;
			public TableRow deleteRow;
			public TableRow printRow;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			adapter.notifyDataSetChanged();
			// setSelection(0) jumps straight to the first row without a scroll animation.
			refreshableListView.setSelection(0);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_music_make:
			CreateAlbumActivty.start(this);
			break;
		case R.id.tv_reload:
			refreshData();
			break;
		case R.id.share_wxfriens:
			share(Wechat.NAME);
			break;
		case R.id.share_wxfrendszone:
			share(WechatMoments.NAME);
			break;
		case R.id.share_sina:
			share(SinaWeibo.NAME);
			break;
		case R.id.share_qqfrieds:
			share(QQ.NAME);
			break;
		case R.id.share_qqzone:
			share(QZone.NAME);
			break;
		case R.id.share_copy:
			// From API 12 up the link is copied as ClipData; API 11 and below fall back to the
			// text-only android.text.ClipboardManager.
			if (Build.VERSION.SDK_INT > 11) {
				ClipboardManager clipboardManager = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText(null, shareUrl);
				clipboardManager.setPrimaryClip(clipData);
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(shareUrl);
			}
			DialogUtil.showToast(this, "链接已复制到剪切板");

			break;
		case R.id.share_cancel:
			shareDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose findViewById calls would otherwise return
		// null.
		setContentView(R.layout.activity_my_album);
		ScreenUtil.initScale(MyAlbumActivity.this, false, 720,
				1280);
		MianLogic logic = new MianLogic(
				this, null);
		logic.init();
		initViews();
		loadCards();
		ArrayList<String> mList = getIntent().getStringArrayListExtra("mList");
		// The upload runs only for a non-null, non-empty "mList", as passed by startWithList.
		if (mList != null) {
			if (mList.size() > 0) {
				submitPhotos(mList);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shareReceiver);
		// loadingDialog may still be showing if no list response arrived before the activity
		// closed.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with pages 1 and 2 shown, page becomes 3; if page 3 fails or comes back empty,
		// MyCardsListener sets it back to 2, so the next pull-up asks for page 3 again.
		refreshing = false;
		loadingMore = true;
		page += 1;
		loadCards();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen from any activity started here reloads page 1, so changes made
		// there show in the list.
		refreshData();
	}

	/** The answer to a reported share: its message is shown. */
	static class MyAlbumHandler extends Handler {
		private final MyAlbumActivity activity;

		MyAlbumHandler(MyAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages without a String in obj are ignored.
			if (msg.obj instanceof String) {
				DialogUtil.showToast(activity, (String) msg.obj);
			}
		}
	}

	/** A page of the user's albums (getMyCards): page 1 replaces the list, later pages append. */
	static class MyCardsListener implements com.android.volley.Response.Listener<String> {
		private final MyAlbumActivity activity;

		MyCardsListener(MyAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// The pull indicator and the initial loading dialog are cleared for every response,
			// before it is parsed.
			activity.pullListView.onRefreshComplete();
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			// page here is the list of parsed albums; activity.page further down is the int page
			// counter.
			List<MyPhotosModel> page = new ArrayList<MyPhotosModel>();
			try {
				org.json.JSONObject json = new org.json.JSONObject(response);
				// Any status other than "ok" shows the error layout, keeps the current rows and,
				// for a pull-up, undoes its page step.
				if (!"ok".equals(json.optString("status"))) {
					activity.errorLayout.setVisibility(View.VISIBLE);
					if (activity.loadingMore) {
						activity.page -= 1;
					}
					return;
				}
				org.json.JSONArray data = json.optJSONArray("data");
				com.google.gson.Gson gson = new com.google.gson.Gson();
				// A missing "data" array yields an empty page; each element is mapped to
				// MyPhotosModel by Gson.
				for (int i = 0; data != null && i < data.length(); i++) {
					page.add(gson.fromJson(data.get(i).toString(), MyPhotosModel.class));
				}
			} catch (org.json.JSONException e) {
				activity.errorLayout.setVisibility(View.VISIBLE);
				if (activity.loadingMore) {
					activity.page -= 1;
				}
				return;
			}
			activity.errorLayout.setVisibility(View.GONE);
			// A refresh replaces the list even when the new page is empty; a pull-up with an empty
			// page steps page back and tells the user there is nothing more.
			if (activity.refreshing) {
				activity.photos.clear();
			} else if (page.isEmpty()) {
				activity.page -= 1;
				DialogUtil.showToast(activity, "没有更多了！");
			}
			activity.photos.addAll(page);
			activity.refreshing = false;
			activity.loadingMore = false;
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** The album was deleted on the server: its row goes. */
	static class DeleteCardListener implements com.android.volley.Response.Listener<String> {
		private final MyAlbumActivity activity;
		private final int position;

		DeleteCardListener(MyAlbumActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onResponse(String response) {
			try {
				org.json.JSONObject json = new org.json.JSONObject(response);
				if ("ok".equals(json.optString("status"))) {
					// Guards against an IndexOutOfBoundsException when photos has fewer rows than
					// when the delete was confirmed.
					if (position < activity.photos.size()) {
						activity.photos.remove(position);
					}
					activity.adapter.notifyDataSetChanged();
					DialogUtil.showToast(activity, "删除成功");
				} else {
					// The server's "reason" is shown when present, otherwise a generic failure
					// text.
					DialogUtil.showToast(activity, json.optString("reason", "删除失败"));
				}
			} catch (org.json.JSONException e) {
				DialogUtil.showToast(activity, "删除失败");
			}
		}
	}

	/** "More": shares the album (its play page) through the share sheet. */
	static class AlbumMoreClickListener implements View.OnClickListener {
		private final AlbumAdapter adapter;
		private final int position;

		AlbumMoreClickListener(AlbumAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MyAlbumActivity activity = (MyAlbumActivity) v.getContext();
			MyPhotosModel album = activity.photos.get(position);
			// The link points to the album's play page by cid, without the session token, and
			// travels with the title and cover in the static share fields.
			shareUrl = com.soldalin.mpa.app.Globle.DynamicShareUrl + "/index/index/play/cid/" + album.getCid();
			shareTitle = album.getTitle();
			shareImageUrl = album.getIndex_img();
			activity.shareDialog.show();
		}
	}

	/** The cover plays the album. */
	static class AlbumCoverClickListener implements View.OnClickListener {
		private final AlbumAdapter adapter;
		private final int position;

		AlbumCoverClickListener(AlbumAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MyAlbumActivity activity = (MyAlbumActivity) v.getContext();
			MyPhotosModel album = activity.photos.get(position);
			String play = com.soldalin.mpa.app.Globle.DynamicShareUrl + "/index/index/play/cid/" + album.getCid();
			Intent intent = new Intent(activity, X5CoreWebviewAtivity.class);
			// The page opened here carries the session token as a query parameter, while the
			// shareUrl extra is the same play link without it.
			intent.putExtra("URL", play + "?token=" + UserSession.getToken());
			intent.putExtra("shareUrl", play);
			intent.putExtra("Title", album.getTitle());
			intent.putExtra("ImgUrl", album.getIndex_img());
			intent.putExtra("cid", album.getCid());
			activity.startActivity(intent);
		}
	}

	/** Opens the album's edit page. */
	static class AlbumEditClickListener implements View.OnClickListener {
		private final AlbumAdapter adapter;
		private final int position;

		AlbumEditClickListener(AlbumAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MyAlbumActivity activity = (MyAlbumActivity) v.getContext();
			MyPhotosModel album = activity.photos.get(position);
			Intent intent = new Intent(activity, X5CoreWebviewAtivity.class);
			// The edit URL carries the cid, the session token and the app's version name.
			intent.putExtra("URL", com.soldalin.mpa.app.Globle.DynamicUrl + "/index/api/edit?cid=" + album.getCid()
					+ "&token=" + UserSession.getToken() + "&android=" + DialogUtil.getVersionName(activity));
			intent.putExtra("From", "Display");
			intent.putExtra("shareUrl", com.soldalin.mpa.app.Globle.DynamicShareUrl + "/index/index/play/cid/" + album.getCid());
			intent.putExtra("Title", album.getTitle());
			intent.putExtra("ImgUrl", album.getIndex_img());
			intent.putExtra("cid", album.getCid());
			activity.startActivityForResult(intent, 1001);
		}
	}

	/** Prints the album: its photos go to the print photo selection as an order. */
	static class AlbumPrintClickListener implements View.OnClickListener {
		private final AlbumAdapter adapter;
		private final int position;

		AlbumPrintClickListener(AlbumAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MyAlbumActivity activity = (MyAlbumActivity) v.getContext();
			Intent intent = new Intent(activity, SelectPhotoActivity.class);
			// Only the album's cid is handed to SelectPhotoActivity.
			intent.putExtra("cid", activity.photos.get(position).getCid());
			activity.startActivity(intent);
		}
	}

	/** Asks, then deletes the album. */
	static class AlbumDeleteClickListener implements View.OnClickListener {
		private final AlbumAdapter adapter;
		private final int position;

		AlbumDeleteClickListener(AlbumAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			final MyAlbumActivity activity = (MyAlbumActivity) v.getContext();
			new android.app.AlertDialog.Builder(activity).setMessage("确定删除该相册吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface dialog, int which) {
							// position is read when "delete" is tapped, and the cid is looked up
							// in photos at that moment.
							activity.deleteCard(activity.photos.get(position).getCid(), position);
						}
					}).show();
		}
	}
}
