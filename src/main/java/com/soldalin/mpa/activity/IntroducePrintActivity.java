/*
 * Shows a banner pager that scrolls on its own, plus buttons to go back, choose photos, open a
 * service through AliImEvent and open the order list. onCreate wires the views and the adapter. It
 * then shows the banner list cached in SharedPreferences through loadBanners, and asks the server
 * for a newer one through requestBanners. Both paths replace the shared banners list that
 * BannerAdapter reads, then notify the adapter, update the indicator count and restart auto
 * scrolling. A server reply is written back to the cache only when hasBannerChanged finds that it
 * differs from the cached model.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.BannerModel;
import com.soldalin.mpa.util.BitmapCache2;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.ParamBuilder;
import com.soldalin.mpa.util.ToastUtils;
import com.soldalin.mpa.views.AutoScrollViewPager;
import com.soldalin.mpa.widget.BannerIndicator;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class IntroducePrintActivity extends Activity implements OnClickListener {

    private TextView chooseButton;

    AutoScrollViewPager bannerPager;
    BannerIndicator bannerIndicator;
    RelativeLayout helpPhotoLayout;
    ImageView defaultBackground;

    /**
     * Model parsed from the cache. hasBannerChanged compares server data against it, and it stays
     * null when nothing was cached.
     */
    BannerModel bannerModel;
    /**
     * Starts empty, so the pager has no pages until the cache or the server fills it. loadBanners
     * and requestBanners replace the whole list, and each replacement is followed by
     * notifyDataSetChanged.
     */
    List<BannerModel.Data.ban> banners = new ArrayList<BannerModel.Data.ban>();
    private ImageLoader imageLoader;
    private BannerAdapter adapter;
    /**
     * Built in onCreate with memory and disc caching, and used for every banner picture in
     * instantiateItem.
     */
    private DisplayImageOptions displayOptions = null;
    /**
     * Bound to this activity. Its imageLoad drops results once the activity is finishing.
     */
    BitmapCache2.Callback bitmapCallback = new IntroducePrintBitmapCallback(this);

    public static void start(Context context) {
        // Explicit intent with no extras.
        Intent intent = new Intent(context, IntroducePrintActivity.class);
        context.startActivity(intent);
    }

    /**
     * 读取缓存的轮播图片链接
     */
    public void loadBanners() {
        // Reads the JSON kept under bannerData in the private banners preferences, which is the
        // same text that requestBanners saves. It needs adapter, bannerIndicator and bannerPager
        // to be set by onCreate first.
        SharedPreferences sharedPreferences = getSharedPreferences("banners", Context.MODE_PRIVATE);
        String bannerData = sharedPreferences.getString("bannerData","");
        // An empty string means nothing was cached yet, so the pager keeps its empty list and does
        // not start scrolling.
        if(bannerData.isEmpty()){
            return;
        }
        Gson gson = new Gson();
        bannerModel = gson.fromJson(bannerData,BannerModel.class);
        if(bannerModel!=null&&bannerModel.data!=null){
            banners = bannerModel.data.banner;
            adapter.notifyDataSetChanged(); // the pager must hear of the cached list, or it stops at its next layout
        }
        // Runs whenever some JSON was cached, even if it parsed to no data, so the indicator count
        // always follows what banners holds.
        bannerIndicator.setBannerCount(banners.size());
        bannerPager.startAutoScroll();
    }

    /**
     * 判断轮播图链接是否有变化
     */
    public boolean hasBannerChanged(BannerModel.Data data) {
        // Compares only against bannerModel, which is set by loadBanners alone. With no cached
        // model any list from the server counts as a change, so it is shown and cached.
        if (bannerModel == null) {
            return data != null && data.banner != null;
        }
        if (bannerModel != null) {
            // A reply without a list never counts as a change, so it never replaces the banners
            // shown or the cache.
            if (data == null || data.banner == null) {
                return false;
            }
            // Walks the cached list by index and compares pic strings. With cached pictures A, B
            // and new pictures A, C, index 1 differs and the result is true.
            for (int i = 0; i < bannerModel.data.banner.size(); i ++) {
                // 新数据条数更少时也视为有变化
                if(i >= data.banner.size() || !bannerModel.data.banner.get(i).pic.equals(data.banner.get(i).pic)){
                    return true;
                }
            }
            // Reached only when every cached picture matches at its position, so a longer new list
            // is the only change left. Cached A, B against new A, B, C gives sizes 3 and 2, so the
            // result is true.
            if (data.banner != null && data.banner.size() != bannerModel.data.banner.size()) {
                return true;
            }
        }
        // Same pictures in the same order and the same count, so there is nothing to redraw or
        // cache.
        return false;
    }

    public void requestBanners() {
        // Sends getIndexBannerDataNEW through HttpUtil with the parameters from
        // ParamBuilder.build(). The reply or the error arrives in the two Volley listeners.
        HttpUtil.request(IntroducePrintActivity.this, "getIndexBannerDataNEW",
                ParamBuilder.build(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("MainActivity", response);
                        Gson gson = new Gson();
                        BannerModel model = gson.fromJson(response, BannerModel.class);
                        // Only code 0 counts as success. Other codes leave the shown banners and
                        // the cache as they are.
                        if (model.code == 0) {
                            //判断轮播图链接是否有变化
                            if (hasBannerChanged(model.data)) {
                                banners = model.data.banner;

                                adapter.notifyDataSetChanged();
                                bannerIndicator.setBannerCount(banners.size());
                                bannerPager.startAutoScroll();

                            	/*--------------缓存bannerData start------------*/
                                SharedPreferences sharedPreferences = getSharedPreferences("banners", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // The raw response text is stored rather than the model, so
                                // loadBanners parses the same JSON on the next start.
                                editor.putString("bannerData",response);
                                editor.commit();
                            	/*--------------缓存bannerData end------------*/
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Throwable t = error.getCause();
                // An UnknownHostException cause means the host name could not be resolved, which
                // gets the cannot-connect toast. Any other error gets the general network toast.
                if (t instanceof UnknownHostException) {
                    ToastUtils.makeShortText("网络异常，无法连接服务器",
                            IntroducePrintActivity.this);
                } else {
                    ToastUtils.makeShortText("网络错误",
                            IntroducePrintActivity.this);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. onCreate makes this activity the listener of all four ids, and
        // other ids fall through with no action.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_choose:
                SelectPhotoActivity.startSelect(this);
                break;
            case R.id.ly_link_kefu:
                // register and then openService are both called on the instance that
                // getInstance(this) returns.
                AliImEvent.getInstance(this).register(this);
                AliImEvent.getInstance(this).openService(this);
                break;
            case R.id.rl_my_order:
                MyOrderListActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_print);
        chooseButton = (TextView) findViewById(R.id.btn_choose);
        chooseButton.setOnClickListener(this);

        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ly_link_kefu).setOnClickListener(this);
        findViewById(R.id.rl_my_order).setOnClickListener(this);

        bannerPager = (AutoScrollViewPager) findViewById(R.id.vp_banner);
        bannerIndicator = (BannerIndicator) findViewById(R.id.tip_banner);
        helpPhotoLayout = (RelativeLayout) findViewById(R.id.use_hlpe_photo_rl);
        defaultBackground = (ImageView) findViewById(R.id.use_hlpe_default_background_iv);

        // The adapter must exist before loadBanners runs below, because that method calls
        // notifyDataSetChanged on it.
        adapter = new BannerAdapter();
        imageLoader = ImageLoader.getInstance();
        // Sets the adapter and the page listener only when the pager has none. banners is still
        // empty here, so the indicator count starts at 0.
        if (bannerPager.getAdapter() == null) {
            bannerPager.setAdapter(adapter);

            bannerIndicator.setBannerCount(banners.size());
            bannerPager.setOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Passes the selected page position straight to the indicator as its current
                    // index.
                    bannerIndicator.setCurrentIndex(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Cache first, then network. hasBannerChanged needs the bannerModel that loadBanners sets
        // in order to judge whether the reply is new.
        loadBanners();
        requestBanners();
    }

    class BannerAdapter extends PagerAdapter {

        private BannerAdapter() {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a replaced list is redrawn even at positions whose count is unchanged.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Count follows whichever list banners currently points to.
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching. addView below attaches it after the picture request is
            // started.
            View view = getLayoutInflater().inflate(R.layout.item_introduce_print, container, false);
            ImageView ivIntroduce = (ImageView) view.findViewById(R.id.iv_introduce);

            // Loads the pic URL for this position into the page with the cached display options.
            // Every listener callback is empty.
            imageLoader.displayImage(banners.get(position).pic, ivIntroduce, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            container.addView(view);
            return view;
        }
    }

    /** Puts a loaded banner picture in its view. */
    static class IntroducePrintBitmapCallback implements BitmapCache2.Callback {
        private final IntroducePrintActivity activity;

        IntroducePrintBitmapCallback(IntroducePrintActivity activity) {
            this.activity = activity;
        }

        @Override
        public void imageLoad(android.widget.ImageView imageView, android.graphics.Bitmap bitmap, Object... params) {
            // Skips a null view, a null bitmap or a finishing activity. Otherwise it shows the
            // bitmap in the given view.
            if (imageView != null && bitmap != null && !activity.isFinishing()) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
