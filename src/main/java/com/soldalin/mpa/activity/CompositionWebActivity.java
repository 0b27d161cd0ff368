/*
 * Hosts a WebView that loads the page address passed through open(), with JavaScript on and a
 * bridge object exposed to the page under the name "android". When the page calls returnUrlToAPP
 * with the address of a finished image, the activity closes and hands that address, plus its own
 * page address, to CompositionEndActivity. The class also has a share helper that builds a one-key
 * share dialog for a given platform name, and a helper that downloads a URL into a Bitmap.
 * onCreate must set mWebView and mUrl before showWebView runs, since showWebView reads both.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.ShareContentCustomizeDemo;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.soldalin.mpa.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网页图片合成编辑
 *
 */
public class CompositionWebActivity extends Activity implements OnClickListener {
    private WebView mWebView;
    /**
     * Page address read from the "url" extra in onCreate; it is both loaded into the WebView and
     * later forwarded to CompositionEndActivity.
     */
    private String mUrl = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Dialog dialogshare;
    private LinearLayout ll_share_total;
    private RelativeLayout rl_add_imageandtext,rl_share;

    private ImageView imageView_save, imageViewWXFriends, imageViewFriendsZone, imageViewSina, imageViewQQ, iv_back_save;
    private Bitmap cutBitmap;
    /**
     * Local image path that toShare passes to setImagePath in each of its four platform branches.
     */
    private String filePath;

    /**
     * Puts the page address under the "url" extra that onCreate reads; FLAG_ACTIVITY_NEW_TASK lets
     * a Context that is not an Activity start this screen.
     */
    public static void open(Context context, String event_url) {
        Intent intent = new Intent(context, CompositionWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", event_url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        mWebView = (WebView) findViewById(R.id.wv_push);
        // getStringExtra returns null when the launching intent carried no "url" extra.
        mUrl = getIntent().getStringExtra("url");
        imageLoader = ImageLoader.getInstance();
        // Image options: caching in memory and on disk, one placeholder drawable while loading,
        // for an empty URI and on failure, and a 500 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.plugin_camera_no_pictures)
                .showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnFail(R.drawable.plugin_camera_no_pictures).cacheOnDisk(true)
                .build();
        // Runs after setContentView and the mUrl read because showWebView uses both the WebView
        // field and the page address.
        showWebView();
        findViewById(R.id.rl_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void showWebView() {
        WebSettings webSettings = mWebView.getSettings();
        /* 支持javascript */
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        /* 设置字符编码 */
        webSettings.setDefaultTextEncodingName("utf-8");
        /* 在Activity中打开浏览器 */
        mWebView.setWebChromeClient(new WebChromeClient());
        /* 设置监听 */
        mWebView.addJavascriptInterface(new JavaInterface(), "android");
        /* 加载网页 */
        mWebView.loadUrl(mUrl);
    }

    //接口：在apk中写一个接口在网页中被js调用,不要忘了添加注解
    class JavaInterface {
        /* 网页返回合成图片地址后关闭当前页并打开结果页 */
        @JavascriptInterface
        public void returnUrlToAPP(String imgrul) {
            // Closes this page first so it leaves the back stack, then opens the result page with
            // the image address from the page and the page address it came from; JavaScript
            // interface calls arrive on a WebView background thread, not the UI thread.
            finish();
            CompositionEndActivity.open(CompositionWebActivity.this, imgrul, mUrl);
        }
    }

    /**
     * 根据图片的url路径获得Bitmap对象
     */
    public Bitmap getHttpBitmap(String url) {
        // Stays null if the URL is malformed, the stream cannot be opened or decodeStream cannot
        // decode the bytes, so callers must check for null.
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            // Blocking network read; Android forbids network I/O on the main thread by default, so
            // this must be called from a worker thread.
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

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the four share buttons to toShare by view id, each id mapped to one platform's
        // NAME constant; any other id does nothing.
        switch (v.getId()) {
            case R.id.share_wxfriens:
                toShare(Wechat.NAME);
                break;
            case R.id.share_wxfrendszone:
                toShare(WechatMoments.NAME);
                break;
            case R.id.share_sina:
                toShare(SinaWeibo.NAME);
                break;
            case R.id.share_qqfrieds:
                toShare(QQ.NAME);
                break;
            default:
                break;
        }
    }

    /**
     * 分享方法
     */
    private void toShare(String platForm) {
        // A new OnekeyShare is built on every call for the single platform passed in. The fields
        // set depend on that platform: Moments gets a title and the image, Weibo text and the
        // image, QQ only the image, and WeChat chat text, title and the image. Any other name sets
        // no content.
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(platForm);
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        if (platForm.equals(WechatMoments.NAME)) {
            oks.setTitle("我分享了一张图片，点击打开看看吧！"); // title  朋友圈没有摘要，只能用标题
            oks.setImagePath(filePath);
        } else if (platForm.equals(SinaWeibo.NAME)) {
            oks.setText("我分享了一张图片，点击打开看看吧！"); // text 摘要
            oks.setImagePath(filePath);
        } else if (platForm.equals(QQ.NAME)) {
            oks.setImagePath(filePath);// path是图片的本地路径，Linked-In以外的平台都支持此参数
        } else if (platForm.equals(Wechat.NAME)) {
            oks.setText("我分享了一张图片，点击打开看看吧！");// text朋友和微信都有摘要
            oks.setTitle("我分享了一张图片，点击打开看看吧！");
            oks.setImagePath(filePath);
        }
        // 启动分享GUI
        oks.setDialogMode();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Dialog mode, the customize callback and disabling SSO must all be set before show, which
        // opens the share UI on this activity.
        oks.show(this);
    }

}
