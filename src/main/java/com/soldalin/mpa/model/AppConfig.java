/*
 * Gson-mapped app configuration holding feature switches, page URLs, compression and export
 * settings, and the allow-list used to vet links. Integer switches become booleans by comparing to
 * 1, getUrl maps TYPE_ codes to URL fields, and getExportParams falls back to built-in values when
 * none were sent. The static isWhiteUrl reads the config cached under key-app_config in
 * PreferenceCache. With no urlRegex it accepts a URL by host against whiteUrls, or against
 * AppUrls.domains when that list is missing or empty; with urlRegex set it matches a domain suffix
 * of the regex match. The private helpers getMatcher, endsWithDomain and isHostInDomain serve only
 * that check.
 */
package com.soldalin.mpa.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.app.AppUrls;
import com.soldalin.mpa.model.web.NativePage;
import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.mpa.util.PreferenceCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * APP 配置信息
 *
 */
public class AppConfig
{

    // 链接类型
    public static final int TYPE_KUAIYIN = 1, TYPE_PRINT = 2, TYPE_HUODONG = 3, TYPE_READ_BOOK = 4,
            TYPE_ORDER = 5, TYPE_MESSAGE = 6, TYPE_INTEGRAL = 7, TYPE_COUPON = 8, TYPE_PHOTOS = 9, TYPE_ADDRESS = 10,TYPE_MENBER = 11,
            TYPE_USERHELP = 12, TYPE_MUSIC_UPLOAD = 13, TYPE_PUZZLE = 14, TYPE_FEEDBACK = 20;

    // 新手引导音乐列表
    @SerializedName("moli_lock_arr")
    public List<String> musicThemes;

    // 首页单独文字介绍的数据
    @SerializedName("albumTypes")
    public List<AlbumChoose> albumTypes;

    // 视频音乐主题
    @SerializedName("video_lock_arr")
    public List<String> videoThemes;
    // 图文处理
    @SerializedName("tuwen_lock_arr")
    public List<String> tuwenThemes;



    // 首页插页开关
    @SerializedName("countDown")
    public int countDown;

    // 默认分享信息
    @SerializedName("defaultShareInfo")
    public ShareInfo shareInfo;

    // app 全局的分享信息
    @SerializedName("appShareInfo")
    public ShareInfo appShareInfo;

    // 发现版本号
    @SerializedName("foundVersion")
    public String foundVersion;

    // 分享的最大值
    @SerializedName("shareCount")
    public int shareCount = 1;
    // 图文外链视频是否显示
    @SerializedName("tuwenVideoUpload")
    public int tuwenVideoUpload = 1;

    // 拼图最大数量
    @SerializedName("maxPhotoCount")
    public int maxPhotoCount = 500;
    /**
     * Field initializers like this one survive a missing key because Gson creates the object
     * through the implicit no-argument constructor; a key present in the JSON overwrites them.
     */
    @SerializedName("TuwenPhotoCount")
    public int TuwenPhotoCount = 100;

    /**
     * Defaults to 0, so isShowGif is false unless the server sends 1, whereas tuwenShowGif,
     * showWebp and tuwenVideoUpload default to 1 and read true when absent.
     */
    @SerializedName("showGif")
    public int showGif = 0;
    @SerializedName("tuwenShowGif")
    public int tuwenShowGif = 1;

    // 控制图文上传webp的开关
    @SerializedName("showWebp")
    public int showWebp = 1;

    // 上传音乐文件的最大大小
    @SerializedName("maxMusicSize")
    public int maxMusicSize;

    // 音乐url
    @SerializedName("kuaiyin")
    public String kuaiyin;

    // 未登录也可以允许访问的url
    @SerializedName("kuaiyinUnLoginUrls")
    public List<String> kuaiyinUnLoginUrls;

    // 如果没有匹配就不能跳转
    @SerializedName("whiteUrls")
    public List<String> whiteUrls;

    // 照片打印
    @SerializedName("photoPrint")
    public String photoPrint;

    // 活动url
    @SerializedName("huodong")
    public String huodong;
    // 声音 url (读书)
    @SerializedName("readBook")
    public String readBook;
    // 订单
    @SerializedName("myOrder")
    public String myOrderUrl;
    // 消息
    @SerializedName("messageUrl")
    public String messageUrl;
    // intergral 积分
    @SerializedName("intergralUrl")
    public String integralUrl;
    // 积分 规则
    @SerializedName("intergralRuleUrl")
    public String integralRuleUrl;
    // 积分 记录
    @SerializedName("intergralRecodeUrl")
    public String integralRecodeUrl;

    // 优惠券
    @SerializedName("couponUrl")
    public String couponUrl;
    // 我的照片
    @SerializedName("myPhotosUrl")
    public String myPhotosUrl;
    // 地址管理
    @SerializedName("addressUrl")
    public String addressUrl;

    // 会员url
    @SerializedName("memberUrl")
    public String memberUrl;

    // 用户帮助手册
    @SerializedName("userHelpUrl")
    public String userHelpUrl;

