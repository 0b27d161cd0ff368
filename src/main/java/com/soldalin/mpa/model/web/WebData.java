/*
 * Describes one web page to open: its address, where that address comes from, and its title-bar,
 * share and right-button options. Instances come from newInstance and are adjusted through chained
 * setters that each return this. All fields carry Gson names and the class is Serializable. getUrl
 * is the main output. For an http address it calls the static getUrlParams on every call, which
 * adds device, session, channel and location query parameters without changing the stored address.
 * getChildWebData clones an instance for a child page and resets the per-page fields.
 */
package com.soldalin.mpa.model.web;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.JinWeiDu;
import com.soldalin.mpa.model.UserInfo;

import java.io.Serializable;
import java.util.regex.Pattern;

public class WebData implements Serializable ,Cloneable{
    /**
     * Origin of the text held in url: a web address, a literal string, or a path under the app
     * assets. The int value is what the from field stores.
     */
    public enum From {
        URL(0), STRING(1), ASSERT(2);

        private int value;

        From(int value) {
            this.value = value;
        }

        /**
         * Maps a stored int back to a constant: 0 gives URL, 1 gives STRING, and every other
         * value, negatives included, falls through to ASSERT.
         */
        public static From get(int value) {
            if (value == URL.getV()) {
                return URL;
            } else if (value == STRING.getV()) {
                return STRING;
            } else {
                return ASSERT;
            }
        }

        public int getV() {
            return value;
        }

        public boolean isFrom(int value) {
            return getV() == value;
        }
    }

    private final static String ASSET = "file:///android_asset/";

