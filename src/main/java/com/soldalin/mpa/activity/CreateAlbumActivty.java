/*
 * Lets the user pick photos from device storage, then either uploads them to make an album or
 * returns their paths to the caller. Two background threads query the media store: one groups the
 * paths by folder into folders, and the other fills the all-photos grid through tempItems. Each
 * hands its result to the main thread through handler messages 1 and 2. Tapping a grid cell
 * toggles that photo in selectedItems, which feeds the bottom strip and the count; submit then
 * either sets a result in add mode or runs CreateAlbum behind the upload dialog. A connectivity
 * receiver keeps networkAvailable current, and on API 23 and up loading waits until the storage
 * permission is granted.
 */
package com.soldalin.mpa.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.SelectCallback;
import com.soldalin.mpa.logic.CreateAlbum;
import com.soldalin.mpa.model.ImageFloderModel;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.NetworkUtils;
import com.soldalin.mpa.util.PermissionRequester;
import com.soldalin.mpa.util.PhotoLoader;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.UpImageDialog;
import com.soldalin.mpa.widget.SlideLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Reads three int extras ("type", "id", "cid") and reports back, in add mode, through setResult
 * code 2 with the "bitmap" string list.
 */
public class CreateAlbumActivty extends Activity implements View.OnClickListener, SelectCallback {
	/**
	 * Values compared against mode, which onCreate reads from the "type" extra; submit treats
	 * every value other than MODE_ADD as an upload.
	 */
	public static int MODE_SELECT = 1;
	public static int MODE_ADD = 3;
	TextView createButton;
	private Integer sdkVersion;
	SlideLayout slideLayout;
	RelativeLayout bottomLayout;
	RelativeLayout maskLayout;
	ImageView rippleView;
	Animation fingerDownAnim;
	Animation fingerUpAnim;
	Animation circleScaleAnim;
	Animation circleNarrowAnim;
	ImageView circleView;
	RelativeLayout warmLayout;
	Animation alphaAnim;
	private MyBroadcastReceiver receiver;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	UpImageDialog upImageDialog;
	int pendingCount;
	File outputFile;
	private RecyclerView albumList;
	PhotoAdapter photoAdapter;
	private RecyclerView albumAdapterView;
	AlbumAdapter albumAdapter;
	RecyclerView selectedList;
	SelectedAdapter selectedAdapter;
	private PhotoLoader photoLoader;
	private ImageLoader imageLoader;
	private ImageView backButton;
	private TextView titleView;
	private TextView subtitleView;
	private TextView countView;
	HashSet<String> pathSet = new HashSet<String>();
	int tempCount = 0;
	/**
	 * Folder entries for the folder list; ScanAlbumsTask replaces the whole list on the main
	 * thread, and AlbumAdapter shows them plus one footer row.
	 */
	List<ImageFloderModel> folders = new ArrayList<ImageFloderModel>();
	/**
	 * What the photo grid shows: either every device photo copied from tempItems, or one folder's
	 * files from loadFolderImages.
	 */
	List<ImageItem> folderPhotos = new ArrayList<ImageItem>();
	/**
	 * Written on a scan thread; the main thread reads it only after handler message 2 arrives.
	 */
	List<ImageItem> tempItems = new ArrayList<ImageItem>();
	private List<ImageItem> uploadList = new ArrayList<ImageItem>();
	/**
	 * The chosen photos in the order they were picked; they back the bottom strip, the count and
	 * what submit sends.
	 */
	List<ImageItem> selectedItems = new ArrayList<ImageItem>();
	private DisplayImageOptions displayOptions = null;
	private String allPhotosLabel = "全部照片";
	/**
	 * Overwritten in onCreate with the "type" extra, which defaults to 0 when start() is used.
	 */
	private int mode = 1;
	/**
	 * Filled by UploadCallback.upCancel with what a cancelled upload had already sent, and passed
	 * to the next CreateAlbum through setUpLoadedList.
	 */
	List<String> preselectedPaths = new ArrayList();
	/**
	 * Starts true; only MyBroadcastReceiver changes it, and submit refuses to proceed while it is
	 * false.
	 */
	private boolean networkAvailable = true;
	private boolean paused = false;
	/**
	 * From the "id" extra; only a positive value is handed to the uploader through setMoBanId.
	 */
	private int albumId = 0;
	private int categoryId = 0;
	/**
	 * Set by markPermissionCheckPending and cleared at the end of every onResume, so it triggers
	 * at most one recheck.
	 */
	private boolean needReload = false;
	/**
	 * The hint loop's steps are kept as fields so the same instances can be reposted through
	 * handler on every round.
	 */
	Runnable circleScaleRunnable = new CircleScaleTask(this);
	Runnable circleNarrowRunnable = new CircleNarrowTask(this);
	Runnable fingerDownRunnable = new FingerDownTask(this);
	Runnable hintRunnable = new HintTask(this);
	private Runnable warmRunnable = new WarmTask(this);
	/**
	 * Built during construction on the main thread, so it is bound to the main looper and messages
	 * sent from the scan threads run there.
	 */
	Handler handler = new AlbumHandler(this);