    // 音乐上传
    @SerializedName("musicUploadUrl")
    public String musicUploadUrl;

    // 拼图url
    @SerializedName("puzzleUrl")
    public String puzzleUrl;

    // 是否开启客服
    @SerializedName("isOpenCustomerService")
    public int isOpenCustomerService;

    @SerializedName("privacyAlert")
    public String privacyAlert = "";


    /**
     * 导出的参数
     */
    @SerializedName("localExportParams")
    public ExportParams exportParams;


    // url 正则
    @SerializedName("urlRegex")
    public String urlRegex;

    @SerializedName("crfParams")
    public int crfParams = 30;

    // 广告策略
    @SerializedName("v425AdSwitch")
    public AdSwitch adSwitch ;

    // 是否显示开机广告
    @SerializedName("showSplashAd")
    public boolean showSplashAd;

    // 是否开启系统WebView
    @SerializedName("useSystemWebView")
    public boolean useSystemWebView = true;

    // 模板压缩图大小
    @SerializedName("compressWidth")
    public int compressWidth = 720;

    @SerializedName("compressHeight")
    public int compressHeight = 1280;

    @SerializedName("compressQuality")
    public int compressQuality = 200;

    @SerializedName("compressOptions")
    public int compressOptions =  30;

    // 反馈参数
    @SerializedName("feedbackPage")
    public NativePage feedbackPage;

    // 打印页面参数 （后台控制是否显示打印）
    @SerializedName("printPhotoPage")
    public NativePage printPhotoPage;

    // 我的订单
    @SerializedName("myOrderPage")
    public NativePage myOrderPage;

    // 优惠券页面
    @SerializedName("couponPage")
    public NativePage couponPage;

    // 客服页面
    @SerializedName("serviceUrl")
    public String serviceUrl;

    /**
     * Returns the server-sent object itself when present; otherwise it builds a new ExportParams
     * on every call, so changes made to a fallback result are not kept.
     */
    public ExportParams getExportParams()
    {
        if(exportParams != null)
        {
            return exportParams;
        }else
        {
            // 默认参数
            ExportParams params = new ExportParams();
            params.playSpeed = 2f;
            params.bitrateMode = "BITRATE_MODE_CQ";
            params.IFI = 3;
            params.bitRate = 1100 * 1000;
            return params;
        }
    }

    /**
     * 根据类型返回对应的链接
     *
     * 传递 type 字段表示链接类型
     */
    public String getUrl(int type) {
        // TYPE_FEEDBACK (20) and any unlisted code reach default and return null; a listed type
        // also yields null when its URL key was missing from the config.
        switch (type) {
            case TYPE_PRINT:
                return photoPrint;       // 照片打印
            case TYPE_HUODONG:
                return huodong;          // 活动
            case TYPE_READ_BOOK:
                return readBook;         // 读书
            case TYPE_ORDER:
                return myOrderUrl;       // 订单
            case TYPE_MESSAGE:
                return messageUrl;       // 消息
            case TYPE_INTEGRAL:
                return integralUrl;      // 积分
            case TYPE_COUPON:
                return couponUrl;        // 优惠券
            case TYPE_PHOTOS:
                return myPhotosUrl;      // 我的照片
            case TYPE_ADDRESS:
                return addressUrl;       // 地址管理
            case TYPE_KUAIYIN:
                return kuaiyin;          // 音乐
            case TYPE_MENBER:
                return memberUrl;
            case TYPE_USERHELP:
                return userHelpUrl;         // 用户帮助手册
            case TYPE_MUSIC_UPLOAD:
                return musicUploadUrl;     // 音乐上传
            case TYPE_PUZZLE:
                return puzzleUrl;           // 拼图
            default:
                return null;
        }
    }

    // 返回正则在字符串中的第一个匹配（忽略大小写），没有匹配时返回 null
    private static String getMatcher(String source, String regex) {
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(source);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }


    // 文本以该域名结尾，且域名前一个字符不属于主机名时返回 true
    private static boolean endsWithDomain(String text, String domain) {
        // Case-sensitive suffix test with a host-label boundary. Text "a.b.com" with domain
        // "b.com" gives i = 7 - 5 = 2, and the char before is '.', so true; text "ab.com" gives i
        // = 1 and char 'a', so false. A domain starting with '.' or equal to the whole text skips
        // the boundary check.
        if (!text.endsWith(domain)) {
            return false;
        }
        int i = text.length() - domain.length();
        if (i == 0 || domain.startsWith(".")) {
            return true;
        }
        char c = text.charAt(i - 1);
        return !(Character.isLetterOrDigit(c) || c == '-');
    }

