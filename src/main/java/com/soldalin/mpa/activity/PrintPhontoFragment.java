/*
 * Shows one banner image and a row of title buttons that open other screens. After onCreate opens
 * the "banners" prefs and onCreateView inflates the layout, onActivityCreated runs initData and
 * then initListener. initData shows any cached banner JSON at once and asks the server for a fresh
 * one. getNetData stores each reply and passes it to getData. getData replaces the contents of
 * ll_image with a new ImageView that returnBitMap fills from a background thread, and bitmapScale
 * sizes the picture on the UI thread. A failed request puts an error view with a reload action in
 * the same container.
 */
package com.soldalin.mpa.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.MyPrintAdapter;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.model.BannerModel;
import com.soldalin.mpa.model.OrderCompleteModel;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.OrderNetworkUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrintPhontoFragment extends Fragment implements View.OnClickListener {

	private Activity context;

	private ImageView iv_back;
	private RadioButton rb_print_title, rb_myOrders_title, rb_print_now, rb_myOrders, rb_result_title;
	private RelativeLayout rl_root_title;
	private LinearLayout rl_title_rbtton;

	private WindowManager mWindowManager;
	private int screenWidth;
	private int myScrollViewTop;

	private MyPrintAdapter myPrintAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ArrayList<OrderCompleteModel> dataList;
	private View view;
	private static final int LUOBO = 1;
	private static final int DELAY = 5000;
	private ArrayList<ImageView> imageViewList;
	private static int CURRENTPOSITION = 1073741824;
	private List<View> dotList = new ArrayList<>();
	private ArrayList<OrderCompleteModel> unpayList;
	private LinearLayout ll_image;
	private Integer version;

	private SharedPreferences sp;
	private BannerModel printData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		mImageLoader = ImageLoader.getInstance();
		// One placeholder drawable is used while loading, for an empty URI and on failure, and
		// loaded images are cached both in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.plugin_camera_no_pictures).showImageForEmptyUri(R.drawable.plugin_camera_no_pictures).showImageOnFail(R.drawable.plugin_camera_no_pictures)
				.cacheInMemory(true).cacheOnDisc(true).build();

		// Private prefs file "banners" holds the cached banner JSON read by initData
		// and rewritten by getNetData.
		sp = context.getSharedPreferences("banners", Context.MODE_PRIVATE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.fragment_print, null);
		rb_print_title = (RadioButton) view.findViewById(R.id.rb_print_title);
		rb_result_title = (RadioButton) view.findViewById(R.id.rb_result_title);
		rb_myOrders_title = (RadioButton) view.findViewById(R.id.rb_myOrders_title);
		rl_root_title = (RelativeLayout) view.findViewById(R.id.rl_root_title);
		rl_title_rbtton = (LinearLayout) view.findViewById(R.id.rl_title_rbtton);
		ll_image = (LinearLayout) view.findViewById(R.id.ll_image);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		return view;
	}

	// 显示图片
	public void bitmapScale(Bitmap bitmap, ImageView imageView) {
		// A null bitmap, which BitmapFactory returns when decoding fails, or a zero-sized one
		// leaves the ImageView unchanged.
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			int imgWidth = bitmap.getWidth();
			int imgHeight = bitmap.getHeight();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// Both axes use one factor, the screen width over the image width, so the aspect ratio
			// is kept: a 540x200 image on a 1080 px wide screen gets 2.0 and becomes 1080x400.
			float scalew = (float) 1.0 * width / imgWidth;// 按宽度比例进行缩放
			Matrix mx = new Matrix();
			mx.setScale(scalew, scalew); // 缩放比例
			// createBitmap may hand back the source object itself, for example when the factor is
			// 1.0, which is why the caller checks whether the displayed bitmap is the downloaded
			// one before recycling.
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, mx, true);
			// 设置bitmap
			imageView.setImageBitmap(bmp);
		}
	}

	// 开启子线程从网络获取图片资源
	public void returnBitMap(final ImageView imageView, final BannerModel banner) {
		// Each call starts its own thread, so the network read and decode stay off the UI thread.
		new Thread() {

			public void run() {
				try {
					URL myFileUrl = new URL(banner.data.descptionUrl);
					InputStream inputstream = myFileUrl.openStream();
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(inputstream);
					} finally {
						// The stream is closed in finally, even when decoding throws.
						inputstream.close();
					}
					// Views may only be touched on the UI thread, so scaling and display are
					// posted to the host activity.
					context.runOnUiThread(new Runnable() {
						public void run() {
							bitmapScale(bitmap, imageView);
							// The downloaded bitmap is recycled once bitmapScale has used it, unless
							// it is the one being displayed, so it must not be touched after this point.
							boolean shown = imageView.getDrawable() instanceof BitmapDrawable
									&& ((BitmapDrawable) imageView.getDrawable()).getBitmap() == bitmap;
							if (bitmap != null && bitmap.isRecycled() == false && !shown) {
								bitmap.recycle();
							}

						}
					});
				} catch (Exception e) {
					// A bad URL or an I/O error is only printed, and the ImageView stays empty.
					e.printStackTrace();
				}
			}
		}.start();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs first because it fills ll_image, which onCreateView has already looked up.
		initData();
		initListener();
	}

	private void initData() {

		// The empty default marks "no banner cached yet".
		String printdata = sp.getString("printData", "");
		if (!printdata.isEmpty()) {
			Gson gs = new Gson();
			printData = gs.fromJson(printdata, BannerModel.class);
			// The cached banner is drawn straight away, then refreshed with isNet false so the
			// reply can be compared against printData.
			getData(printData);
			getNetData(false);
		} else {
			// With nothing cached, the fetch passes isNet true and skips the comparison.
			getNetData(true);
		}

	}

	public void getNetData(final boolean isNet) {
		Interface.SucessFromServer sucessFrom = new Interface.SucessFromServer() {

			@Override
			public void onSuccess(JSONObject jsonInfo) {
				// commit writes synchronously, so the next initData finds this reply as the cached
				// banner.
				sp.edit().putString("printData", jsonInfo.toString()).commit();
				Gson gs = new Gson();
				BannerModel banner = gs.fromJson(jsonInfo.toString(), BannerModel.class);
				// Both the changed-URL branch and the fall-through end in getData, so the banner
				// is redrawn either way, and checkImage feeds only the log line.
				if (!isNet) {
					boolean checkImage = checkImage(banner);
					System.out.println(checkImage + "+++++++++++++++++++++++++++++++++______________printcheckImage");
					if (checkImage) {
						getData(banner);
						return;
					}
				}
				getData(banner);
			}

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onFail(Throwable errorLog) {
				// The error layout takes the place of the banner, and its reload action repeats
				// the request with isNet true.
				View view = context.getLayoutInflater().inflate(R.layout.dialog_network_error, null);
				view.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getNetData(true);
					}
				});
				view.findViewById(R.id.view1).setVisibility(View.VISIBLE);
				ll_image.removeAllViews();
				ll_image.addView(view);
			}
		};
		OrderNetworkUtil.getBannerData(context, sucessFrom);
	}

	protected boolean checkImage(BannerModel banner) {
		// Returns true when the fresh image URL differs from the cached one. printData is only set
		// in initData's cached branch, which is the isNet false path that reaches this call.
		return !printData.data.descptionUrl.equals(banner.data.descptionUrl);

	}

	protected void getData(BannerModel banner) {
		// Clearing first keeps a single child, since each call creates a new ImageView.
		ll_image.removeAllViews();
		ImageView iv_print;

		iv_print = new ImageView(context);

		returnBitMap(iv_print, banner);
		// FIT_XY stretches the bitmap to the view's bounds regardless of ratio.
		iv_print.setScaleType(ImageView.ScaleType.FIT_XY);
		ll_image.addView(iv_print);

	}

	public static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5, so 28.
		return (int) (dp * scale + 0.5f);
	}

	private void initListener() {

		rb_print_title.setOnClickListener(this);
		rb_myOrders_title.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rb_result_title.setOnClickListener(this);
	}

	public void changeShow(ImageView tv) {

		// Fades the view from transparent to opaque over one second.
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(1000);
		tv.startAnimation(animation);
	}

	public ArrayList<OrderCompleteModel> getDataList() {
		return dataList;
	}

	@SuppressLint("NewApi")
	@TargetApi(23)
	public void registerPermission(String authority) {
		// A request with code 10 is made only when the permission is not already granted.
		int hasWriteCallLogPermission = context.checkSelfPermission(authority);
		if (hasWriteCallLogPermission != PackageManager.PERMISSION_GRANTED) {
			context.requestPermissions(new String[] { authority }, 10);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			((MainActivity) context).getContentFrame().setVisibility(View.VISIBLE);
			((MainActivity) context).getContentLayout().setVisibility(View.GONE);
			((MainActivity) context).sliding();
			break;
		case R.id.rb_result_title:

			try {
				// Build.VERSION.SDK is a string; if parsing fails, version keeps whatever value it
				// held before.
				version = Integer.valueOf(Build.VERSION.SDK);
			} catch (NumberFormatException e) {
			}

			// Runtime permission requests are made only on API 23 and above, matching the
			// TargetApi annotation on registerPermission.
			if (version >= 23) {
				registerPermission(Manifest.permission.CAMERA);
				registerPermission(Manifest.permission.RECORD_AUDIO);
			}

			AliImEvent.getInstance(context).openService(context);
			// Each navigation sets isAgain, and onResume clears it when the fragment returns to
			// the foreground.
			MPAApplication.isAgain = true;
			break;
		case R.id.rb_myOrders_title:
			Intent orderListIntent = new Intent(context, OrderListActivity.class);
			context.startActivity(orderListIntent);
			MPAApplication.isAgain = true;
			break;
		case R.id.rb_print_title:
			Intent printFirstIntent = new Intent(context, PrintFirstActivity.class);
			context.startActivity(printFirstIntent);
			MPAApplication.isAgain = true;
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {

		if (MPAApplication.isAgain) {
			MPAApplication.isAgain = false;
		}

		if (MPAApplication.isSecond) {

		}
		super.onResume();

	}

}
