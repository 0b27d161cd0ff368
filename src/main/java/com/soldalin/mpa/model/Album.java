/*
 * Gson-mapped album record that adds display type, author, video, image-text and status fields to
 * AlbumBase. Small getters turn integer codes into booleans, and getDownFileName derives a
 * download file name from the inherited name.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.common.file.FileNameUtil;
import com.soldalin.mpa.model.tuwen.ImageTextModel;
import com.soldalin.mpa.model.web.NativePage;

import java.util.List;

/**
 * 相册信息单独提出来
 *
 */
public class Album extends AlbumBase
{

    private static final long serialVersionUID = 6953137165562177634L;


    // 新手引导跳转的图片张数
    @SerializedName("imgCount")
    public int imgCount;

    // 首页展示播放样式
    public static final int MUSIC = 0, VIDEO = 1, TUWEN = 3;
    // 相册的类型
    @SerializedName("type")
    public int type;

    // 相册消息, 首页弹窗
    @SerializedName("dialog")
    public DialogText dialogText;

    // 是否有高级编辑
    @SerializedName("seniorEditUrl")
    public String seniorEditUrl;

    @SerializedName("coverUrl")
    public String coverUrl;

    @SerializedName("seniorPreviewUrl")
    public String seniorPreviewUrl;

    @SerializedName("seniorDesc")
    public String seniorDesc;

    // 时间撮
    @SerializedName("time")
    public long time;
    // 昵称
    @SerializedName("nickname")
    public String nickname;
    // 头像
    @SerializedName("avatar")
    public String avatar;
    // 视频下载 （只有视频相册的时候才有）
    @SerializedName("videoUrl")
    public String videoUrl;

    @SerializedName("videoDetailUrl")
    public String videoDetailUrl;
    // 图文相册内容
    @SerializedName("tuwenData")
    public List<ImageTextModel> tuwenData;
    // 图文动态相册
    @SerializedName("tuwenUrl")
    public String tuwenUrl;
    // 是否免费导出（只判断当前相册)
    @SerializedName("canExport")
    private int canExport;
    // 视频时长
    @SerializedName("videoTime")
    public long videoTime;
    // 浏览量
    @SerializedName("browseCount")
    public int browseCount;

    // 高级背景的描述
    @SerializedName("desc")
    public String desc;

    // 高级背景的描述 图片（只有当为图文的时候才有）
    @SerializedName("seniorImages")
    public List<SeniorImage> seniorImages;

    // 广告跳转页面
    @SerializedName("jumpPage")
    public NativePage page;

    //播放状态(true为播放状态)
    @SerializedName("playStatus")
    public boolean playStatus;

    // 推荐的状态，是否推荐展示相册
    @SerializedName("recommendStatus")
    public int recommendStatus;

    // 奖励的状态
    @SerializedName("rewardStatus")
    public int rewardStatus;

    /**
     * recommendStatus is read as three states: 1 shows and 2 hides. Any other value, including 0
     * from setRecommendStatus(false) or a missing JSON key, makes both isRecommend and
     * isRecommendGone false.
     */
    public boolean isRecommendGone()
    {
        return recommendStatus == 2;
    }

    public boolean isRecommend()
    {
        return recommendStatus == 1;
    }

    /**
     * rewardStatus follows the same codes: 1 for isReward, 2 for isRewardGone, and any other value
     * is false for both.
     */
    public boolean isReward()
    {
        return rewardStatus == 1;
    }

    public boolean isRewardGone()
    {
        return rewardStatus == 2;
    }

    /**
     * Writes only 1 or 0, so after this call isRecommendGone is false whichever flag is passed;
     * the same holds for setRewardStatus and isRewardGone.
     */
    public void setRecommendStatus(boolean recommendStatus)
    {
        this.recommendStatus = recommendStatus ? 1 : 0;
    }

    public void setRewardStatus(boolean rewardStatus)
    {
        this.rewardStatus = rewardStatus ? 1 : 0;
    }

    public void setPlayStatus(boolean playStatus)
    {
        this.playStatus = playStatus;
    }

    // 是否为图文广告
    public boolean isImageTextAD()
    {
        // Code 100 is checked as a literal and lies outside MUSIC, VIDEO and TUWEN, so an
        // image-text ad is never also reported as video or tuwen.
        return type == 100;
    }

    public boolean isVideo(){
        return type == VIDEO;
    }

    public boolean isTuwen(){
        return type == TUWEN;
    }

    /**
     * 相册是否可以免费导出
     */
    public boolean canExport()
    {
        return canExport == 1;
    }

    /**
     * Starts from the inherited name so that, if FileNameUtil.toFileName throws, the stack trace
     * is printed and the raw name is returned unchanged.
     */
    public String getDownFileName()
    {
        String name = this.name;
        try
        {
            name = FileNameUtil.toFileName(name);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return name;
    }
}