    // 域名相同或为其子域名时返回 true
    private static boolean isHostInDomain(String host, String domain) {
        // A null host, as Uri.getHost gives for a URL without an authority, or an empty domain
        // never matches. Both sides are lower-cased with Locale.ROOT, so "M.B.com" matches "b.com"
        // through the ".b.com" suffix while "xb.com" does not. A domain written as ".b.com"
        // matches subdomains but not b.com itself.
        if (host == null || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            return h.endsWith(d);
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * 当前 http 地址和 settings 的接口是否匹配
     */
    public static boolean isWhiteUrl(String url) {
        // allowOpen sits outside the try so the catch can return it; every statement that can
        // throw runs while it is still false, so an exception always yields false.
        boolean allowOpen = false;

        // The cache is read on every call; a null result takes the host branch with an empty list,
        // so AppUrls.domains decides.
        AppConfig appConfig = PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class);
        try {
            if (appConfig == null || TextUtils.isEmpty(appConfig.urlRegex))  // 没有正则时按域名匹配
            {
                // When whiteUrls is non-null it is used as is, so the defaults below are added
                // into that same list object; otherwise they go into a new ArrayList.
                List<String> list = appConfig != null && appConfig.whiteUrls != null ? appConfig.whiteUrls : new ArrayList<String>();

                // 如果list为空，就使用默认的域名列表
                if (list.isEmpty()) {
                    for (String url2 : AppUrls.domains)
                        list.add(url2);
                }

                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                allowOpen = false;
                for (String tokens : list) {
                    if (isHostInDomain(host, tokens)) {
                        allowOpen = true;
                        break;
                    }
                }

                return allowOpen;
            } else {
                // 先用正则去匹配
                url = getMatcher(url, appConfig.urlRegex);
                // url now holds the first regex match or null. Entries match as suffixes of that
                // text at a host-label boundary, not by host, and a null whiteUrls throws and ends
                // in false.
                for (String tokens : appConfig.whiteUrls) {
                    // Example: match "img.b.com" with entries ["c.com", "b.com"] fails the first,
                    // passes the second and breaks with true; a null or empty match fails every
                    // entry, giving false.
                    if (!TextUtils.isEmpty(url) && endsWithDomain(url, tokens)) {
                        allowOpen = true;
                    } else {
                        allowOpen = false;
                    }
                    if (allowOpen) {
                        break;
                    }

                }
                return allowOpen;
            }
        } catch (Exception ex) {
            // Reached for failures such as PatternSyntaxException from urlRegex; the stack trace
            // is printed and the method returns instead of throwing.
            ex.printStackTrace();
            return allowOpen;
        }
    }



    /**
     * Each of these getters is true only for exactly 1; 2 or any other value reads as false.
     */
    public boolean isShowGif()
    {
        return showGif == 1;
    }

    public boolean isTuWenShowGif()
    {
        return tuwenShowGif ==1;
    }

    public boolean isShowWebp(){ return showWebp == 1;}

    public boolean isTuWenVideoShow(){return tuwenVideoUpload == 1;}

    public boolean isOpenCustomer()
    {
        return isOpenCustomerService == 1;
    }

    /**
     * True only for types 1 (KUAIYIN), 5 (ORDER) and 2 (PRINT); all three also need login per
     * needLogin.
     */
    public boolean needDefaultShare(int type)
    {
        return type == TYPE_KUAIYIN || type == TYPE_ORDER || type == TYPE_PRINT;
    }


    /**
     * 该类型的页面是否需要登录
     *
     * @return true:需要登录
     */
    public boolean needLogin(int type)
    {
        // Nine codes need login: 1, 2, 5, 6, 7, 8, 9, 10 and 11; codes 3, 4, 12, 13, 14 and 20 and
        // any unknown code return false.
        return type == TYPE_KUAIYIN || type == TYPE_ORDER || type == TYPE_PRINT
                || type == TYPE_MESSAGE || type == TYPE_INTEGRAL || type == TYPE_COUPON
                || type == TYPE_PHOTOS || type == TYPE_ADDRESS || type == TYPE_MENBER;
    }

    /**
     * 判断未登录打开连接是否为登录页面
     * @param url 链接地址
     * @return  true:需要跳转去登录  false:不需要，直接跳转
     */
    public boolean needLoginKuaiyin(String url)
    {
        if(kuaiyinUnLoginUrls == null || kuaiyinUnLoginUrls.size() == 0)
        {
            return true;
        }else
        {
            for(String str : kuaiyinUnLoginUrls)
            {
                if(url.contains(str))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Same codes as Album: recommendStatus or rewardStatus 1 shows and 2 hides. Any other value,
     * including the 0 the setters write for false, leaves both getters false.
     */
    public boolean isRecommend()
    {
        return recommendStatus == 1;
    }

    public boolean isRecommendGone()
    {
        return recommendStatus == 2;
    }

    public boolean isReward()
    {
        return rewardStatus == 1;
    }

    public boolean isRewardGone()
    {
        return rewardStatus == 2;
    }

    /**
     * The setters write only 1 or 0, so isRecommendGone and isRewardGone cannot become true
     * through them.
     */
    public void setRecommendStatus(boolean isShow){
        this.recommendStatus = isShow ? 1:0;
    }
    public void setRewardStatus(boolean isShow){
        this.rewardStatus = isShow ?1:0;
    }
    // 是否展示推荐位
    @SerializedName("recommendStatus")
    public int recommendStatus;
    // 是否展示奖励位
    @SerializedName("rewardStatus")
    public int rewardStatus;



}