    public static String getHost(String url) {
        Pattern pattern = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9._-]+)|([0-9]{1,3}" +
                ".[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}))(([a-zA-Z]{2,6})|(:[0-9]{1,4})?)");
        if (!pattern.matcher(url).matches()) {
            String[] split = url.split("((http|ftp|https)://)(([a-zA-Z0-9._-]+)|([0-9]{1," +
                    "3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}))(([a-zA-Z]{2,6})|(:[0-9]{1,4})?)");
            url = split.length > 1 ? url.substring(0, url.length() - split[1].length()) : split[0];
        }
        return url;
    }

    public static String getUrlParams(String url, JinWeiDu location, boolean needPublicParams) {
        if (url != null && url.startsWith("www.")) {
            url = "http://" + url;
        } else if (TextUtils.isEmpty(url)) {
            url = "http://www.photo-album.example/";
        }

        String anchor = null;
        // Only the text between the first and second # is kept as the anchor. A trailing # with
        // nothing after it leaves anchor null. The anchor is appended last so every added
        // parameter stays before the #.
        if (url.contains("#")) {
            String[] split = url.split("#");
            url = split[0];
            if (split.length > 1) {
                anchor = split[1];
            }
        }

        if (url.startsWith("http") && needPublicParams) {
            StringBuilder builder = new StringBuilder();

            builder.append(url);

            // An address that already contains &new_appver= is treated as already carrying the
            // device and version block, so the whole block is skipped instead of repeated.
            if (!url.contains("&new_appver=")) {
                String extend = "&phone_sdk=" + Build.VERSION.SDK_INT + "&phone_model=" + Build.MANUFACTURER + "-" +
                        Build.MODEL;
                if (url.contains("?")) {
                    if (!url.endsWith("?")) {
                        builder.append("&");
                    }
                } else {
                    builder.append("?");
                }

                // Spaces in the manufacturer and model become underscores; no other character is
                // encoded.
                builder.append("sys=").append("moliAndroid")
                        .append("&ver=3.0")
                        .append("&android=3.0")
                        .append("&videover=").append(11)
                        .append(extend.replaceAll(" ", "_"))
                        .append("&new_sys=1")
                        .append("&new_apiver=1")
                        .append("&new_appver=").append("49");
            }
            if (!url.contains("hasReferer")) {
                builder.append("&hasReferer=1");
            }

            // Logged-in users get their token and openid appended. Without a session the literal
            // token=null is sent, unless the address already has a token.
            if (UserSession.getInstance().isLoggedIn()) {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                if (!url.contains("&token=")) {
                    builder.append("&token=").append(userInfo.token);
                }
                if (!url.contains("&openid=")) {
                    builder.append("&openid=").append(userInfo.openId);
                } else if (url.contains("&openid=&")) {
                    url = url.replace("&openid=&", "&");
                    int start = builder.indexOf("&openid=&");
                    builder.replace(start, start + "&openid=&".length(), "&");
                }
            } else if (!url.contains("&token=")) {
                builder.append("&token=null");
            }

            builder.append("&bugver=").append("49");

            if (!TextUtils.isEmpty(ChannelUtils.getChannel())) {
                builder.append("&channel=").append(ChannelUtils.getChannel());
            }

            if(PreferenceCache.getInstance().getBoolean("test_api")){
                builder.append("&only_test=1");
            }

            // A city name wins over coordinates. If cname is set but the address already contains
            // cname=, neither branch adds anything. lat and lng are added only when cname is
            // empty, isNull is false, and the address has neither cname= nor &lat=.
            if (location != null) {
                if (!TextUtils.isEmpty(location.getCname()) && !url.contains("cname=")) {
                    builder.append("&cname=").append(location.getCname());
                } else if (!location.isNull() && !url.contains("cname=") && !url.contains("&lat=")) {
                    builder.append("&lat=").append(location.getLat())
                            .append("&lng=").append(location.getLng());
                }
            }

            if (anchor != null) {
                builder.append("#").append(anchor);
            }

            url = builder.toString();
        }
        return url;
    }

    /**
     * Fixed id for Java serialization; changing it stops previously serialized instances from
     * reading back.
     */
    private static final long serialVersionUID = 8635419584993668683L;

    public static WebData newInstance(String url) {
        return newInstance(url, From.URL);
    }

    public static WebData newInstance(String from, From where) {
        return new WebData(from, where.getV());
    }

    /**
     * Field initializers have already set needPublicParams to true here, so setUrl leaves it equal
     * to the result of AppConfig.isWhiteUrl for this address.
     */
    private WebData(String url, int from) {
        this.from = from;
        setUrl(url);
    }

    @SerializedName("title")
    private String title = "";
    @SerializedName("url")
    private String url;
    @SerializedName("needPublicParams")
    private boolean needPublicParams = true;
    @SerializedName("hindTitleBar")
    private boolean hindTitleBar = false;
    @SerializedName("showShare")
    private boolean showShare;
    @SerializedName("showClose")
    private boolean showClose = true;
    @SerializedName("shareInfo")
    private ShareInfo shareInfo;
    @SerializedName("isPuzzle")
    private boolean isPuzzle = false;
    // 是否点击返回按钮直接关闭当前界面
    @SerializedName("isClickBackFinish")
    private boolean isClickBackFinish;
    // 是否开启全屏模式
    @SerializedName("fullscreen")
    private boolean fullscreen = false;
    // 是否强制启动/使用系统WebView
    @SerializedName("useSystemWebView")
    private boolean useSystemWebView = false;
    // 是否是分享新闻界面
    @SerializedName("isNewsShare")
    private boolean isNewsShare;
    @SerializedName("from")
    private int from;
    @SerializedName("isJavaScriptBan")
    private boolean isJavaScriptBan;
    @SerializedName("showForceClose")
    private boolean showForceClose = false;

    //右侧数据
    @SerializedName("rightData")
    private WebData rightData;
    @SerializedName("rightText")
    private String rightText;
    /** 右侧按钮风格：<p/>0:未填充圆圈风格，1:加载风格 */
    @SerializedName("rightImageStyle")
    private int rightImageStyle;

    /** 是否允许启动子页面 */
    @SerializedName("launchChildOtherPage")
    private boolean launchChildOtherPage = false;
    /** 是否需要默认分享 */
    @SerializedName("needDefaultShare")
    private boolean needDefaultShare;

    /** 是否需要根据地理位置修改跳转 */
    @SerializedName("locationHref")
    private boolean locationHref;

    @SerializedName("jinWeiDu")
    private JinWeiDu jinWeiDu;

    /**
     * True only for URL-sourced data whose text starts with http, which also covers https. Only
     * then does getUrl add parameters.
     */
    public boolean isHttpUrl() {
        return From.URL.isFrom(from) && url.startsWith("http");
    }

    public boolean isFromString() {
        return From.STRING.isFrom(from);
    }

    public boolean isFromAsset() {
        return From.ASSERT.isFrom(from);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Recomputes the parameterized address from the stored url on every call, so the stored value
     * never accumulates parameters. For asset data the ASSET prefix is written back into url once,
     * so it is not doubled and getOriginalUrl returns the prefixed path from then on.
     */
    public String getUrl() {
        if (isHttpUrl()) {
            return getUrlParams(url, jinWeiDu, needPublicParams);
        } else {
            if (isFromAsset() && !url.startsWith(ASSET)) {
                url = ASSET + url;
            }
            return url;
        }
    }

    public boolean isNeedPublicParams() {
        return needPublicParams;
    }

    public WebData setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebData setTitle(@StringRes int titleRes) {
        return setTitle(AppContext.getFormattedString(titleRes));
    }

    /**
     * Normalizes the address the same way getUrlParams does. needPublicParams can only go from
     * true to false here. Once it is false, later setUrl calls keep it false until
     * setNeedPublicParams(true).
     */
    public WebData setUrl(String url) {
        if (url != null && url.startsWith("www.")) {
            this.url = "http://"+ url;
        } else if (!TextUtils.isEmpty(url)) {
            this.url = url;
        } else {
            this.url = "http://www.photo-album.example/";
        }
        this.needPublicParams = this.needPublicParams ? AppConfig.isWhiteUrl(url) : false;
        return this;
    }

    public WebData setNeedPublicParams(boolean needPublicParams) {
        this.needPublicParams = needPublicParams;
        return this;
    }

    public boolean isHindTitleBar() {
        return hindTitleBar;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public WebData setShowShare(boolean showShare) {
        this.showShare = showShare;
        return this;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public WebData setShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * 设置分享的数据，会自动的设置{@link #setShowShare(boolean)}
     */
    public WebData setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        // Runs even when shareInfo is null, so a caller that wants the share button hidden must
        // call setShowShare(false) afterwards, as getChildWebData does.
        this.showShare = true;
        return this;
    }

    public boolean isPuzzle() {
        return isPuzzle;
    }

    public WebData setPuzzle(boolean puzzle) {
        isPuzzle = puzzle;
        return this;
    }

    public boolean isClickBackFinish() {
        return isClickBackFinish;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public WebData setClickBackFinish(boolean clickBackFinish) {
        isClickBackFinish = clickBackFinish;
        return this;
    }

    public boolean isNewsShare() {
        return isNewsShare;
    }

    public WebData setNewsShare(boolean newsShare) {
        isNewsShare = newsShare;
        return this;
    }

    public boolean isUseSystemWebView() {
        return useSystemWebView;
    }

    public WebData setUseSystemWebView(boolean useSystemWebView) {
        this.useSystemWebView = useSystemWebView;
        return this;
    }

    public String getOriginalUrl() {
        return url;
    }

    public boolean isJavaScriptBan() {
        return isJavaScriptBan;
    }

    public WebData setJavaScriptBan(boolean javaScriptBan) {
        isJavaScriptBan = javaScriptBan;
        return this;
    }

    public boolean isShowForceClose() {
        return showForceClose;
    }

    public WebData setShowForceClose(boolean showForceClose) {
        this.showForceClose = showForceClose;
        return this;
    }

    public WebData getRightData() {
        return rightData;
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * Style 0 selects the first drawable; any other value, not only 1, selects the loading one.
     */
    public int getRightImageRes() {
        return rightImageStyle == 0 ? R.drawable.icon_njsc_more : R.drawable.ic_more_load;
    }

    /**
     * False when either the target page or the text is missing.
     */
    public boolean isRightTextMode() {
        return rightData != null && !TextUtils.isEmpty(rightText);
    }

    public WebData setRightData(WebData rightData) {
        this.rightData = rightData;
        return this;
    }

    public WebData setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public boolean isLaunchChildOtherPage() {
        return launchChildOtherPage;
    }

    public WebData setLaunchChildOtherPage(boolean launchChildOtherPage) {
        this.launchChildOtherPage = launchChildOtherPage;
        return this;
    }

    public boolean isNeedDefaultShare() {
        return needDefaultShare;
    }

    public WebData setNeedDefaultShare(boolean needDefaultShare) {
        this.needDefaultShare = needDefaultShare;
        return this;
    }

    public WebData setLocationHref(boolean locationHref) {
        this.locationHref = locationHref;
        return this;
    }

    public boolean isLocationHref() {
        return locationHref;
    }

    public JinWeiDu getJinWeiDu() {
        return jinWeiDu;
    }

    public WebData setJinWeiDu(JinWeiDu jinWeiDu) {
        this.jinWeiDu = jinWeiDu;
        return this;
    }

    /**
     * 获取子界面的WebData，
     * 该方法是截取了某些属性的clone，以下几项数据会被重置：
     * <ul>
     *     <li>{@link #setShareInfo(ShareInfo)} 分享数据</li>
     *     <li>{@link #setShowShare(boolean)} 是否显示分享按钮</li>
     *     <li>{@link #setTitle(String)} 标题</li>
     *     <li>{@link #setLaunchChildOtherPage(boolean)} 是否启动子界面</li>
     *     <li>{@link #setLocationHref(boolean)} 是否根据地理位置修改跳转</li>
     *     <li>{@link #setUrl(String)} 需要加载的链接，注意这一项是更新掉的</li>
     *</ul>
     * 对于以上几项，需要单独修改必须的值
     * @param url 注意需要更新URL以适应上下文
     */
    public WebData getChildWebData(String url){
        // Object.clone copies fields shallowly, so the child shares the parent's rightData and
        // jinWeiDu objects.
        WebData clone = clone();
        clone.setLaunchChildOtherPage(false);
        // Goes through setUrl so the address is normalized. The child's needPublicParams stays
        // false if the parent's was false; otherwise it follows the whitelist check for the new
        // address.
        clone.setUrl(url);
        clone.setShareInfo(null);
        // Must come after setShareInfo(null), which sets showShare back to true.
        clone.setShowShare(false);
        clone.setTitle(null);
        clone.setLocationHref(false);
        return clone;
    }

    @Override
    public WebData clone() {
        // The class implements Cloneable, so super.clone succeeds with a field-by-field copy.
        WebData clone = null;
        try {
            clone = (WebData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
