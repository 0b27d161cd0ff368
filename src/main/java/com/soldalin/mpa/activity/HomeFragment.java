/*
 * Drives the app's home screen: a two-page ViewPager holding an index page and a my page, a bottom
 * tab bar whose icons and text colours follow the pager, a row of banner dots, and a guide shown
 * over the my page on its first visit. Banner data is read from the "banners" preferences in
 * initData and shown at once, then refreshed from the server through BannerListener, which
 * rewrites the cache only when the banner list differs. The local and my photo fragments are
 * created lazily by showFragmentByTag in the parent fragment manager, and the show...Page methods
 * switch the shared AppConstants mode flags and the MainActivity layouts. onResume refills
 * UserSession from saved preferences whenever its login token is empty.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.flagment.IndexFragment;
import com.soldalin.mpa.flagment.MyFragment;
import com.soldalin.mpa.model.BannerModel;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.KeyValueStore;
import com.soldalin.mpa.util.ParamBuilder;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.widget.BannerIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private static int loopCount = 10000;
	private ImageView knowImage = null;
	private RelativeLayout newUserGuideLayout;
	private TextView pendingTitle = null;
	/**
	 * Converts density-independent pixels to whole pixels, rounding to nearest by adding 0.5
	 * before truncating: at density 2.0, 8 dp gives 8 × 2 + 0.5 = 16.5, truncated to 16; at
	 * density 1.5, 15 dp gives 22.5 + 0.5 = 23.
	 */
	public static int dpToPx(Context context, float dp) {
		 float scale = context.getResources().getDisplayMetrics().density;
		 return (int) (dp * scale + 0.5f);
	}
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	ArrayList<Fragment> fragmentCache= new ArrayList<Fragment>();
	/**
	 * Set by showFragmentByTag on its first local-photos request; showLocalPhotosPage and
	 * refreshLocalPhotosHeader use it afterwards.
	 */
	private LocalPhotosFragment localPhotosFragment;
	private MyPhotosFragment myPhotosFragment;
	/**
	 * Created once in onCreateView and returned by PageAdapter as pages 0 and 1; both receive this
	 * fragment in their constructors.
	 */
	private IndexFragment indexFragment;
	private MyFragment myFragment;
	TextView indexTab,myTab;
	ImageView indexIcon,myIcon;
	/**
	 * The parent fragment manager, not the child one the pager uses, so the photo fragments are
	 * added to the same manager that holds this fragment.
	 */
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private FrameLayout contentFrame;
	private ViewPager viewPager;
	private PageAdapter pageAdapter;
	private FrameLayout homeFrame;
    BannerIndicator bannerIndicator;
    private LinearLayout  employLayout;
	/**
	 * bannerPrefs is the "banners" preference file whose "bannerData" key holds the last accepted
	 * server response as raw JSON; bannerData is its parsed form and stays null until the cache or
	 * a response supplies it.
	 */
	SharedPreferences bannerPrefs;
	private Gson gson;
	private BannerModel bannerData;
	/**
	 * Guards for showFragmentByTag: once one is set, that method never creates the matching
	 * fragment again.
	 */
	private boolean mBFirstLoadLocalPhotosFragment;
	private boolean mBFirstLoadPrintPhontoFragment;
	private boolean mBFirstLoadMyPhotosFragment;
	private LinearLayout dotsLayout;
	/**
	 * Rebuilt on every showBanners call, one image view per banner in server order.
	 */
	private ArrayList<ImageView> bannerImages;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private LinearLayout viewPagerLayout;
	private ImageView toggleIcon;
	private LinearLayout musicLayout;
	private LinearLayout localLayout;
	private LinearLayout printLayout;
	private LinearLayout moreLayout;
	/**
	 * One dot per banner, kept in step with the children of dotsLayout.
	 */
	private List<View> dotViews = new ArrayList<View>();

	/**
	 * Relies on the views found in onCreateView, which must have run first.
	 */
	private void bindClickListeners() {
		toggleIcon.setOnClickListener(this);
		localLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		printLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		employLayout.setOnClickListener(this);
	}

	/**
	 * Inflates one of two layouts depending on WindowUtil.isVirtualScreen, looks up every view the
	 * other methods use and wires the pager; any later method that touches a view field depends on
	 * this having run.
	 */
	@Override
	public View onCreateView() {
		fragmentManager = getFragmentManager();
		// The cache that initData reads and BannerListener writes.
		bannerPrefs = context.getSharedPreferences("banners", Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		// Banner images show the same placeholder while loading, for an empty URI and on failure,
		// and are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.plugin_camera_no_pictures)
				.showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)
				.showImageOnFail(R.drawable.plugin_camera_no_pictures).cacheInMemory(true)
				.cacheOnDisc(true).build();
		if (WindowUtil.isVirtualScreen(context.getWindowManager()))
			rootView = View.inflate(context, R.layout.home_fragment_xuni, null);
		else
			rootView = View.inflate(context, R.layout.home_fragment, null);

		dotsLayout = (LinearLayout) rootView.findViewById(R.id.dots_ll);
		viewPagerLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_viewpager);
		musicLayout = (LinearLayout) rootView.findViewById(R.id.ll_music);
		localLayout = (LinearLayout) rootView.findViewById(R.id.ll_local);
		printLayout = (LinearLayout) rootView.findViewById(R.id.ll_print);
		moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_more);
        employLayout = (LinearLayout) rootView.findViewById(R.id.ll_employ);

		homeFrame = (FrameLayout)rootView.findViewById(R.id.fl_home);
		
		toggleIcon = (ImageView) rootView.findViewById(R.id.iv_toggle);
		knowImage = (ImageView)rootView.findViewById(R.id.ivIKnow);
		newUserGuideLayout = (RelativeLayout)rootView.findViewById(R.id.rlNewUserGuide);
		RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_guide);
		ScreenUtil.adaptScreen(getActivity(), false, 720, 1280);
		ScreenUtil.adaptView(relativeLayout);
		
		// Both page fragments exist before the adapter is set, because PageAdapter.getItem returns
		// these fields rather than creating new pages.
		indexFragment = new IndexFragment(this);
		myFragment = new MyFragment(this);
		contentFrame = (FrameLayout)rootView.findViewById(R.id.main_fl_content);
		indexTab = (TextView)rootView.findViewById(R.id.main_btn_Index);
		myTab = (TextView)rootView.findViewById(R.id.main_btn_my);
		rootView.findViewById(R.id.rl_index).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my).setOnClickListener(this);
		knowImage.setOnClickListener(this);
		indexIcon = (ImageView)rootView.findViewById(R.id.iv_index);
		myIcon = (ImageView)rootView.findViewById(R.id.iv_my);
		bannerIndicator = (BannerIndicator) rootView.findViewById(R.id.tip_banner);
        bannerIndicator.setBannerCount(2);
		
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		pageAdapter = new PageAdapter(getChildFragmentManager());
		viewPager.setAdapter(pageAdapter);
		// PageChangeListener restyles the tabs when the user swipes, matching what onClick does
		// for taps.
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		return rootView;
	}
	
	/**
	 * Adds each photo fragment at most once, on its first matching request; later requests with
	 * the same tag do nothing, so the instance stays the one findLocalPhotosFragment or
	 * findMyPhotosFragment returns. Tags are compared with ==, which matches the literal strings
	 * the methods here pass.
	 */
	public void showFragmentByTag(String tag) {
		if(!mBFirstLoadLocalPhotosFragment&&tag=="LocalPhotosFragment"){
			Log.i("mBFirstLoadLocalPhotosFragment", "replaceFragment");
			localPhotosFragment = new LocalPhotosFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			// Local photos go into R.id.frame_myphoto under the tag "localPhotos", the name
			// findLocalPhotosFragment looks up.
			fragmentTransaction.replace(R.id.frame_myphoto,
					localPhotosFragment, "localPhotos");
			fragmentTransaction.commit();
			// The flag is set as soon as the commit is queued; the transaction itself runs later
			// on the main thread.
			mBFirstLoadLocalPhotosFragment=true;
		}
		// This branch never sets its flag, so it only logs, on every matching call.
		if(!mBFirstLoadPrintPhontoFragment&&tag=="PrintPhontoFragment"){
			Log.i("mBFirstLoadPrintPhontoFragment", "replaceFragment");
		}
		if(!mBFirstLoadMyPhotosFragment&&tag=="MyPhotosFragment"){
			Log.i("mBFirstLoadMyPhotosFragment", "replaceFragment");
			FragmentManager fm = getFragmentManager();
			myPhotosFragment = new MyPhotosFragment();
			FragmentTransaction ft = fm.beginTransaction();
			// My photos go into R.id.main_fragment_group under the tag "frame_myphoto", which
			// findMyPhotosFragment uses.
			ft.replace(R.id.main_fragment_group, myPhotosFragment, "frame_myphoto");
			ft.commit();
			mBFirstLoadMyPhotosFragment = true;
		}	
	}

	/**
	 * firstLoad only changes error handling: BannerUpdateListener shows a toast for a failed first
	 * load, when there is no cached banner to fall back on.
	 */
	public void loadBanners(boolean firstLoad) {
		HttpUtil.request(getActivity(), "getIndexBannerDataNEW", ParamBuilder.build(),
				new BannerListener(this), new BannerUpdateListener(this, firstLoad));
	}

	// Compares the cached banner pictures with the given ones
	public boolean isBannerChanged(BannerModel.Data data) {
		// Needs bannerData and bannerData.data non-null, which BannerListener checks first. A size
		// difference counts as a change at once; otherwise pictures are compared index by index,
		// so cached [a, b] against new [a, c] returns true at index 1, and a reordered list counts
		// as changed too.
		boolean changed = false;
		if (bannerData.data.banner.size() != data.banner.size()) {
			return true;
		}
		for (int i = 0; i < bannerData.data.banner.size(); i++) {
			if (!bannerData.data.banner.get(i).pic.equals(data.banner.get(i).pic)) {
				changed = true;
				break;
			}
		}
		return changed;
	}

	/**
	 * With a cached response, shows it immediately and refreshes quietly with loadBanners(false);
	 * with none, the request is a first load whose failure is reported. The empty string is the
	 * missing-key default, so it means nothing is cached.
	 */
	@Override
	public void initData() {
		bindClickListeners();
		gson = new Gson();
		String json = bannerPrefs.getString("bannerData", "");
		if (!json.isEmpty()) {
			bannerData = gson.fromJson(json, BannerModel.class);
			showBanners(bannerData.data);
			loadBanners(false);
		} else {
			loadBanners(true);
		}
	}

	/**
	 * Builds one image view per banner and one dot per banner; the dots are rebuilt from scratch,
	 * clearing dotsLayout and dotViews first, so repeated calls don't stack them. The first dot
	 * (index2 is 0) gets the focus drawable. An empty banner list skips the dot step and leaves
	 * the previous dots in place.
	 */
	protected void showBanners(BannerModel.Data data) {
		bannerImages = new ArrayList<ImageView>();
		int index2=0;
		for (int i = 0; i < data.banner.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(data.banner.get(i).pic,
					imageView, displayOptions);
			bannerImages.add(imageView);
		}
		
		if (data.banner.size() >= 1) {
			dotsLayout.removeAllViews();
			dotViews.clear();
			for (int i = 0; i < data.banner.size(); i++) {
				View view = new View(context);
				if (i == index2) {
					view.setBackgroundResource(R.drawable.dot_focus);
				} else {
					view.setBackgroundResource(R.drawable.dot_normal);
				}

				// Each dot is 8 dp square with a 15 dp right margin, both converted through
				// dpToPx.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dpToPx(context, 8), dpToPx(context, 8));
				params.setMargins(0, 0, dpToPx(context, 15), 0);
				dotsLayout.addView(view, params);
				dotViews.add(view);
			}
		}
	}

	/**
	 * Returns null until the transaction queued by showFragmentByTag has run, or when the manager
	 * holds no fragment with that tag.
	 */
	public LocalPhotosFragment findLocalPhotosFragment() {
		LocalPhotosFragment fragment = (LocalPhotosFragment) getFragmentManager()
		.findFragmentByTag("localPhotos");
		return fragment;
	}
	
	public MyPhotosFragment findMyPhotosFragment() {
		MyPhotosFragment fragment = (MyPhotosFragment) getFragmentManager().findFragmentByTag("frame_myphoto");
		return fragment;
	}
	
	/**
	 * Requires the host activity to be MainActivity, as the other show methods do. One of the four
	 * AppConstants mode flags ends up true, here isMyPhotosMode, and MPAApplication.flagK is set.
	 */
	public void showMyPhotosPage() {
		Log.i("HomeFragme", "+++++++++ll_music");
		showFragmentByTag("MyPhotosFragment");
		AppConstants.isLocalMode = false;
		AppConstants.isMyPhotosMode = true;
		AppConstants.isPrintMode = false;
		AppConstants.isMusicMode = false;
		((MainActivity) context).getBottomLayout().setVisibility(View.VISIBLE);
		((MainActivity) context).getContentFrame().setVisibility(View.GONE);
		((MainActivity) context).getContentLayout().setVisibility(View.VISIBLE);
		((MainActivity) context).showMainLayout();
		((MainActivity) context).onReady();
		MPAApplication.flagK = true;
	}
	
	/**
	 * Reads localPhotosFragment after showFragmentByTag, which creates it on the first call, so
	 * the field is set here. Each visit leaves edit mode, clears the selection and resets
	 * MPAApplication.flagJ.
	 */
	public void showLocalPhotosPage() {
		showFragmentByTag("LocalPhotosFragment");
		AppConstants.isLocalMode = true;
		AppConstants.isMyPhotosMode = false;
		AppConstants.isPrintMode = false;
		AppConstants.isMusicMode = false;
		MPAApplication.flagJ = false;
		
		//顶部编辑按钮改回来
		((MainActivity) context).getConfirmText().setVisibility(View.GONE);
		((MainActivity) context).getMakeText().setVisibility(View.VISIBLE);
		
		((MainActivity) context).getContentFrame().setVisibility(View.GONE);
		((MainActivity) context).getContentLayout().setVisibility(View.VISIBLE);
		((MainActivity) context).getBottomLayout().setVisibility(View.GONE);
		((MainActivity) context).showLocalPhotos();
		((MainActivity) context).onReady();
		localPhotosFragment.exitEditMode();
		localPhotosFragment.clearSelection();
		MPAApplication.flagK = true;
	}
	
	/**
	 * The same tab styling onClick applies for rl_index, plus showing MainActivity's content
	 * layout; setCurrentItem(0) also fires PageChangeListener when the page changes.
	 */
	public void showIndexTab(){
		((MainActivity) context).showContentLayout();
		indexIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_index_check));
		myIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_my_uncheck));
		indexTab.setTextColor(getResources().getColor(R.color.color_FEBF0E));
		myTab.setTextColor(getResources().getColor(R.color.color_828686));
		viewPager.setCurrentItem(0);
	}
	
	
	/**
	 * Does nothing before the local photos fragment exists; otherwise resets its title and edit
	 * label and leaves edit mode with no selection or items.
	 */
	public void refreshLocalPhotosHeader() {
		if(localPhotosFragment !=null){
			TextView titleView = localPhotosFragment.getTitleView();
			TextView editTitle = localPhotosFragment.getEditTitle();
			titleView.setText("本地照片");
			editTitle.setText("编辑");
			localPhotosFragment.exitEditMode();
			localPhotosFragment.clearSelection();
			localPhotosFragment.clearItems();
		}
	}
	
	/**
	 * Handles the two bottom tabs and the guide's dismiss image; setCurrentItem also fires
	 * PageChangeListener, which applies the same styling again.
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_index:
			
			indexIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_index_check));
			myIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_my_uncheck));
			indexTab.setTextColor(getResources().getColor(R.color.color_FEBF0E));
			myTab.setTextColor(getResources().getColor(R.color.color_828686));
			viewPager.setCurrentItem(0);
			if(newUserGuideLayout.getVisibility() == View.VISIBLE){
				newUserGuideLayout.setVisibility(View.GONE);
			}
			
			break;
		case R.id.rl_my:
			KeyValueStore store = KeyValueStore.open(getActivity(),"newUserGuide");
			showFragmentByTag("MyPhotosFragment");
			indexIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_index_uncheck));
			myIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_my_check));
			indexTab.setTextColor(getResources().getColor(R.color.color_828686));
			myTab.setTextColor(getResources().getColor(R.color.color_FEBF0E));
			viewPager.setCurrentItem(1);
			
			// The newUserGuide store holds nothing or an empty string until the first tap on this
			// tab, which shows the guide and writes "0"; any later tap finds a value and hides the
			// guide. Tapping ivIKnow writes "1".
			if(store.get("newUserGuide") == null || store.get("newUserGuide").equals("")){
				newUserGuideLayout.setVisibility(View.VISIBLE);
				store.put("newUserGuide", "0");
			}else{
				if(newUserGuideLayout.getVisibility() == View.VISIBLE){
					newUserGuideLayout.setVisibility(View.GONE);
				}
			}		
			// The alert is shown only while AppConstants.alertEnabled is false, using myFragment's
			// handler.
			if(myFragment!=null){
				if (!AppConstants.alertEnabled) {
					AlertUtils.showAlert(getActivity(),myFragment.handler);
				}
			}
			break;
		case R.id.ivIKnow:
			//我知道了
			newUserGuideLayout.setVisibility(View.GONE);
			KeyValueStore store1 = KeyValueStore.open(getActivity(),"newUserGuide");
			store1.put("newUserGuide", "1");
			break;
			default:
					break;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(context);
		
		// An empty token means no session in memory: phone, user id and token are reloaded from
		// the saved preferences, each defaulting to an empty string, and the token is saved again.
		// If the stored token is empty as well, this repeats on every resume.
		if(UserSession.loginToken.equals("")){
			SharedPreferences preferences = DialogUtil.getPreferences();
			String userPhone = preferences.getString(AppConfig.phoneKey, "");
			String userId = preferences.getString(AppConfig.userIdKey, "");
			String loginToken = preferences.getString(AppConfig.tokenKey, "");
			UserSession.userPhone = userPhone;
			UserSession.userId = userId;
			UserSession.loginToken = loginToken;
			DialogUtil.saveToken(UserSession.loginToken);
		}
	
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
	
	
	/**
	 * Serves the two pages from the fields created in onCreateView: position 0 is indexFragment
	 * and any other position myFragment, so it never creates fragments itself.
	 */
	public class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = null;

			switch (arg0) {
			case 0:
				fragment = indexFragment;
				break;
			default:
				fragment = myFragment;
				break;

			}

			return fragment;
		}

		/**
		 * POSITION_NONE makes the pager drop and re-instantiate every page whenever the adapter is
		 * notified of a change.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	

	/** Keeps the index and my tabs in step with the pager. */
	static class PageChangeListener implements ViewPager.OnPageChangeListener {
		private final HomeFragment fragment;

		PageChangeListener(HomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 highlights the index tab; any other page highlights the my tab, with the two
			// icon drawables and two colour resources swapped.
			boolean index = position == 0;
			fragment.indexIcon.setBackgroundDrawable(fragment.getResources().getDrawable(
					index ? R.drawable.icon_index_check : R.drawable.icon_index_uncheck));
			fragment.myIcon.setBackgroundDrawable(fragment.getResources().getDrawable(
					index ? R.drawable.icon_my_uncheck : R.drawable.icon_my_check));
			fragment.indexTab.setTextColor(fragment.getResources().getColor(index ? R.color.color_FEBF0E : R.color.color_828686));
			fragment.myTab.setTextColor(fragment.getResources().getColor(index ? R.color.color_828686 : R.color.color_FEBF0E));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** The server's banners: shown and cached when they differ from the cached ones. */
	static class BannerListener implements Response.Listener<String> {
		private final HomeFragment fragment;

		BannerListener(HomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResponse(String response) {
			// Gson returns null for an empty body, so these checks cover that as well as a missing
			// data or banner field; anything whose status is not "ok" is dropped too.
			BannerModel model = new Gson().fromJson(response, BannerModel.class);
			if (model == null || model.data == null || model.data.banner == null || !"ok".equals(model.status)) {
				return;
			}
			// With no cached data the response is always accepted; otherwise only a changed list
			// is. The raw response string goes to the cache so initData can parse it the same way,
			// and isAdded guards the view work because the reply can arrive after the fragment is
			// detached.
			if (fragment.bannerData == null || fragment.bannerData.data == null || fragment.isBannerChanged(model.data)) {
				fragment.bannerPrefs.edit().putString("bannerData", response).commit();
				fragment.bannerData = model;
				if (fragment.isAdded()) {
					fragment.showBanners(model.data);
				}
			}
		}
	}

	/** A failed banner request: the first load says so, later ones keep the cached banners. */
	static class BannerUpdateListener implements Response.ErrorListener {
		private final HomeFragment fragment;
		private final boolean firstLoad;

		BannerUpdateListener(HomeFragment fragment, boolean firstLoad) {
			this.fragment = fragment;
			this.firstLoad = firstLoad;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("HomeFragment", "banners: " + error);
			// A first load has no cached banners to fall back on, so only then is the user told;
			// getActivity is null once the fragment is detached.
			if (firstLoad && fragment.getActivity() != null) {
				android.widget.Toast.makeText(fragment.getActivity(), "网络错误", android.widget.Toast.LENGTH_SHORT).show();
			}
		}
	}
}
