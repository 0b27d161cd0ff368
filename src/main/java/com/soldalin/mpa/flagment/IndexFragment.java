/*
 * Builds the home page: a grid of tiles that open the album, print, help, create and feedback
 * screens, plus an auto-scrolling advertisement banner. onCreateView inflates the layout once and
 * sizes tiles and icons from the screen height. It then starts an index-info request answered by
 * IndexHandler and requests ads through HttpUtil. IndexAdvertisementCallback passes the ads to
 * showAdvertisements, which fills BannerAdapter and starts scrolling. Each banner page opens its
 * ad through BannerClickListener, and the inflated rootView is cached and reused when the view is
 * recreated.
 */
package com.soldalin.mpa.flagment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.AboutActivity;
import com.soldalin.mpa.activity.CreateAlbumActivty;
import com.soldalin.mpa.activity.FeedbackActivity;
import com.soldalin.mpa.activity.HomeFragment;
import com.soldalin.mpa.activity.IntroducePrintActivity;
import com.soldalin.mpa.activity.MyAlbumActivity;
import com.soldalin.mpa.activity.UseHelpActivity;
import com.soldalin.mpa.base.BaseFragmentNew;
import com.soldalin.mpa.model.AdSpecialModel;
import com.soldalin.mpa.model.AdvertisementList;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.ParamBuilder;
import com.soldalin.mpa.util.ScreenUtil2;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.AutoScrollViewPager;

import java.util.List;

public class IndexFragment extends BaseFragmentNew implements View.OnClickListener {

	public static boolean isInitialized = false;

	/**
	 * Set in onCreateView; screenHeight has the navigation bar's height removed when there is one,
	 * and every tile and icon size is derived from it.
	 */
	protected int screenWidth;
	protected int screenHeight;

	public Handler handler = new IndexHandler(this);

	AutoScrollViewPager bannerPager;

	private RelativeLayout createLayout, myLayout, printLayout, onlineLayout, helpLayout;

	private ImageView myAlbumIcon;

	private ImageView myOrderIcon;

	private ImageView createAlbumIcon;

	private ImageView usageHelpIcon;

	private ImageView onlineServiceIcon;

	private View rootView;

	private BannerAdapter bannerAdapter;

	/**
	 * Null when the fragment is built through the no-argument constructor, which disables the
	 * tiles that check it in onClick.
	 */
	private HomeFragment homeFragment;

	public IndexFragment() {
		super();
	}

	public IndexFragment(HomeFragment homeFragment) {
		super();
		this.homeFragment = homeFragment;
	}

	/**
	 * Requests the advertisements shown in the banner.
	 */
	private void loadAdvertisement() {
		// The single parameter width is sent as the string "212"; the parsed AdSpecialModel
		// arrives at IndexAdvertisementCallback.
		HttpUtil.request(getActivity(), "getAdvertisement", ParamBuilder.build(new String[]{"width", String.valueOf(212)}), AdSpecialModel.class, new IndexAdvertisementCallback(this));
	}

	final void showAdvertisements(List<AdvertisementList.Ad> advertisements) {
		// Needs bannerAdapter, which onCreateView creates before requesting the ads. The adapter
		// is set on the pager again so the pager builds its pages for the new list.
		bannerAdapter.setAdvertisements(advertisements);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.startAutoScroll();
	}

