/*
 * Shows a finished composition image, writes it to a JPEG on external storage, and offers sharing
 * to four platforms plus a follow-on web page. Callers start it through one of the two open
 * overloads, which pass either an image URL or a Bitmap, together with a target URL. onCreate
 * binds the views and, on the first layout pass, either takes the passed Bitmap or loads the URL
 * through ImageLoader. Both routes end in confirm, which saves the file and records its path in
 * filePath. The share handlers read that path, so a share only carries the image once confirm has
 * run.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.ShareContentCustomizeDemo;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soldalin.mpa.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 作用：合成静态图并进行分享的页面
 */
public class CompositionEndActivity extends Activity implements View.OnClickListener {

    /**
     * Starts the screen for an image given by URL; targetUrl is the page opened later by the
     * continue button.
     */
    public static void open(Context context, String url, String targetUrl) {
        Intent intent = new Intent(context, CompositionEndActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("targetUrl", targetUrl);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for an in-memory image; the Bitmap travels as a Parcelable extra and url
     * is left unset, which is what makes onCreate take the bitmap route.
     */
    public static void open(Context context, Bitmap bit, String targetUrl) {
        Intent intent = new Intent(context, CompositionEndActivity.class);
        intent.putExtra("bit", bit);
        intent.putExtra("targetUrl", targetUrl);
        context.startActivity(intent);
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private String mUrl;
    /**
     * Passed unchanged to CompositionWebActivity when btn_more is clicked.
     */
    private String mTargetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_composition);

        // This is null when the activity is started through the Bitmap overload. The layout
        // listener then shows and saves the passed bitmap instead.
        mUrl = getIntent().getStringExtra("url");
        mTargetUrl = getIntent().getStringExtra("targetUrl");

        //初始化imageloader
        imageLoader = ImageLoader.getInstance();
        // A placeholder drawable is shown while loading, for an empty URI and on failure; loaded
        // images fade in over 500 ms and are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.plugin_camera_no_pictures)
                .showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnFail(R.drawable.plugin_camera_no_pictures)
                .cacheOnDisk(true).build();
        imageView_save = (ImageView) findViewById(R.id.iv_picture);
        ll_share_total = (LinearLayout) findViewById(R.id.ll_share_total1);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        btn_more = (RelativeLayout) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        iv_back_save = (ImageView) findViewById(R.id.iv_back);
        imageViewQQ = (ImageView) findViewById(R.id.share_qqfrieds);
        imageViewSina = (ImageView) findViewById(R.id.share_sina);
        imageViewWXFriends = (ImageView) findViewById(R.id.share_wxfriens);
        imageViewFriendsZone = (ImageView) findViewById(R.id.share_wxfrendszone);
        rl_add_imageandtext = (RelativeLayout) findViewById(R.id.rl_add_imageandtext);
        int w = rl_add_imageandtext.getWidth();
        int h = rl_add_imageandtext.getHeight();
        System.out.println(w + h);

        // Starts showing the image at once, before layout; the listener below requests it again so
        // that it can receive the decoded Bitmap for saving.
        ImageLoader.getInstance().displayImage(mUrl, imageView_save, options);
        ViewTreeObserver vto = rl_add_imageandtext.getViewTreeObserver();
        // Runs after the container has been laid out, when its size is known.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first so the body runs only once; otherwise every later layout pass
                // would write another file.
                rl_add_imageandtext.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // With no URL, the passed bitmap is shown and saved directly and the loader is
                // skipped; if that extra is missing too, control falls through to the loader with
                // a null URL.
                if (mUrl == null) {
                    Bitmap passed = getIntent().getParcelableExtra("bit");
                    if (passed != null) {
                        imageView_save.setImageBitmap(passed);
                        confirm(passed);
                        return;
                    }
                }
                int width = rl_add_imageandtext.getWidth();
                int height = rl_add_imageandtext.getHeight();
                System.out.println();
                //在这个方法中可以拿到view的height
                //加一个监听器
                imageLoader.displayImage(mUrl, imageView_save, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    //loadedImage是已装载的图片
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        //把图片保存起来
                        confirm(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        });

        initSaveListener();
    }

    /**
     * Wires back, the share-panel toggle and the four share icons; btn_more already got its
     * listener in onCreate, and all four icons route to this activity's onClick.
     */
    private void initSaveListener() {
        //点击返回
        iv_back_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //显示,隐藏分享组件
        final Animation animationy = AnimationUtils.loadAnimation(this, R.anim.animationy_enter);
        final Animation animationy_exit = AnimationUtils.loadAnimation(this, R.anim.animationy_exit);
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置分享组件是否可见
                if (ll_share_total.getVisibility() == View.VISIBLE) {
                    btn_more.setVisibility(View.VISIBLE);
                    ll_share_total.setVisibility(View.GONE);
                    ll_share_total.startAnimation(animationy_exit);
                } else if (ll_share_total.getVisibility() == View.GONE) {
                    btn_more.setVisibility(View.GONE);
                    ll_share_total.setVisibility(View.VISIBLE);
                    ll_share_total.startAnimation(animationy);
                }
            }
        });
        imageViewQQ.setOnClickListener(this);
        imageViewSina.setOnClickListener(this);
        imageViewWXFriends.setOnClickListener(this);
        imageViewFriendsZone.setOnClickListener(this);
    }


    private ImageView iv_back_save;
    private ImageView imageView_save;
    private ImageView imageViewQQ;
    private ImageView imageViewSina;
    private ImageView imageViewWXFriends;
    private ImageView imageViewFriendsZone;
    private LinearLayout ll_share_total;
    private RelativeLayout rl_add_imageandtext;
    private RelativeLayout btn_more;                           //继续查看
    private Bitmap cutBitmap;                                  //被裁后的图片
    private RelativeLayout rl_share;
    /**
     * Absolute path of the last JPEG written by confirm; null until confirm runs, and read by
     * toShare as the image to share.
     */
    private String filePath;

    /**
     * Saves bit as a JPEG at quality 30 in DCIM/Camera/Wantu under external storage, named by the
     * current time in milliseconds, so each call creates a new file. filePath is assigned before
     * the write and so names the file even if writing throws; exceptions are only printed.
     */
    public void confirm(Bitmap bit) {
        //合成初始化
        cutBitmap = bit;
        File destDir = new File(Environment.getExternalStorageDirectory() + java.io.File.separator
                + "/DCIM/Camera/Wantu/");
        // mkdirs creates every missing parent; its result is not checked, so a failure surfaces as
        // an exception from the stream below.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        filePath = Environment.getExternalStorageDirectory() + java.io.File.separator
                + "/DCIM/Camera/Wantu/" + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            // The inner finally closes the stream even when compress throws.
            try {
                cutBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
            } finally {
                out.close();
            }
            // Asks the media scanner to index the new file so it appears in gallery apps; reached
            // only after the write and close succeed.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + filePath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, because a zero width or height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View view) {
        //首先要有一个bitmap，一般为ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bitmap类通过Android中Canvas画布类来创建
        Canvas canvas = new Canvas(bitmap);
        //编辑的view布局
        view.draw(canvas);
        return bitmap;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(CompositionEndActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Handles the four share icons and btn_more; back and the panel toggle have their own
     * listeners.
     */
    @Override
    public void onClick(View v) {
        //  通过ID锁定执行相应的动作
        switch (v.getId()) {
            case R.id.share_wxfriens:
                //微信朋友
                toShare(Wechat.NAME);
                break;

            case R.id.share_wxfrendszone:
                //微信朋友圈
                toShare(WechatMoments.NAME);
                break;

            case R.id.share_sina:
                //新浪微博
                toShare(SinaWeibo.NAME);
                break;

            case R.id.share_qqfrieds:
                //QQ好友
                toShare(QQ.NAME);
                break;

            case R.id.btn_more:
                //继续查看
                CompositionWebActivity.open(CompositionEndActivity.this, mTargetUrl);
                this.finish();
                break;
        }
    }

    /**
     * @param platform
     * @Description: 分享到指定平台
     */
    private void toShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(platform);
        // Each platform gets a different mix: Moments a title, the Sina platform text only, QQ
        // just the image, and Wechat both title and text, all with filePath as the image. Any
        // other platform name gets no content from this method.
        if (platform.equals(WechatMoments.NAME)) {
            //微信朋友圈
            oks.setTitle("我分享了一张图片，点击打开看看吧！");
            oks.setImagePath(filePath);
        } else if (platform.equals(SinaWeibo.NAME)) {
            //新浪微博
            oks.setText("我分享了一张图片，点击打开看看吧！");
            //本地照片路径
            oks.setImagePath(filePath);
        } else if (platform.equals(QQ.NAME)) {
            //QQ好友
            oks.setImagePath(filePath);
        } else if (platform.equals(Wechat.NAME)) {
            //微信朋友
            oks.setText("我分享了一张图片，点击打开看看吧！");
            oks.setTitle("我分享了一张图片，点击打开看看吧！");
            oks.setImagePath(filePath);
        }
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //启动分享
        oks.show(CompositionEndActivity.this);

    }

    public void init() {

    }

    //将图片保存在本地
    public static void saveBitmap(Bitmap bitmap, String descPath) {
        // Writes bitmap to descPath as a JPEG at quality 30, creating parent directories first; an
        // existing file at that path is left untouched. The bitmap is recycled at the end whether
        // or not it was written, so callers must not use it afterwards.
        File file = new File(descPath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) bitmap.recycle();
    }

    //在页面点开网络的资源，获取Bitmap对象
    public Bitmap getHttpBitmap(String url) {
        // Downloads and decodes the image synchronously, blocking the calling thread; returns null
        // when the URL is malformed, the read fails or the data cannot be decoded.
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            InputStream is = myFileUrl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * True if anything exists at path, whether file or directory.
     */
    public boolean fileIsExists(String path) {
        File f = new File(path);
        return f.exists();
    }
}
