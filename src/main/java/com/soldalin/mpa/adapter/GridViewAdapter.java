/*
 * Feeds a grid of photos whose first cell is a fixed add-photo tile and whose other cells show the
 * items of imageList shifted by one. Each photo cell loads its thumbnail through Universal Image
 * Loader for paths on the CDN host, or through BitmapCache2 otherwise. Separately, it learns the
 * full image's pixel size to decide whether to show a per-cell size marker and the shared rl_alarm
 * banner. Paths that fall short of the 1200-pixel check are recorded in alarmMap, which checkAlarm
 * consults after a photo is removed, and getPrice rewrites the count and price text views from
 * imageList's size.
 */
package com.soldalin.mpa.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.PrintFirstActivity;
import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.util.BitmapCache2;
import com.soldalin.mpa.views.SelectableRoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class GridViewAdapter extends BaseAdapter {
    private PrintFirstActivity context;
    private ArrayList<GridItem> imageList;
    private LinearLayout mGallery;
    private LruCache<String, Bitmap> mLruCache;
    /**
     * Maximum heap in bytes; the constructor gives an eighth of it to the LruCache.
     */
    int maxMemory = (int) Runtime.getRuntime().maxMemory();
    private String path;
    private String thumbnailPath;
    private DecimalFormat df;
    private TextView tv_account1;
    private TextView tv_accoun;
    private TextView tv_account3;
    private String price;
    private RelativeLayout rl_alarm;
    /**
     * Keyed and valued by path; a key's presence marks a photo that fell short of the size check,
     * and entries are never removed here.
     */
    private HashMap<String, String> alarmMap = new HashMap<String, String>();
    private BitmapCache2 cache;
    private HashMap<String, ImageView> alarmImageMap = new HashMap<String, ImageView>();
    private HashMap<Integer, ImageView> intImageMap = new HashMap<Integer, ImageView>();
    /**
     * Distinct URLs for which the BitmapCache2 callback has delivered a bitmap, used to detect
     * when every item has loaded once.
     */
    private ArrayList<String> imageList2 = new ArrayList<String>();
    private ImageLoader mImageLoader;
    int count = 0;
    /**
     * Lets the callback trigger only one full refresh for the adapter's lifetime, since nothing
     * sets it back to true.
     */
    private boolean isupdate = true;
    private DisplayImageOptions mOptions;

    /**
     * The three text views receive getPrice's output: tv_account3 the photo count, tv_account the
     * rounded-up capacity and tv_account1 the price.
     */
    public GridViewAdapter(PrintFirstActivity context, ArrayList<GridItem> imageList,
            LinearLayout mGallery, RelativeLayout rl_alarm, TextView tv_account1,
            TextView tv_account3, TextView tv_account) {
        this.imageList = imageList;
        this.context = context;
        this.mGallery = mGallery;
        this.tv_account1 = tv_account1;
        this.tv_account3 = tv_account3;
        this.tv_accoun = tv_account;
        this.rl_alarm = rl_alarm;

        // 一个LruCache的实例
        int cacheSize = maxMemory / 8;
        imageList2.clear();
        // sizeOf returns bytes, so the limit of maxMemory / 8 is a byte budget; for a 256 MB heap
        // that is 32 MB of bitmaps.
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        // Always prints one decimal digit, so 18.8 stays 18.8 and a whole value such as 9 would
        // print as 9.0.
        df = new DecimalFormat("###.0");
        cache = new BitmapCache2();
        // 创建ImageLoader实例
        mImageLoader = ImageLoader.getInstance();
        // 配置显示图片的选项
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.moren)
                .showImageForEmptyUri(R.drawable.moren).showImageOnFail(R.drawable.moren)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        // One extra cell for the add-photo tile, so an empty list still yields one cell.
        return imageList.size() + 1;
    }

    /**
     * Inserts only when the key is not already cached, so an existing bitmap is never replaced.
     */
    public void put(String key, Bitmap bitmap) {
        if (getBitmapFromLruCache(key) == null) {
            if (mLruCache != null) {
                mLruCache.put(key, bitmap);
            }
        }
    }

    public Bitmap getBitmapFromLruCache(String key) {
        // 从缓存中获取图片
        Bitmap bitmap = mLruCache.get(key);
        return bitmap;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the add-photo tile and has no item; position n maps to imageList index n -
        // 1.
        return position == 0 ? null : imageList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        context.getWindowManager().getDefaultDisplay().getWidth();
        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.gridview_item, null);
            holder.iv = (SelectableRoundedImageView) convertView.findViewById(R.id.grid_item);
            holder.linearLayoutAdd = (LinearLayout) convertView
                    .findViewById(R.id.adaptermine_lin_add);
            holder.selected = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.iv_size_select = (ImageView) convertView.findViewById(R.id.iv_size_select);
            final ImageView imageView = holder.iv;
            // ListView、GridView等是由adapter来进行数据的加载，这个过程是异步的，也就是说，当我们在getView中对控件
            // 的宽和高进行获取时，其实相应的宽和高还为0。
            // getViewTreeObserver().addOnGlobalLayoutListener的作用就是当整个布局发生改变的时候，
            // 这个方法就会被调用
            holder.iv.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Runs on every layout pass and sets the height to the measured width,
                            // keeping each cell square whatever column width the grid gives it.
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            lp.height = imageView.getWidth();
                            imageView.setLayoutParams(lp);
                        }
                    });
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        // With no photos the banner is hidden outright; otherwise only the size checks below show
        // it and removals toggle it.
        if (imageList.size() == 0) {
            rl_alarm.setVisibility(View.GONE);
        }
        // The add-photo tile hides both the size marker and the delete control, so the delete
        // click listener set below cannot fire for position 0.
        if (position == 0) {
            holder.iv.setImageResource(R.drawable.addphoto);
            holder.iv_size_select.setVisibility(View.GONE);
            holder.selected.setVisibility(View.GONE);
        } else {
            holder.selected.setVisibility(View.VISIBLE);
            path = imageList.get(position - 1).getPath();
            // Tagging the image and marker views with the path lets asynchronous results check
            // that a recycled view still shows this item before touching it.
            holder.iv.setTag(path);
            ImageView intTag = alarmImageMap.get(path);
            if (intTag == null) {
                alarmImageMap.put(path, holder.iv_size_select);
            }
            // 图片是http请求链接的
            if (path.contains("http://cdn.example/")) {
                // Appends a query asking for a 100 by 100 thumbnail for display; the background
                // thread below reads the plain thumbnail URL instead.
                thumbnailPath = (imageList.get(position - 1).getThumbnailPath())
                        + "?imageView2/1/w/100/h/100";
                Bitmap bmp = mLruCache.get(path);
                if (bmp != null && holder.iv.getTag().equals(path)) {
                    // 该Bmp图不为空且图片未改变
                    holder.iv.setImageBitmap(bmp);
                    System.out.println("huanhttp+++++++++++++++++_____________________" + position);
                } else {
                    if (holder.iv.getTag().equals(path)) {
                        System.out.println("http+++++++++++++++++_____________________" + position);
                        mImageLoader.displayImage(thumbnailPath, holder.iv, mOptions, null);

                    }
                    // The price is refreshed on every bind of a CDN cell that missed the LruCache.
                    getPrice();
                    final ImageView imageView1 = holder.iv_size_select;
                    imageView1.setTag(path);
                    final String itemPath = path;
                    // Reads only the image header on a background thread: inJustDecodeBounds fills
                    // outWidth and outHeight without allocating pixels, and the result is applied
                    // on the UI thread.
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            HttpURLConnection conn = null;
                            InputStream is = null;
                            try {
                                URL url = new URL((imageList.get(position - 1).getThumbnailPath()));
                                final BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                is = conn.getInputStream();
                                BitmapFactory.decodeStream(is, null, options);
                                context.runOnUiThread(new Runnable() {
                                    private boolean isHttpNotify;

                                    @Override
                                    public void run() {
                                        // The marker is hidden when the height is at least 1200
                                        // and either the width is too or the marker has since been
                                        // rebound to another path. For example, 1600×1200 hides
                                        // it, while 1600×900 shows it, shows the banner and
                                        // records the path in alarmMap.
                                        if (options.outHeight >= 1200 && (options.outWidth >= 1200
                                                || !imageView1.getTag().equals(itemPath))) {
                                            imageView1.setVisibility(View.GONE);
                                        } else {
                                            imageView1.setVisibility(View.VISIBLE);
                                            rl_alarm.setVisibility(View.VISIBLE);
                                            if (position < 4 && isHttpNotify) {
                                                notifyDataSetChanged();
                                                isHttpNotify = false;
                                                System.out
                                                        .println("notifyDataSetChanged()hhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhh");
                                            }
                                            if (position > 20) {
                                                isHttpNotify = true;
                                            }
                                            String httpAlarm = alarmMap.get(itemPath);
                                            if (httpAlarm == null) {
                                                alarmMap.put(itemPath, itemPath);
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Any connection or decode failure is only printed, so the marker
                                // keeps whatever state it had.
                                e.printStackTrace();
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                        }
                    }.start();
                }
            } else {
                // Non-CDN paths go through BitmapCache2, whose result arrives in callback with the
                // path and the decode options as params.
                thumbnailPath = imageList.get(position - 1).getThumbnailPath();
                holder.iv.setTag(path);
                holder.iv_size_select.setTag(path);
                cache.displayBmp2(holder.iv, thumbnailPath, path, callback, holder.iv_size_select,
                        rl_alarm);
            }

        }

        holder.selected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes by the position captured when this cell was bound, then re-evaluates the
                // banner against the remaining items before refreshing the grid and the price.
                imageList.remove(position - 1);

                boolean checkAlarm = checkAlarm(imageList);
                if (checkAlarm) {
                    rl_alarm.setVisibility(View.VISIBLE);
                } else {
                    rl_alarm.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
                getPrice();

            }
        });

        return convertView;
    }

    class Holder {

        public SelectableRoundedImageView iv;
        public LinearLayout linearLayoutAdd;
        public ImageView selected;
        public ImageView iv_size_select;

    }

    // 返回图片时的回调
    BitmapCache2.ImageCallback2 callback = new BitmapCache2.ImageCallback2() {
        @Override
        public synchronized void imageLoad(
                ImageView imageView, ImageView selectImageView,
                Bitmap bitmap,
                Object... params) {
            if (imageView != null && bitmap != null) {
                count++;
                String url = (String) params[0];
                BitmapFactory.Options options = (BitmapFactory.Options) params[1];
                // Applies the bitmap only when both tagged views still hold this URL, so a
                // recycled cell that now shows another item keeps its own image.
                if (url != null && url.equals((String) imageView.getTag())
                        && url.equals((String) selectImageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                    // Unlike the CDN branch, both dimensions must be at least 1200 to hide the
                    // marker; any other size shows it and the banner, and records the URL.
                    if (options.outHeight >= 1200 && options.outWidth >= 1200) {
                        selectImageView.setVisibility(View.GONE);

                    } else {
                        selectImageView.setVisibility(View.VISIBLE);
                        rl_alarm.setVisibility(View.VISIBLE);
                        String alarm = alarmMap.get(url);
                        if (alarm == null) {
                            alarmMap.put(url, url);
                        }
                    }
                }

                // Every delivery counts toward imageList2 even when the view was stale. Once the
                // distinct count equals the item count, for example 5 URLs for 5 photos, one
                // refresh is triggered and the set is cleared.
                if (!imageList2.contains(url)) {
                    imageList2.add(url);
                }
                if (imageList2.size() == imageList.size()) {
                    if (isupdate) {
                        notifyDataSetChanged();
                        isupdate = false;
                        imageList2.clear();
                    }

                }

            }
        }

    };

    public static interface TextCallback {
        public void onListen(int position);
    }

    /**
     * Returns true as soon as any remaining item's path is in alarmMap; an empty list gives false.
     */
    protected boolean checkAlarm(ArrayList<GridItem> imageList2) {
        boolean flage = false;
        for (int i = 0; i < imageList2.size(); i++) {
            String check = alarmMap.get(imageList2.get(i).getPath());
            if (check != null) {
                flage = true;
                break;
            }
        }
        return flage;
    }

    // 更新价格
    public void getPrice() {
        // Photos are priced in blocks of 20: size is the number of blocks, rounded up, with the
        // first block costing 9.9 and each further one 8.9.
        tv_account3.setText(imageList.size() + "");
        int size = 0;
        // With 0 photos, (-20) % 20 == 0 gives size 0, shown as 20 at 9.9. With 5, the result is
        // -15, giving size 1, shown as 20 at 9.9. With 20, size is 1. With 21, size is 2, shown as
        // 40 at 18.8. With 40, size is 2.
        if ((imageList.size() - 20) % 20 != 0) {
            size = imageList.size() / 20 + 1;
        } else {
            size = imageList.size() / 20;

        }

        // size is 0 only for an empty list, which still shows the single-block capacity and price.
        if (size <= 0) {
            tv_accoun.setText(20 + "");
            price = df.format(9.9);
        } else {
            tv_accoun.setText((20 * size) + "");
            price = df.format(9.9 + (size - 1) * 8.9);
        }
        tv_account1.setText(price);
    }

}