	@Override
	public void onClick(View v) {
		// The album, print, create and feedback tiles open only when homeFragment was given; help
		// and the logo work without it.
		if (v == myLayout) {
			if (null != homeFragment) {
				MyAlbumActivity.start(getActivity());
			}
		} else if (v == printLayout) {
			if (null != homeFragment) {
				IntroducePrintActivity.start(getActivity());
			}
		} else if (v == helpLayout) {
			UseHelpActivity.start(getActivity());
		} else if (v == createLayout) {
			if (null != homeFragment) {
				CreateAlbumActivty.start(getActivity());
			}
		} else if (v == onlineLayout) {
			if (null != homeFragment) {
				startActivity(new Intent(getActivity(), FeedbackActivity.class));
			}
		} else if (v.getId() == R.id.iv_logo) {
			startActivity(new Intent(getActivity(), AboutActivity.class));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built only on the first call; later calls return the cached rootView,
		// so the tiles, sizes and banner are not set up again.
		if (rootView == null) {
			screenWidth = ScreenUtil2.getScreenWidth(getActivity());
			screenHeight = ScreenUtil2.getScreenHeight(getActivity());
			WindowManager manager = getActivity().getWindowManager();
			// With a navigation bar, the usable height shrinks by the bar's height and a separate
			// layout is inflated.
			if (WindowUtil.hasNavigationBar(manager)) {
				screenHeight = screenHeight - WindowUtil.getNavigationBarHeight(manager);
				rootView = inflater.inflate(R.layout.fragment_index_xuni, container, false);

			} else {
				rootView = inflater.inflate(R.layout.fragment_index, container, false);
			}
			myAlbumIcon = (ImageView) rootView.findViewById(R.id.index_img_my_album);
			myOrderIcon = (ImageView) rootView.findViewById(R.id.index_my_btn_myorder);
			createAlbumIcon = (ImageView) rootView.findViewById(R.id.index_img_create_album);
			usageHelpIcon = (ImageView) rootView.findViewById(R.id.index_img_usage_help);
			onlineServiceIcon = (ImageView) rootView.findViewById(R.id.index_img_online_service);

			bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.banner);
			createLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_index_create);
			createLayout.setOnClickListener(this);
			myLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_index_my);
			myLayout.setOnClickListener(this);
			printLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_index_dayin);
			printLayout.setOnClickListener(this);
			onlineLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_index_zaixian);
			onlineLayout.setOnClickListener(this);
			helpLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_index_use);
			helpLayout.setOnClickListener(this);

			// 设置尺寸
			ScreenUtil2.setViewSize(createLayout, (int) (screenHeight * 0.14285715f + 10), (int) (screenHeight * 0.14285715f) + 10);
			// Every tile and the banner get the same two size arguments from screenHeight. For
			// 1400 px, 1400 * 0.14285715 = 200.00001, so (int)(200.00001 + 10) and
			// (int)(200.00001) + 10 both give 210.
			ScreenUtil2.setViewSize(myLayout, (int) (screenHeight * 0.14285715f + 10), (int) (screenHeight * 0.14285715f) + 10);
			ScreenUtil2.setViewSize(printLayout, (int) (screenHeight * 0.14285715f + 10), (int) (screenHeight * 0.14285715f) + 10);
			ScreenUtil2.setViewSize(onlineLayout, (int) (screenHeight * 0.14285715f + 10), (int) (screenHeight * 0.14285715f) + 10);
			ScreenUtil2.setViewSize(bannerPager, (int) (screenHeight * 0.14285715f + 10), (int) (screenHeight * 0.14285715f) + 10);
			ScreenUtil2.setViewSize(helpLayout, (int) (screenHeight * 0.14285715f + 10), (int) (screenHeight * 0.14285715f) + 10);

			// 设置小图标尺寸
			ScreenUtil2.setViewSize(myAlbumIcon, (int) (screenHeight * 0.26805556f / 3f), (int) (screenHeight * 0.26805556f / 3f));
			// Icon sizes also follow screenHeight: for 1400 px, 1400 * 0.26805556 = 375.28,
			// divided by 3 gives 125.09, which is cast to 125 for both arguments.
			ScreenUtil2.setViewSize(myOrderIcon, (int) (screenHeight * 0.26805556f / 3f), (int) (screenHeight * 0.26805556f / 3f));
			ScreenUtil2.setViewSize(createAlbumIcon, (int) (screenHeight * 0.26805556f / 3f), (int) (screenHeight * 0.26805556f / 3f));
			ScreenUtil2.setViewSize(usageHelpIcon, (int) (screenHeight * 0.26805556f / 3f), (int) (screenHeight * 0.26805556f / 3f));
			ScreenUtil2.setViewSize(onlineServiceIcon, (int) (screenHeight * 0.26805556f / 3f), (int) (screenHeight * 0.26805556f / 3f));

			rootView.findViewById(R.id.iv_logo).setOnClickListener(this);
			// The reply goes to IndexHandler, which only logs it.
			AlertUtils.requestIndexInfo(getActivity(), handler);

			// The pager is configured before any ads arrive; startAutoScroll in showAdvertisements
			// then begins the cycling.
			bannerPager.setInterval(5000);
			bannerPager.setCycle(true);
			bannerPager.setStopScrollWhenTouch(true);
			bannerPager.setBorderAnimation(true);
			bannerPager.setSlideBorderMode(1);
			// Created before loadAdvertisement, so showAdvertisements has an adapter to fill when
			// the callback fires.
			bannerAdapter = new BannerAdapter(getActivity());
			loadAdvertisement();

		} else {
			// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;

	}

	/**
	 * Pages the banner with one page per ad; each page is inflated from item_banner, and
	 * ImageLoader loads the ad image into it.
	 */
	class BannerAdapter extends PagerAdapter {

		private List<AdvertisementList.Ad> advertisements;

		private ImageLoader imageLoader;

		private LayoutInflater inflater;
		
		public BannerAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setAdvertisements(List<AdvertisementList.Ad> advertisements) {
			this.advertisements = advertisements;
			// The ImageLoader singleton is fetched when the first list is set, before
			// instantiateItem can use it. Without a list, getCount is 0, so no page is requested
			// earlier.
			if (null == imageLoader) {
				imageLoader = ImageLoader.getInstance();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return advertisements == null ? 0 : advertisements.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated without attaching and then added below. The view itself is
			// returned as the page key, which isViewFromObject compares by identity and
			// destroyItem removes.
			View view = inflater.inflate(R.layout.item_banner, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			AdvertisementList.Ad ad = advertisements.get(position);
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			// The default square icon stands in while loading, on failure and for an empty URL;
			// images are cached in memory and on disk.
			builder.showImageOnLoading(R.drawable.icon_square_default);
			builder.showImageOnFail(R.drawable.icon_square_default);
			builder.showImageForEmptyUri(R.drawable.icon_square_default);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			imageLoader.displayImage(ad.img, imageView, builder.build());
			view.setOnClickListener(new BannerClickListener(this, ad));
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onDestroy() {
		// Pending messages are dropped before the field is cleared, so queued index replies are
		// not handled after destruction.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

	/** Index info from AlertUtils.requestIndexInfo; this page shows none of it. */
	static class IndexHandler extends Handler {
		private final IndexFragment fragment;

		IndexHandler(IndexFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			android.util.Log.i("IndexFragment", "index info " + msg.what + " for " + fragment);
		}
	}

	/** The banner's advertisements. */
	static class IndexAdvertisementCallback implements HttpUtil.OnCallback<AdSpecialModel> {
		private final IndexFragment fragment;

		IndexAdvertisementCallback(IndexFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(AdSpecialModel model) {
			// A null model, null data or a fragment that is no longer attached leaves the banner
			// unchanged.
			if (model != null && model.data != null && fragment.getActivity() != null) {
				fragment.showAdvertisements(model.data);
			}
		}

		@Override
		public void onFail(Exception ex) {
			android.util.Log.i("IndexFragment", "advertisements: " + ex);
		}
	}

	/** Opens an ad: a web page in the app or the system browser, an app's page for app ads. */
	static class BannerClickListener implements View.OnClickListener {
		private final BannerAdapter adapter;
		private final AdvertisementList.Ad ad;

		BannerClickListener(BannerAdapter adapter, AdvertisementList.Ad ad) {
			this.adapter = adapter;
			this.ad = ad;
		}

		@Override
		public void onClick(View v) {
			// Uses the clicked view's context, so no fragment reference is needed here.
			Context context = v.getContext();
			// App ads are checked first and go to AppDownloadActivity. Any other ad opens ad.url,
			// in the system browser when useSystemWeb() is true, otherwise in WebActivity with a
			// title bar only if showTitleBar() says so.
			if (ad.type == AdvertisementList.Ad.TYPE_APP) {
				Intent intent = new Intent(context, com.soldalin.mpa.activity.AppDownloadActivity.class);
				intent.putExtras(com.soldalin.mpa.activity.AppDownloadActivity.createArguments(ad));
				context.startActivity(intent);
			} else if (ad.useSystemWeb()) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(ad.url)));
			} else {
				Intent intent = new Intent(context, com.soldalin.mpa.activity.WebActivity.class);
				intent.putExtras(com.soldalin.mpa.activity.WebActivity.createBundle(ad.url, null, ad.showTitleBar()));
				context.startActivity(intent);
			}
		}
	}
}
