/*
 * Signed-in user's profile as sent by the server, with helpers that read its numeric flags as
 * booleans. refreshUserInfo copies the updatable fields from a fresh server response.
 * setBindAccount and setUnBindAccount change a third-party account and then ask UserSession to
 * save the user info. levelType selects both the per-level image limit and the badge drawables.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.constant.ThirdPlatform;
import com.soldalin.mpa.repository.UserSession;

import java.io.Serializable;
import java.util.Map;

public class UserInfo extends BaseInfo
{
    private static final long serialVersionUID = -3875937503010649415L;
    @SerializedName("uid")
    public String uid; // 用户ID，全局唯一
    @SerializedName("token")
    public String token;
    @SerializedName("tokenEndTime")
    public long tokenEndTime; //token有效期

    @SerializedName("phone")
    public String phone; // 手机号，为空则未绑定
    @SerializedName("openid")
    public String openId;
    @SerializedName("wechat")
    public Account wxAccount; // 微信账号
    @SerializedName("qq")
    public Account qqAccount; // qq账号
    @SerializedName("sina")
    public Account sinaAccount; // 新浪微博账号
    @SerializedName("unionID")
    public String unionID; // 用户微信方id，主要用于标记用户是从哪个第三方登录过来

    @SerializedName("sex")
    public int sex; //用户的性别 1-男，2-女 ，0-未知
    @SerializedName("nickname")
    public String nickname; // 昵称
    @SerializedName("wxNickname")
    public String wxNickname; // 微信昵称
    @SerializedName("avatar")
    public String avatar; // 头像

    @SerializedName("count")
    public int integralGet;//今日获取积分
    @SerializedName("intergralCount")
    public long integralCount;// 总积分

    @SerializedName("birthString")
    public String birth; // 生辰
    @SerializedName("isNewUser")
    public int isNewUser; //是否新用户-分享时使用
    @SerializedName("signStatus")
    public int signStatus; //用户签到状态
    @SerializedName("kuaiyin_uid")
    public String kyUId; //快影uid
    @SerializedName("levelType")
    public int levelType;

    @SerializedName("journal_ct")
    public String journalCt;

    @SerializedName("idNum")
    public String idNum; // 身份证号

    @SerializedName("vipHintText")
    public String vipHintText; // vip等级提示
    @SerializedName("vipHintStyle")
    public int vipHintStyle; // vip等级提示样式

    @SerializedName("levelName")
    public String levelName;

    /**
     * Keys are levelType values written as strings, as read by getImageCountLimit.
     */
    @SerializedName("videoImageCountLimit")
    public Map<String, Integer> videoImageCountLimit; // 不同类型用户图片照片数量限制

    //漫片编号id
    @SerializedName("sa_id")
    public String sa_id;

    @SerializedName("albumCommentSwitch")
    public int albumCommentSwitch;// 作品评论开关，1为开启

    @SerializedName("albumGoodSwitch")
    public int albumGoodSwitch;// 作品点赞开关，1为开启

    public boolean isBandPhone() {
        return !TextUtils.isEmpty(phone);
    }

    public int getImageCountLimit(){
        // The map is keyed by levelType as a string, so levelType 2 with {"2": 30} gives 30. The
        // lookup runs twice, first to check for null before the value is unboxed.
        if(videoImageCountLimit != null && videoImageCountLimit.get(String.valueOf(levelType)) != null) {
            return videoImageCountLimit.get(String.valueOf(levelType));
        }
        // 15 is used when the server sends no limit map, or none for the user's level.
        return 15;
    }

    public boolean isBandQQ() {
        return qqAccount != null && qqAccount.isBand();
    }

    public boolean isBandSina() {
        return sinaAccount != null && sinaAccount.isBand();
    }

    public boolean isBandWx() {
        return wxAccount != null && wxAccount.isBand();
    }

    public boolean isHasSign() {
        return signStatus == 1;
    }
    public boolean isHighLight() {
        return vipHintStyle == 1;
    }
    public boolean isNewUser() {
        return isNewUser == 1;
    }

    public boolean isOpenAlbumCommentSwitch() {
        return albumCommentSwitch == 1;
    }

    public boolean isOpenAlbumGoodSwitch() {
        return albumGoodSwitch == 1;
    }

    public boolean isTokenTimeout() {
        // tokenEndTime is in seconds, and 0 means no expiry. The token counts as timed out only 30
        // minutes after its end. With tokenEndTime 1000 the end is 1,000,000 ms, and the result
        // turns true from 2,800,000 ms on.
        return tokenEndTime != 0 && tokenEndTime * 1000 <= System.currentTimeMillis() - 30 * 60 * 1000;
    }

    /**
     * levelType 0, 1 and 2 are the normal, middle and senior tiers tested by these three methods.
     */
    public boolean isVipMiddle() {
        return levelType == 1;
    }

    public boolean isVipNormal() {
        return levelType == 0;
    }

    public boolean isVipSenior() {
        return levelType == 2;
    }

    /**
     * Requires data and data.data to be non-null. Copies the profile, level, account and switch
     * fields. uid, token, tokenEndTime, openId, unionID, wxNickname, integralGet, isNewUser and
     * kyUId keep their current values, so a refresh leaves the stored token and its end time
     * unchanged.
     */
    public void refreshUserInfo(Response<UserInfo> data) {
        integralCount = data.data.integralCount;
        signStatus = data.data.signStatus;
        nickname = data.data.nickname;
        avatar = data.data.avatar;
        birth = data.data.birth;
        sex = data.data.sex;
        phone = data.data.phone;
        levelType = data.data.levelType;
        levelName = data.data.levelName;
        videoImageCountLimit = data.data.videoImageCountLimit;
        wxAccount = data.data.wxAccount;
        qqAccount = data.data.qqAccount;
        sinaAccount = data.data.sinaAccount;
        idNum = data.data.idNum;
        vipHintText = data.data.vipHintText;
        vipHintStyle = data.data.vipHintStyle;
        albumCommentSwitch = data.data.albumCommentSwitch;
        albumGoodSwitch = data.data.albumGoodSwitch;
        journalCt = data.data.journalCt;
        sa_id = data.data.sa_id;
    }

    /**
     * Third-party account entry whose isBand method is true for any nonzero isBand value;
     * setUnBindAccount stores one with 0 and a null name.
     */
    public static class Account implements Serializable {
        @SerializedName("isBand")
        public int isBand;
        @SerializedName("name")
        public String name;

        public Account(int isBand, String name){
            this.isBand = isBand;
            this.name = name;
        }

        public boolean isBand() {
            return isBand != 0;
        }

    }

    public void setBindAccount(String type, Account info) {
        // A type matching none of QQ, WECHAT or SINA changes no account, but the save below still
        // runs.
        if(TextUtils.equals(type, ThirdPlatform.QQ.getValue())) {
            qqAccount = info;
        }else if(TextUtils.equals(type, ThirdPlatform.WECHAT.getValue())) {
            wxAccount = info;
        }else if(TextUtils.equals(type, ThirdPlatform.SINA.getValue())) {
            sinaAccount = info;
        }
        UserSession.getInstance().saveUserInfo();
    }

    public void setUnBindAccount(String type) {
        // Each branch stores an unbound Account instead of null, so isBandQQ and the others read
        // false through isBand; an unknown type saves nothing.
        if(TextUtils.equals(type, ThirdPlatform.QQ.getValue())) {
            qqAccount = new Account(0 , null);
            UserSession.getInstance().saveUserInfo();
        }else if(TextUtils.equals(type, ThirdPlatform.WECHAT.getValue())) {
            wxAccount = new Account(0 , null);
            UserSession.getInstance().saveUserInfo();
        }else if(TextUtils.equals(type, ThirdPlatform.SINA.getValue())) {
            sinaAccount = new Account(0 ,null);
            UserSession.getInstance().saveUserInfo();
        }
    }
    /**
     * Values of the sex field.
     */
    public static final int UNKNOWN = 0;
    /**
     * 男
     */
    public static final int MAN = 1;
    /**
     * 女
     */
    public static final int WOMAN = 2;

    public int getUserLevelImage(){
        // levelType 0 gives the normal badge and 1 the middle one; any other value, not just 2,
        // gives the senior one.
        return isVipNormal() ? R.drawable.ic_member_normal :  isVipMiddle() ?  R.drawable.ic_member_middle : R.drawable.ic_member_senior;
    }

    public int getUserLevelImageRound(){
        // Same level mapping as getUserLevelImage, for the round badge drawables.
        return isVipNormal() ?   R.drawable.ic_round_normal :  isVipMiddle() ?  R.drawable.ic_round_middle : R.drawable.ic_round_senior;
    }
}
