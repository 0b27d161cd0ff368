/*
 * Share sheet screen opened by X5CoreWebviewAtivity's title share button with title, url, shareUrl
 * and imgUrl extras. initBundle sets the layout and finds the buttons, initViews reads the extras,
 * and initData attaches this activity as click listener, so initBundle must run before initData. A
 * platform button builds a OnekeyShare and closes the screen. Copy puts the link on the clipboard,
 * and cancel or a tap on the surrounding layout closes the screen. finish() always plays the close
 * animation.
 */
package com.soldalin.mpa.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivity;
import com.soldalin.mpa.util.DialogUtil;

public class X5ShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qqFriendsButton;
    private ImageView qqZoneButton;
    private ImageView wechatButton;
    private ImageView wechatMomentsButton;
    private ImageView copyButton;
    private ImageView sinaButton;
    private ImageView cancelButton;
    /**
     * The page URL from the "url" extra. The caller has already replaced it with shareLink when
     * shareLink was non-empty.
     */
    private String shareUrl;
    // 分享链接
    private String shareLink;
    // 分享标题
    private String shareTitle;
    // 分享图片链接
    private String shareImageUrl;
    private LinearLayout shareLayout;

    /**
     * 分享
     */
    private void share(String platform) {

        // Same content rules as the web page share: Sina Weibo gets the URL as title and a text
        // with title and URL, and other platforms get the title and the fixed text.
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(platform);
        if (platform.equals(WechatMoments.NAME)) {
            oks.setTitle(shareTitle);

        } else if (platform.equals(SinaWeibo.NAME)) {
            oks.setTitle(shareUrl);
        } else {
            oks.setTitle(shareTitle);
        }
        oks.setTitleUrl(shareUrl);
        if (platform.equals(SinaWeibo.NAME)) {
            oks.setText("我制作了一个漂亮的相册:" + shareTitle
                    + "，点击打开看看吧！" + shareUrl);
        } else {
            oks.setText("我制作了一个漂亮的相册，点击打开看看吧！");
        }

        oks.setImageUrl(shareImageUrl);
        oks.setUrl(shareUrl);
        oks.setComment("我制作了一个漂亮的相册，点击打开看看吧！");
        oks.setSite(getString(R.string.app_name));

        oks.setSiteUrl(shareUrl);
        oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Shown with this activity as context, then the screen finishes at once through the
        // animated finish().
        oks.show(this);
        finish();
    }

    @Override
    protected void initViews() {
        shareTitle = getIntent().getStringExtra("title");
        shareUrl = getIntent().getStringExtra("url");
        shareLink = getIntent().getStringExtra("shareUrl");
        shareImageUrl = getIntent().getStringExtra("imgUrl");


    }

    @Override
    protected void initData() {


        // The buttons found in initBundle are wired here, so they are null if initBundle has not
        // run.
        copyButton.setOnClickListener(this);
        wechatMomentsButton.setOnClickListener(this);
        qqFriendsButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);


    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // The layout is set before any findViewById below.
        setContentView(R.layout.activity_x5_share);


        copyButton = (ImageView) findViewById(R.id.share_copy);
        wechatMomentsButton = (ImageView) findViewById(R.id.share_wxfrendszone);
        qqFriendsButton = (ImageView) findViewById(R.id.share_qqfrieds);
        qqZoneButton = (ImageView) findViewById(R.id.share_qqzone);
        sinaButton = (ImageView) findViewById(R.id.share_sina);
        cancelButton = (ImageView) findViewById(R.id.share_cancel);
        wechatButton = (ImageView) findViewById(R.id.share_wxfriens);
        shareLayout = (LinearLayout) findViewById(R.id.shareLl);
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void finish() {
        // The close animation is applied right after super.finish(), so every exit path, including
        // a share, slides out the same way.
        super.finish();
        overridePendingTransition(0,
                R.anim.activity_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the surrounding layout outside the buttons closes the sheet.
            case R.id.shareLl:
                finish();
                break;
            // 微信好友
            case R.id.share_wxfriens:
                share(Wechat.NAME);
                break;
            // 微信朋友圈
            case R.id.share_wxfrendszone:
                share(WechatMoments.NAME);
                break;
            // 新浪微博
            case R.id.share_sina:
                share(SinaWeibo.NAME);
                break;
            // qq好友
            case R.id.share_qqfrieds:
                share(QQ.NAME);
                break;
            // qq空间
            case R.id.share_qqzone:
                share(QZone.NAME);
                break;
            // 复制链接
            case R.id.share_copy:


                // Copies shareLink unless it is the empty string, in which case shareUrl is used.
                if (Build.VERSION.SDK_INT > 11) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService("clipboard");
                    ClipData clipData = ClipData.newPlainText(
                            null, "".equals(shareLink) ? shareUrl : shareLink);
                    clipboardManager.setPrimaryClip(clipData);
                } else {
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService("clipboard");
                    clipboardManager
                            .setText("".equals(shareLink) ? shareUrl
                                    : shareLink);
                }
                DialogUtil.showToast(X5ShareActivity.this, "链接已复制到剪切板");
                break;
            // 取消分享
            case R.id.share_cancel:
                finish();
                break;
        }
    }

}