	/**
	 * Sends no extras, so mode, albumId and categoryId all default to 0 and submit takes the
	 * upload path.
	 */
	public static void start(Context ctx) {
		Intent in = new Intent(ctx, CreateAlbumActivty.class);
		ctx.startActivity(in);
	}

	/**
	 * t becomes mode (3 selects add mode), id becomes albumId and cid becomes categoryId.
	 */
	public static void startWithIds(Context ctx, int t, int id, int cid) {
		Intent intent = new Intent(ctx, CreateAlbumActivty.class);
		intent.putExtra("type", t);
		intent.putExtra("id", id);
		intent.putExtra("cid", cid);
		ctx.startActivity(intent);
	}

	/**
	 * The folder scan starts before the storage check, so only the all-photos load is skipped when
	 * external storage is not mounted.
	 */
	private void loadImages() {
		scanAlbums();
		if (!Environment.getExternalStorageState().equals("mounted")) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new LoadImagesTask(this)).start();
	}

	/**
	 * Returns a new ArrayList holding the same ImageItem objects as selectedItems, so the viewer
	 * receives a list that later picks or deletions here do not change.
	 */
	public ArrayList<ImageItem> copyItems(List<ImageItem> old) {
		ArrayList<ImageItem> ni = new ArrayList<ImageItem>();
		for (int i = 0; i < selectedItems.size(); i++) {
			ni.add(selectedItems.get(i));
		}
		return ni;
	}

	/**
	 * Binds the header and footer views; checkFirstRun may start the hint loop, and in add mode
	 * the create button is relabelled for adding.
	 */
	public void initViews() {
		findViewById(R.id.rl_hint).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setOnClickListener(this);
		subtitleView = (TextView) findViewById(R.id.tv_title2);
		subtitleView.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		countView = (TextView) findViewById(R.id.tv_num1);
		LinearLayout priceLayout = (LinearLayout) findViewById(R.id.rl_price);
		RelativeLayout imageNumLayout = (RelativeLayout) findViewById(R.id.rl_image_num);
		countView = (TextView) findViewById(R.id.tv_num1);
		createButton = (TextView) findViewById(R.id.tv_create);
		createButton.setOnClickListener(this);
		priceLayout.setVisibility(View.GONE);
		imageNumLayout.setVisibility(View.VISIBLE);
		checkFirstRun();
		initWarmAnim();
		if (this.mode == MODE_ADD)
			createButton.setText("确认添加");
	}

	/**
	 * Lists the folder directly on disk rather than through the media store, so this view can
	 * differ from the all-photos grid. File.list returns null for an unreadable folder, which here
	 * becomes an empty grid, and it promises no particular file order.
	 */
	public void loadFolderImages(ImageFloderModel m) {
		File file = new File(m.getDir());
		String[] names = file.list(new ImageFileFilter(this));
		List fileNames = Arrays.asList(names != null ? names : new String[0]);
		this.folderPhotos.clear();
		for (int i = 0; i < fileNames.size(); i++) {
			ImageItem p = new ImageItem();
			// Each call builds new ImageItem objects, so whether a photo chosen in another view
			// counts as already chosen depends on ImageItem.equals.
			p.setImagePath(file.getAbsolutePath() + "/"
					+ (String) fileNames.get(i));
			this.folderPhotos.add(p);
		}
		this.photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Called with true from the title tap to show the folder list, and with false from the
	 * subtitle tap, from handler message 2 and from a folder tap.
	 */
	public void switchTitle(boolean isFolders, String txt) {
		if (isFolders) {
			// Exactly one of the two lists and one of the
			// two title views is shown at a time, and txt goes to the visible title.
			this.albumAdapterView.setVisibility(View.VISIBLE);
			this.albumList.setVisibility(View.GONE);
			this.subtitleView.setText(txt);
			this.titleView.setVisibility(View.GONE);
			this.subtitleView.setVisibility(View.VISIBLE);
		} else {
			this.albumAdapterView.setVisibility(View.GONE);
			this.albumList.setVisibility(View.VISIBLE);
			this.titleView.setText(txt);
			this.titleView.setVisibility(View.VISIBLE);
			this.subtitleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the order of l, so the paths returned in add mode follow the order in which the photos
	 * were picked.
	 */
	public ArrayList<String> toPaths(List<ImageItem> l) {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < l.size(); i++) {
			paths.add(l.get(i).imagePath);
		}
		return paths;
	}

	/**
	 * Must run before any scan finishes, because AlbumHandler notifies photoAdapter and
	 * albumAdapter. The photo grid and the chosen strip both use four columns, and the folder list
	 * is vertical.
	 */
	public void initRecyclers() {
		this.albumList = ((RecyclerView) findViewById(R.id.recyclerview));
		this.albumList.setLayoutManager(new GridLayoutManager(this, 4));
		this.photoAdapter = new PhotoAdapter();
		this.albumList.setAdapter(this.photoAdapter);
		this.albumAdapterView = ((RecyclerView) findViewById(R.id.recyclerview1));
		this.albumAdapterView.setLayoutManager(new LinearLayoutManager(this));
		this.albumAdapter = new AlbumAdapter();
		this.albumAdapterView.setAdapter(this.albumAdapter);
		this.selectedList = ((RecyclerView) findViewById(R.id.irecyclerview_horizontal));
		this.selectedList.setLayoutManager(new GridLayoutManager(this, 4));
		this.selectedAdapter = new SelectedAdapter();
		this.selectedList.setAdapter(this.selectedAdapter);
		this.bottomLayout = ((RelativeLayout) findViewById(R.id.rl_bottom1));
		this.maskLayout = ((RelativeLayout) findViewById(R.id.bg_mask));
		this.slideLayout = ((SlideLayout) findViewById(R.id.sl_bottom));
		this.slideLayout.setSlideListener(new BottomSlideListener(this));
		findViewById(R.id.rl_bottom).setOnClickListener(new BottomClickListener(this));
	}

	/**
	 * The flag defaults to true, so the hint shows only when nothing has been stored yet; false is
	 * then written on every run with a synchronous commit.
	 */
	public void checkFirstRun() {
		SharedPreferences sharedPreferences = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean("isFist", true)) {
			showHint();
		}
		sharedPreferences.edit().putBoolean("isFist", false).commit();
	}

	/**
	 * Loads the four animations and their listeners before the first post, because every step of
	 * the hint loop uses these fields.
	 */
	public void showHint() {
		findViewById(R.id.rl_hint).setVisibility(View.VISIBLE);
		this.circleView = ((ImageView) findViewById(R.id.iv_circle));
		this.rippleView = ((ImageView) findViewById(R.id.iv_ripple));
		this.circleScaleAnim = AnimationUtils.loadAnimation(this,
				R.anim.anim_circle_scale);
		this.circleNarrowAnim = AnimationUtils.loadAnimation(this,
				R.anim.anim_circle_narrow_scale);
		this.fingerDownAnim = AnimationUtils.loadAnimation(this,
				R.anim.anim_finger_dowm);
		this.fingerUpAnim = AnimationUtils.loadAnimation(this,
				R.anim.anim_finger_up);
		this.fingerDownAnim.setAnimationListener(new FingerDownListener(this));
		this.fingerUpAnim.setAnimationListener(new FingerUpListener(this));
		new Handler().post(this.hintRunnable);
	}

	public void initWarmAnim() {
		this.warmLayout = ((RelativeLayout) findViewById(R.id.rl_warm));
		this.alphaAnim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		this.alphaAnim.setAnimationListener(new WarmAnimListener(this));
	}

	public void updateCount() {
		this.countView.setText(String.valueOf(selectedItems.size()));
	}

	/**
	 * Disabling the button blocks a second submit. It is enabled again by the upload cancel
	 * listener, by upCancel or by a connectivity change; in add mode the screen closes instead.
	 */
	public void submit() {
		if (!this.networkAvailable) {
			DialogUtil.showMessage(this, "网络连接失败，请检查网络后重试！");
		} else if (this.mode == MODE_ADD) {
			if (this.createButton.isEnabled()) {
				this.createButton.setEnabled(false);
				ArrayList<String> paths = toPaths(this.selectedItems);
				Intent i = new Intent();
				i.putStringArrayListExtra("bitmap", paths);
				// The caller gets result code 2 with the chosen paths under "bitmap"; clearing
				// selectedItems before finish leaves nothing chosen.
				setResult(2, i);
				this.selectedItems.clear();
				finish();
			}
		} else if (this.createButton.isEnabled()) {
			this.createButton.setEnabled(false);
			uploadImages();
		}
	}

	/**
	 * Each call makes a new CreateAlbum and a new cancel listener bound to it, so cancelling the
	 * dialog always targets the latest upload.
	 */
	public void uploadImages() {
		CreateAlbum uploader = new CreateAlbum(this);
		if (this.albumId > 0) {
			uploader.setMoBanId(this.albumId);
		}
		this.upImageDialog.setCancelable(true);
		this.upImageDialog.setOnCancelListener(new UploadCancelListener(this, uploader));
		if (this.preselectedPaths.size() > 0) {
			uploader.setUpLoadedList(this.preselectedPaths);
		}
		// uploadList is refilled with a copy of the current picks, so removals from selectedItems
		// do not change the list already handed to upLoad.
		uploadList.clear();
		uploadList.addAll(this.selectedItems);
		uploader.upLoad(uploadList, this.mode, this.upImageDialog);
		uploader.setUpLoadListener(new UploadCallback(this));
	}

	public void registerNetworkReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// The same action string is checked again in MyBroadcastReceiver.onReceive; this receiver
		// is unregistered in onDestroy.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	public void scanAlbums() {
		new Thread(new ScanAlbumsTask(this)).start();
	}

	/**
	 * Part of SelectCallback; onResume acts on the flag set here.
	 */
	@Override
	public void markPermissionCheckPending() {
		this.needReload = true;
	}

	@Override
	public void onCameraSelected() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_title:
			switchTitle(true, "选择相册");
			break;
		case R.id.tv_title2:
			switchTitle(false, this.allPhotosLabel);
			break;
		case R.id.rl_hint:
			findViewById(R.id.rl_hint).setVisibility(View.GONE);
			break;
		case R.id.tv_create:
			// Rapid repeat taps on create are ignored, which adds to the isEnabled guard in
			// submit.
			if (WindowUtil.isFastDoubleClick()) {
				return;
			}
			// An empty selection never reaches submit.
			if (selectedItems.size() > 0) {
				submit();
			} else {
				Toast.makeText(this, "请至少添加一张图片", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_select);
		// Registered first, so connectivity changes are tracked for the screen's whole life.
		ScreenUtil.adapt(this, false, 720, 1280);
		registerNetworkReceiver();

		// The extras are read before initViews, which checks mode to set the button text.
		this.mode = getIntent().getIntExtra("type", 0);
		this.albumId = getIntent().getIntExtra("id", 0);
		this.categoryId = getIntent().getIntExtra("cid", 0);
		this.photoLoader = PhotoLoader.getInstance();
		this.photoLoader.setDefaultBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.moren));
		this.imageLoader = ImageLoader.getInstance();
		this.displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).showImageOnFail(R.drawable.moren)
				.cacheOnDisc(true).build();
		// Created before any upload can start, because uploadImages and the receiver both use
		// upImageDialog.
		this.upImageDialog = DialogUtil.createUpImageDialog(this);
		initRecyclers();
		initViews();

		// Build.VERSION.SDK is the API level as a string; for example "23" gives 23 and takes the
		// runtime-permission branch.
		try {
			this.sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			// a non-numeric SDK string leaves sdkVersion unset
		}
		if (this.sdkVersion.intValue() >= 23) {
			// Without the grant, the request is sent with code 111 and loading is left to
			// onRequestPermissionsResult; otherwise loading starts at once.
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				PermissionRequester.with(this)
						.requestCode(111)
						.permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
			}
			else {
				loadImages();
			}
		}
		else {
			loadImages();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerNetworkReceiver in onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((this.upImageDialog != null) && (this.upImageDialog.isShowing())) {
				this.upImageDialog.dismiss();
			} else {
				finish();
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A result of 0 (PERMISSION_GRANTED) counts as granted; for example, results {0, -1} deny
		// the second permission and show the denial dialog. Images load only when every permission
		// is granted.
		List<String> deniedPermissions = new ArrayList();
		int i = 0;
		while (i < grantResults.length) {
			if (grantResults[i] != 0) {
				deniedPermissions.add(permissions[i]);
			}
			i++;
		}
		if (deniedPermissions.size() > 0) {
			NetworkUtils.showPermissionDeniedDialog(this, this, true);
		}
		else {
			loadImages();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// A reload set through markPermissionCheckPending runs on the next resume. The permission is checked
		// again because it may have changed while the activity was paused.
		if (needReload) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				PermissionRequester.with(this)
						.requestCode(111)
						.permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
			}
			else {
				loadImages();
			}
		}
		needReload = false;
	}

	boolean resumeFlag = true;

	/**
	 * 选中相片的文件夹
	 */
	public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			// One extra row beyond the folders is bound as an empty footer.
			int size = CreateAlbumActivty.this.folders.size() + 1;
			return size;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View v = CreateAlbumActivty.this.getLayoutInflater().inflate(R.layout.item_album, parent, false);
			return new AlbumHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				final int position) {
			final AlbumHolder holder = (AlbumHolder) viewHolder;
			// Holders are recycled, so the footer row is also given an empty path and blank texts
			// rather than being left as it was.
			if (position >= CreateAlbumActivty.this.folders.size()) {
				CreateAlbumActivty.this.photoLoader.display("", holder.imageView);
				holder.tv_album.setText("");
				holder.tv_num.setText("");
				holder.itemView.setOnClickListener(new AlbumFooterClickListener(this));
			} else {
				final ImageFloderModel item = CreateAlbumActivty.this.folders.get(position);
				CreateAlbumActivty.this.photoLoader.display(item.getFirstImagePath(), holder.imageView);
				// Shows the folder name without its first character, and the photo count followed
				// by a unit character.
				holder.tv_album.setText(item.getName().substring(1, item.getName().length()));
				holder.tv_num.setText(new StringBuilder(String.valueOf(item.getCount())).append("张").toString());
				holder.itemView.setOnClickListener(new AlbumItemClickListener(this, item, position));
			}
		}

		class AlbumHolder extends RecyclerView.ViewHolder {
			private TextView tv_album;
			private TextView tv_num;
			private ImageView imageView;

			public AlbumHolder(View view) {
				super(view);
				imageView = (ImageView) view.findViewById(R.id.iv_item);
				tv_album = (TextView) view.findViewById(R.id.tv_album);
				tv_num = (TextView) view.findViewById(R.id.tv_num);
				// item_album is also the newer album row: a folder row hides the album's counts and buttons.
				view.findViewById(R.id.album_details).setVisibility(View.GONE);
			}
		}
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On loss the upload dialog is cancelled and an error is shown. In both cases the
			// create button is enabled again so the user can resubmit once the network returns.
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				CreateAlbumActivty.this.connectivityManager = (ConnectivityManager) CreateAlbumActivty.this
						.getSystemService("connectivity");
				CreateAlbumActivty.this.networkInfo = CreateAlbumActivty.this.connectivityManager
						.getActiveNetworkInfo();
				if ((CreateAlbumActivty.this.networkInfo != null)
						&& (CreateAlbumActivty.this.networkInfo.isAvailable())) {
					CreateAlbumActivty.this.networkAvailable = true;
					CreateAlbumActivty.this.createButton.setEnabled(true);
				} else {
					CreateAlbumActivty.this.upImageDialog.cancel();
					DialogUtil.showMessage(CreateAlbumActivty.this, "网络连接失败，请重新提交");
					CreateAlbumActivty.this.createButton.setEnabled(true);
					CreateAlbumActivty.this.networkAvailable = false;
				}
			}
		}
	}

	/**
	 * 最底部图片的适配器
	 */
	public class SelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		@Override
		public int getItemCount() {
			// With nothing chosen, the strip still shows four placeholder cells so that one full
			// row of the four-column grid is visible.
			int size = CreateAlbumActivty.this.selectedItems.size() == 0 ? 4
					: CreateAlbumActivty.this.selectedItems.size();
			return size;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View v = CreateAlbumActivty.this.getLayoutInflater()
					.inflate(R.layout.item_choose_image, parent, false);
			return new SelectedHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				final int position) {
			final SelectedHolder holder = (SelectedHolder) viewHolder;
			// The branch depends on whether the list is empty, not on the position, so every cell
			// is either a chosen photo or a placeholder.
			if (CreateAlbumActivty.this.selectedItems.size() > 0) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.bgView.setVisibility(View.VISIBLE);
				holder.itemImage.setVisibility(View.VISIBLE);
				holder.addHint.setVisibility(View.INVISIBLE);
				ImageItem item = CreateAlbumActivty.this.selectedItems.get(position);
				// Remote items go through Universal Image Loader with the cached options from
				// onCreate, and local paths go through PhotoLoader.
				if (item.isUrl)
					CreateAlbumActivty.this.imageLoader.displayImage(item.getUrl(),
							holder.imageView,
							CreateAlbumActivty.this.displayOptions);
				else {
					PhotoLoader.getInstance().display(item.imagePath, holder.imageView);
				}
				holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder));
				holder.itemView.setOnClickListener(new SelectedItemClickListener(this, position));
			} else {
				holder.deleteButton.setVisibility(View.INVISIBLE);
				holder.bgView.setVisibility(View.INVISIBLE);
				holder.itemImage.setVisibility(View.INVISIBLE);
				holder.warmView.setVisibility(View.INVISIBLE);
				holder.addHint.setVisibility(View.VISIBLE);
			}
		}

		class SelectedHolder extends RecyclerView.ViewHolder {
			ImageView itemImage;
			ImageView deleteButton;
			ImageView imageView;
			ImageView bgView;
			ImageView warmView;
			RelativeLayout imageLayout;
			RelativeLayout addHint;

			public SelectedHolder(View view) {
				super(view);
				ScreenUtil.adapt(view);
				this.addHint = (RelativeLayout) view
						.findViewById(R.id.rl_add_hint);
				this.bgView = (ImageView) view.findViewById(R.id.iv_bg);
				this.itemImage = (ImageView) view.findViewById(R.id.iv_item);
				this.imageLayout = (RelativeLayout) view
						.findViewById(R.id.rl_image);
				this.imageView = (ImageView) view.findViewById(R.id.iv_item);
				this.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
				this.warmView = (ImageView) view.findViewById(R.id.iv_warm);
			}
		}
	}

	/**
	 * 点开相册的适配器
	 */
	public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		@Override
		public int getItemCount() {
			// Four blank cells follow the photos, one full row of the four-column grid, so the
			// last real row can scroll clear of the bottom panel.
			int size = CreateAlbumActivty.this.folderPhotos.size() + 4;
			return size;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View v = CreateAlbumActivty.this.getLayoutInflater().inflate(R.layout.item_select_photo, parent, false);
			PhotoHolder holder = new PhotoHolder(v);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				final int position) {
			final PhotoHolder holder = (PhotoHolder) viewHolder;
			// Positions at or past the photo count are the blank footer cells and are rebound with
			// an empty path.
			if (position >= CreateAlbumActivty.this.folderPhotos.size()) {
				Log.i("size1", position + "");
				PhotoLoader.getInstance().display("", holder.imageView);
				holder.itemView.setOnClickListener(new PhotoFooterClickListener(this, position));
			} else {
				final ImageItem item = CreateAlbumActivty.this.folderPhotos.get(position);
				if (item.isUrl)
					CreateAlbumActivty.this.imageLoader.displayImage(item.getUrl(),
							holder.imageView,
							CreateAlbumActivty.this.displayOptions);
				else {
					PhotoLoader.getInstance().display(item.imagePath, holder.imageView);
				}
				holder.itemView.setOnClickListener(new PhotoItemClickListener(this, position, item));
			}
		}

		class PhotoHolder extends RecyclerView.ViewHolder {
			ImageView imageView;

			public PhotoHolder(View view) {
				super(view);
				this.imageView = (ImageView) view.findViewById(R.id.iv_item);
			}
		}
	}

	/** Messages of the scans: 1 the folders, 2 the photos of all folders. */
	static class AlbumHandler extends Handler {
		private final CreateAlbumActivty activity;

		AlbumHandler(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1 only refreshes the folder list because ScanAlbumsTask has already swapped
			// folders on the main thread. Message 2 copies tempItems into the grid and switches
			// back to the all-photos view.
			if (msg.what == 1) {
				activity.albumAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				activity.folderPhotos.clear();
				activity.folderPhotos.addAll(activity.tempItems);
				activity.photoAdapter.notifyDataSetChanged();
				activity.switchTitle(false, activity.allPhotosLabel);
			}
		}
	}

	/** Reads the device's photos (newest first) from the media store. */
	static List<String> queryImagePaths(Context context) {
		// Both scan threads run this same query on their own, so the device is read twice per
		// loadImages call.
		List<String> paths = new ArrayList<String>();
		android.database.Cursor cursor = context.getContentResolver().query(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { android.provider.MediaStore.Images.Media.DATA }, null, null,
				android.provider.MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Entries whose DATA path is null or whose file no longer exists are skipped, so
				// each path returned points to an existing file.
				if (path != null && new File(path).exists()) {
					paths.add(path);
				}
			}
			cursor.close();
		}
		return paths;
	}

	/** Loads all photos of the device for the "all photos" grid. */
	static class LoadImagesTask implements Runnable {
		private final CreateAlbumActivty activity;

		LoadImagesTask(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Builds the list off the main thread and publishes it by swapping the reference in
			// tempItems; AlbumHandler copies it into folderPhotos on the main thread.
			List<ImageItem> items = new ArrayList<ImageItem>();
			for (String path : queryImagePaths(activity)) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				items.add(item);
			}
			activity.tempItems = items;
			activity.handler.sendEmptyMessage(2);
		}
	}

	/** Groups the device's photos by folder for the folder list. */
	static class ScanAlbumsTask implements Runnable {
		private final CreateAlbumActivty activity;

		ScanAlbumsTask(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// LinkedHashMap keeps first-seen order over the newest-first paths. For example,
			// /a/1.jpg, /b/2.jpg, /a/3.jpg gives folder a (count 2, cover /a/1.jpg) then folder b
			// (count 1).
			java.util.Map<String, ImageFloderModel> byDir = new java.util.LinkedHashMap<String, ImageFloderModel>();
			for (String path : queryImagePaths(activity)) {
				File parent = new File(path).getParentFile();
				if (parent == null) {
					continue;
				}
				String dir = parent.getAbsolutePath();
				ImageFloderModel folder = byDir.get(dir);
				if (folder == null) {
					folder = new ImageFloderModel();
					folder.setDir(dir);
					folder.setFirstImagePath(path);
					byDir.put(dir, folder);
				}
				folder.setCount(folder.getCount() + 1);
			}
			final List<ImageFloderModel> folders = new ArrayList<ImageFloderModel>(byDir.values());
			// The list is swapped on the main thread, so the adapter never reads folders while it
			// is being filled.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.folders.clear();
					activity.folders.addAll(folders);
					activity.handler.sendEmptyMessage(1);
				}
			});
		}
	}

	/** Accepts the image files of a folder. */
	static class ImageFileFilter implements java.io.FilenameFilter {
		private final CreateAlbumActivty activity;

		ImageFileFilter(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public boolean accept(File dir, String filename) {
			// Locale.ROOT keeps lowercasing independent of the device language. For example,
			// "IMG_1.JPG" becomes "img_1.jpg" and is accepted, while ".gif" files are left out.
			String name = filename.toLowerCase(java.util.Locale.ROOT);
			return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
		}
	}

	/** The first-run hint: the finger presses, a circle ripples, the finger lifts, again. */
	static class HintTask implements Runnable {
		private final CreateAlbumActivty activity;

		HintTask(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The loop continues only while the hint layer is visible, so tapping rl_hint (which
			// hides it) ends the animation after the current round.
			if (activity.findViewById(R.id.rl_hint).getVisibility() == View.VISIBLE) {
				activity.handler.post(activity.fingerDownRunnable);
			}
		}
	}

	static class FingerDownTask implements Runnable {
		private final CreateAlbumActivty activity;

		FingerDownTask(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.circleView.startAnimation(activity.fingerDownAnim);
		}
	}

	static class FingerDownListener implements Animation.AnimationListener {
		private final CreateAlbumActivty activity;

		FingerDownListener(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The finger-down animation must end before the ripple starts.
			activity.handler.post(activity.circleScaleRunnable);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	static class CircleScaleTask implements Runnable {
		private final CreateAlbumActivty activity;

		CircleScaleTask(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.rippleView.setVisibility(View.VISIBLE);
			activity.rippleView.startAnimation(activity.circleScaleAnim);
			// The ripple grows for 500 ms before it shrinks and the finger lifts.
			activity.handler.postDelayed(activity.circleNarrowRunnable, 500);
		}
	}

	static class CircleNarrowTask implements Runnable {
		private final CreateAlbumActivty activity;

		CircleNarrowTask(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.rippleView.startAnimation(activity.circleNarrowAnim);
			activity.circleView.startAnimation(activity.fingerUpAnim);
		}
	}

	static class FingerUpListener implements Animation.AnimationListener {
		private final CreateAlbumActivty activity;

		FingerUpListener(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			activity.rippleView.setVisibility(View.INVISIBLE);
			// Hiding the ripple and waiting 500 ms separates one round from the next.
			activity.handler.postDelayed(activity.hintRunnable, 500);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** Shows the warning strip once, fading out. */
	static class WarmTask implements Runnable {
		private final CreateAlbumActivty activity;

		WarmTask(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.warmLayout.setVisibility(View.VISIBLE);
			activity.warmLayout.startAnimation(activity.alphaAnim);
		}
	}

	static class WarmAnimListener implements Animation.AnimationListener {
		private final CreateAlbumActivty activity;

		WarmAnimListener(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE rather than INVISIBLE, so the faded layout stops taking up space.
			activity.warmLayout.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** The chosen photos' panel: open shows the mask behind it. */
	static class BottomSlideListener implements SlideLayout.SlideListener {
		private final CreateAlbumActivty activity;

		BottomSlideListener(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onSlide(boolean open) {
			// The mask and the bottom layout follow the panel's state: both are shown only while
			// it is open.
			activity.maskLayout.setVisibility(open ? View.VISIBLE : View.GONE);
			activity.bottomLayout.setVisibility(open ? View.VISIBLE : View.GONE);
		}
	}

	static class BottomClickListener implements View.OnClickListener {
		private final CreateAlbumActivty activity;

		BottomClickListener(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A tap on rl_bottom toggles the panel, and BottomSlideListener then updates the mask.
			activity.slideLayout.setOpen(!activity.slideLayout.isOpen());
		}
	}

	/** Cancelling the upload dialog stops the upload; the button works again. */
	static class UploadCancelListener implements android.content.DialogInterface.OnCancelListener {
		private final CreateAlbumActivty activity;
		private final CreateAlbum uploader;

		UploadCancelListener(CreateAlbumActivty activity, CreateAlbum uploader) {
			this.activity = activity;
			this.uploader = uploader;
		}

		@Override
		public void onCancel(android.content.DialogInterface dialog) {
			// The cancel flag goes on the uploader this listener was built with, and the create
			// button is enabled so the user can submit again.
			uploader.setCancel(true);
			activity.createButton.setEnabled(true);
		}
	}

	/** The album was made (its edit page opens): this screen closes; a cancel keeps what was sent. */
	static class UploadCallback implements CreateAlbum.UpLoadListener {
		private final CreateAlbumActivty activity;

		UploadCallback(CreateAlbumActivty activity) {
			this.activity = activity;
		}

		@Override
		public void OpenAlbum() {
			// Clearing before finish leaves nothing chosen once the album page has opened.
			activity.selectedItems.clear();
			activity.finish();
		}

		@Override
		public void upCancel(List<ImageItem> mImageList, List<String> mUrls) {
			// Replaces rather than appends, so only the latest cancelled upload's URLs are passed
			// on to the next uploadImages.
			activity.preselectedPaths.clear();
			activity.preselectedPaths.addAll(mUrls);
			activity.createButton.setEnabled(true);
		}
	}

	/** The footer row of the folder list holds nothing. */
	static class AlbumFooterClickListener implements View.OnClickListener {
		private final AlbumAdapter adapter;

		AlbumFooterClickListener(AlbumAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** Opens a folder's photos. */
	static class AlbumItemClickListener implements View.OnClickListener {
		private final AlbumAdapter adapter;
		private final ImageFloderModel folder;
		private final int position;

		AlbumItemClickListener(AlbumAdapter adapter, ImageFloderModel folder, int position) {
			this.adapter = adapter;
			this.folder = folder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The cast works because the rows are inflated with the activity's own LayoutInflater.
			CreateAlbumActivty activity = (CreateAlbumActivty) v.getContext();
			activity.loadFolderImages(folder);
			activity.switchTitle(false, folder.getName().substring(1));
		}
	}

	/** Removes a chosen photo. */
	static class DeleteClickListener implements View.OnClickListener {
		private final SelectedAdapter adapter;
		private final RecyclerView.ViewHolder holder;

		DeleteClickListener(SelectedAdapter adapter, RecyclerView.ViewHolder holder) {
			this.adapter = adapter;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			CreateAlbumActivty activity = (CreateAlbumActivty) v.getContext();
			// The position is read at click time because earlier deletions shift items; the check
			// also rejects NO_POSITION (-1). For example, with three items, deleting index 0
			// leaves two, and deleting the last one brings back the four placeholders.
			int position = holder.getAdapterPosition();
			if (position >= 0 && position < activity.selectedItems.size()) {
				activity.selectedItems.remove(position);
				adapter.notifyDataSetChanged();
				activity.updateCount();
			}
		}
	}

	/** Shows the chosen photos from this one on. */
	static class SelectedItemClickListener implements View.OnClickListener {
		private final SelectedAdapter adapter;
		private final int position;

		SelectedItemClickListener(SelectedAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			CreateAlbumActivty activity = (CreateAlbumActivty) v.getContext();
			// Position is the one bound last; every change to the selection calls
			// notifyDataSetChanged, which rebinds the listener with the current index.
			ShowImageActivity.start(activity, activity.copyItems(activity.selectedItems), position);
		}
	}

	/** The blank cells after the photos hold nothing. */
	static class PhotoFooterClickListener implements View.OnClickListener {
		private final PhotoAdapter adapter;
		private final int position;

		PhotoFooterClickListener(PhotoAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** Adds a photo to the chosen ones, or removes it when it is chosen already. */
	static class PhotoItemClickListener implements View.OnClickListener {
		private final PhotoAdapter adapter;
		private final int position;
		private final ImageItem item;

		PhotoItemClickListener(PhotoAdapter adapter, int position, ImageItem item) {
			this.adapter = adapter;
			this.position = position;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			CreateAlbumActivty activity = (CreateAlbumActivty) v.getContext();
			// The same cell both adds and removes, and remove(Object) drops the first item equal
			// to this one.
			if (activity.selectedItems.contains(item)) {
				activity.selectedItems.remove(item);
			} else {
				activity.selectedItems.add(item);
				// Scrolls to the new last cell so the photo just added is visible in the strip.
				activity.selectedList.scrollToPosition(activity.selectedItems.size() - 1);
			}
			activity.selectedAdapter.notifyDataSetChanged();
			activity.updateCount();
		}
	}
}
