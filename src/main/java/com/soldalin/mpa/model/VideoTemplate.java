/*
 * Describes a template parsed by Gson, holding a list of VideoTheme variants plus version,
 * platform, VIP, share and description metadata. canShow and isSupportVersion filter templates
 * against the constant 11 and the platform codes, while the index fields pick the default,
 * vertical and horizontal themes out of videoThemes. isLock combines the server VIP flag with the
 * logged-in user's session and a per-user, per-template timestamp kept in PreferenceCache. clone
 * deep-copies the theme list, and equality and hashing go by id only.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.model.web.ShareInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoTemplate implements Serializable, Cloneable {
    private static final int PLATFORM_ALL = 0;//全部平台
    private static final int PLATFORM_ANDROID = 2;//Android

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("cover")
    public String cover;

    @SerializedName("describe")
    public String describe;

    @SerializedName("items")
    public ArrayList<VideoTheme> videoThemes;

    @SerializedName("minVersionCode")
    public int minVersionCode;

    @SerializedName("maxVersionCode")
    public int maxVersionCode;

    @SerializedName("platform")
    public int platform;

    /**
     * Index into videoThemes; getDefVideoTheme writes it back to 0 when it is out of range.
     */
    @SerializedName("defIndex")
    public int defIndex;

    @SerializedName("verIndex")
    public int verIndex;

    @SerializedName("horIndex")
    public int horIndex;

    @SerializedName("fontDownloadUrl")
    public String fontDownloadUrl = "http://sf2.cdn.example/app-31/assets/online/fonts/";//字体下载前缀

    /**
     * A value of 1 lets isLock report the template as locked; setUnlock sets it to 0 on this
     * instance only.
     */
    @SerializedName("isVip")
    private int isVip;

    @SerializedName("share")
    public ShareInfo share;

    @SerializedName("descCount")
    public String descCount;
    
    @SerializedName("descSize")
    public String descSize;

    @SerializedName("descTitle")
    public String descTitle;

    @SerializedName("descText")
    public String descText;

    private boolean isVideo;

    /**
     * A maxVersionCode of 0 or at least 11 passes, then only platform 0 or 2 is accepted; e.g.
     * maxVersionCode 10 returns false whatever the platform.
     */
    public boolean canShow() {
        if (maxVersionCode == 0 || 11 <= maxVersionCode) { //maxVersionCode为0表示所有版本
            return platform == PLATFORM_ALL || platform == PLATFORM_ANDROID;
        } else {
            return false;
        }
    }

    public VideoTheme getDefVideoTheme() {
        // Precondition: videoThemes must be non-null and non-empty, since index 0 is read after
        // the reset.
        if (defIndex >= videoThemes.size()) {
            defIndex = 0;
        }
        return videoThemes.get(defIndex);
    }

    public boolean isSupportVersion() {
        return 11 >= minVersionCode && canShow();
    }

    public boolean isLock() {
        long currentTime = System.currentTimeMillis();
        if (UserSession.getInstance().isLoggedIn()) {
            // Keyed by uid followed by the template id, so each user keeps a separate timestamp
            // per template.
            long vipTime = PreferenceCache.getInstance().getLong("theme_time" + UserSession.getInstance().getUserInfo().uid + id);
            // Adds one day in milliseconds (1000*3600*24 = 86,400,000), computed as an int before
            // it is widened to long.
            long newTime = vipTime + 1000 * 3600 * 24;
            // Locked only when the user is a normal VIP, more than a day has passed since the
            // stored time, and isVip is 1.
            return UserSession.getInstance().getUserInfo().isVipNormal() && currentTime > newTime && isVip == 1;
        } else {
            // For a logged-out user every template with isVip 1 is reported as locked.
            return currentTime > 0 && isVip == 1;
        }
    }

    public void setUnlock() {
        isVip = 0;
    }

    public VideoTheme getVerVideoTheme() {
        // Returns the theme at verIndex only when its shape is 1; any other shape or an
        // out-of-range index gives null.
        if (videoThemes != null && verIndex < videoThemes.size() && videoThemes.get(verIndex).shape == 1) {
            return videoThemes.get(verIndex);
        }
        return null;
    }

    public VideoTheme getHorVideoTheme() {
        // Same check as getVerVideoTheme but with horIndex and shape 2.
        if (videoThemes != null && horIndex < videoThemes.size() && videoThemes.get(horIndex).shape == 2) {
            return videoThemes.get(horIndex);
        }
        return null;
    }

    public boolean hasVerHorTheme() {
        // True only when the list has at least two entries and both indexed themes carry their
        // expected shapes.
        return videoThemes != null && videoThemes.size() > 1 && getVerVideoTheme() != null && getHorVideoTheme() != null;
    }

    @Override
    public VideoTemplate clone() {
        try {
            // super.clone copies fields shallowly, so the theme list is rebuilt with cloned themes
            // to keep edits on the copy away from the original; share and other references stay
            // shared.
            VideoTemplate videoTemplate = (VideoTemplate) super.clone();
            if (videoThemes != null) {
                videoTemplate.videoThemes = new ArrayList<>();
                for (VideoTheme videoTheme : videoThemes) {
                    videoTemplate.videoThemes.add(videoTheme.clone());
                }
            }
            return videoTemplate;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when this id is non-null and matches the other template's id; a template with
        // a null id equals nothing, not even itself.
        if (o == null || !(o instanceof VideoTemplate) || id == null || !id.equals(((VideoTemplate) o).id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when id is null, matching equals, which never treats
        // null-id templates as equal.
        return id != null ? id.hashCode() : super.hashCode();
    }

    public void setVideoAd(boolean videoAd) {
        this.isVideo = videoAd;
    }

    public boolean videoAdHandle() {
        // True when the template is marked as video-ad gated and ConfigRepository reports the ad
        // for this id as not yet watched.
        return isVideo && ConfigRepository.getInstance().isAdNotWatched(id);
    }

    public boolean videoAdView() {
        return isVideo;
    }
}
