/*
 * Gson model for the VIP page: membership levels, the user's current level type, texts, links,
 * agreement URLs and share data. getLevelPosition finds where the current levelType sits in
 * levelList, and getLevel fetches a level by position with bounds checks, so the two can be
 * chained without index errors.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.ShareInfo;

import java.util.List;

public class VipData {
    @SerializedName("levelList")
    public List<Level> levelList;

    @SerializedName("levelName")
    public String levelName;

    @SerializedName("levelType")
    public int levelType;

    @SerializedName("levelTime")
    public String levelTime;

    @SerializedName("payButtonText")
    public String payButtonText;

    @SerializedName("preferentialHint")
    public String preferentialHint;

    @SerializedName("activityUrl")
    public String activityUrl;

    @SerializedName("activityCoverUrl")
    public String activityCoverUrl;

    @SerializedName("vipDescUrl")
    public String vipDescUrl;

    @SerializedName("instructionHtml")
    public String instructionHtml;

    //服务协议
    @SerializedName("urls")
    public List<ProtectUrl> urls;

    @SerializedName("weixinNumber")
    public String weixinNumber;

    @SerializedName("share")
    public ShareInfo share;

    @SerializedName("htmlData")
    public String htmlData;

    @SerializedName("qqNumber")
    public String qqNumber;



    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing VipData.
     */
    public class Level extends BaseInfo{
        @SerializedName("levelName")
        public String levelName;

        @SerializedName("levelType")
        public int levelType;

        @SerializedName("list")
        public List<LevelInfo> infos;
    }

    public class LevelInfo extends BaseInfo{
        @SerializedName("desc")
        public String desc;

        @SerializedName("imgUrl")
        public String imgUrl;

        @SerializedName("style")
        public int style;

        @SerializedName("descStyle")
        public String descStyle;

        /**
         * True only for style 1; every other value counts as not light.
         */
        public boolean isLight() {
            return style == 1;
        }
    }

    public class ProtectUrl extends BaseInfo{
        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;
    }

    /**
     * Returns the index of the first level whose levelType equals this.levelType; a null or empty
     * list, or no match, gives 0. Example: types [1, 3, 5] with levelType 3 gives 1, with
     * levelType 4 gives 0.
     */
    public int getLevelPosition() {
        int position = 0;
        if (levelList == null || levelList.isEmpty()) {
            return position;
        }
        for (int i = 0; i < levelList.size() ; i++) {
            Level level = levelList.get(i);
            if (level.levelType == this.levelType) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns null for a null list or a position outside 0..size-1 instead of throwing.
     */
    public Level getLevel(int position) {
        if (levelList == null
                || position < 0
                || position >= levelList.size()) {
            return null;
        }
        return levelList.get(position);
    }
}
