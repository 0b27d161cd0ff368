/*
 * Model for a downloadable theme, filled by Gson from JSON. The JSON carries the theme's identity,
 * cover and preview links, the zip download with its MD5 and password, version and platform
 * limits, and its render size and fps. themeId drives every file location: FileUtils builds the
 * zip and temp file under the theme data path and the unpacked folder under the unzip path.
 * isExistsAndDel and isExistsAndDel2 check the downloaded zip against dataMd5, delete it on a
 * mismatch, and record the result through setResourceExist, which also clears the download
 * progress. Transient fields hold UI and download state, so Gson and Java serialization both skip
 * them.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.FileUtils;

import java.io.File;
import java.io.Serializable;

public class BaseTheme implements Serializable, Cloneable {

    /**
     * canShow also compares maxVersionCode with PLATFORM_ALL, so a maxVersionCode of 0 means there
     * is no upper version limit.
     */
    private static final int PLATFORM_ALL = 0;
    private static final int PLATFORM_ANDROID = 2;

    /**
     * These are the values for the shape field; no method in this class reads shape.
     */
    public static final int SHAPE_OLD = 0;
    public static final int SHAPE_VER = 1;
    public static final int SHAPE_HOR = 2;
    public static final int SHAPE_SQUARE = 3;

    @SerializedName("id")
    public String dataBaseId;
    /**
     * The JSON "nickname" becomes themeId, while the JSON "id" goes to dataBaseId; getId, equals
     * and every path builder use themeId.
     */
    @SerializedName("nickname")
    public String themeId;
    @SerializedName("name")
    public String name;
    @SerializedName("version")
    public int version;
    @SerializedName("descTitle")
    public String descTitle;
    @SerializedName("descCount")
    public String descCount;
    @SerializedName("descText")
    public String descText;
    @SerializedName("cover")
    public String cover;
    @SerializedName("previewCover")
    public String previewCover;
    @SerializedName("previewUrl")
    public String previewUrl;
    @SerializedName("clipUrl")
    public String clipUrl;

    @SerializedName("dataUrl")
    public String dataUrl;
    @SerializedName("dataMd5")
    public String dataMd5;
    @SerializedName("dataPwd")
    public String dataPwd;
    @SerializedName("isDefaultTheme")
    public boolean isDefaultTheme;           //是否是默认主题
    @SerializedName("isEncrypt")
    public int isEncrypt;              //是否进行加密  1表示加密  其他表示不加密
    /**
     * A value of -1 means no download is running; isDownloading tests for it and setResourceExist
     * resets it.
     */
    public transient int downloadPercent = -1;
    public transient boolean isDefaultSelect;             //是否为第一个默认主题
    public transient boolean isSelect;                    //是否被选中
    public transient boolean jumpRightNow;                 //是否要立即跳转
    /**
     * Unlike the flags above this field is not transient, so it is kept when the object is
     * serialized; isExistsAndDel and isExistsAndDel2 write it through setResourceExist.
     */
    public boolean isResourceExist;
    @SerializedName("minVersionCode")
    public int minVersionCode;                      //最低的支持版本号
    @SerializedName("maxVersionCode")
    public int maxVersionCode;                      //最高的支持版本号

    @SerializedName("platform")
    public int platform;                          // 0表示所有平台通用  2表示只支持Android

    /**
     * With the default 848 by 480, isHorizontal and isWideScreen both return true.
     */
    @SerializedName("width")
    public float width = 848.0f;
    @SerializedName("height")
    public float height = 480.0f;
    @SerializedName("fps")
    public int fps = 24;
    @SerializedName("zipCharset")
    public String zipCharset = "UTF-8";
    @SerializedName("describe")
    public String describe;
    @SerializedName("shape")
    public int shape;                  // 0 表示竖和横  1 表示竖屏  2  表示横屏  3 方形

    public BaseTheme() {
    }

    /**
     * Example: maxVersionCode 0 or 15 with platform 2 passes; maxVersionCode 10 fails because 11
     * is larger, and platform 1 fails the platform test.
     */
    public boolean canShow() {
        return (maxVersionCode == PLATFORM_ALL || 11 <= maxVersionCode) && (platform == PLATFORM_ALL || platform == PLATFORM_ANDROID);
    }

    /**
     * This passes null instead of themeId, so it removes whatever directory FileUtils returns for
     * null rather than this theme's own folder.
     */
    public void deleteAllResourcePath() {
        FileUtils.deleteRecursive(new File(FileUtils.getThemeDataV2UnzipPath(null)));
    }

    /**
     * This removes both the zip and the unpacked folder with no MD5 check; the .tmp file is left
     * alone.
     */
    public void deleteDataForce() {
        FileUtils.deleteRecursive(new File(getResourceZipFilePath()));
        FileUtils.deleteRecursive(new File(getResourcePath()));
    }

    /**
     * This is true only when o is a VideoTheme whose getId equals this themeId; a null themeId
     * never matches.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof VideoTheme)) {
            return false;
        }
        return themeId != null && themeId.equals(((VideoTheme) o).getId());
    }

    public String getCover() {
        return cover;
    }

    public String getDataBaseId() {
        return dataBaseId;
    }

    public String getDataMd5() {
        return dataMd5;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDragonFolder() {
        return getResourcePath("dragon");
    }

    /**
     * A null, empty or "0" dataPwd gives the fixed default string; any other value is appended to
     * the fixed prefix.
     */
    public String getEncryptPwd() {
        if (TextUtils.isEmpty(dataPwd) || "0".equals(dataPwd)) {
            return "YOUR_DEFAULT_PASSWORD";
        }
        return "YOUR_PASSWORD_PREFIX" + dataPwd;
    }

    public int getFps() {
        return fps;
    }

    public String getId() {
        return themeId;
    }

    public String getName() {
        return name;
    }

    public String getResourcePath() {
        return FileUtils.getThemeDataV2UnzipPath(themeId);
    }

    /**
     * The sub-path is joined under this theme's unzip folder with the platform separator;
     * getDragonFolder uses "dragon".
     */
    public String getResourcePath(String path) {
        return FileUtils.getThemeDataV2UnzipPath(themeId + File.separator + path);
    }

    /**
     * The zip and temp files share the themeId base name in one directory, for example "abc.zip"
     * and "abc.tmp".
     */
    public String getResourceZipFilePath() {
        return FileUtils.getThemeDataV2Path(themeId + ".zip");
    }

    public String getResourceZipTempFilePath() {
        return FileUtils.getThemeDataV2Path(themeId + ".tmp");
    }

    /**
     * A null or empty charset from JSON falls back to UTF-8.
     */
    public String getZipCharset() {
        return !TextUtils.isEmpty(zipCharset) ? zipCharset : "UTF-8";
    }

    public boolean isDefaultTheme() {
        return isDefaultTheme;
    }

    /**
     * Any value other than -1, including 0 and 100, counts as downloading.
     */
    public boolean isDownloading() {
        return downloadPercent != -1;
    }

    /**
     * 判断是否需要进行加密
     */
    public boolean isEncrypt() {
        // Only 1 means encrypted; 0, 2 or any other value does not.
        return isEncrypt == 1;
    }

    /**
     * The result is true if either the zip or the unpacked folder exists. If dataMd5 is empty, the
     * MD5 check is skipped. Example: a zip with a wrong MD5 plus an existing folder means the zip
     * is deleted, but the method still returns true.
     */
    public boolean isExistsAndDel() {
        File file = new File(getResourceZipFilePath());
        File filePath = new File(getResourcePath());
        boolean fileExists = file.exists();
        boolean pathExists = filePath.exists();
        if (fileExists && !TextUtils.isEmpty(getDataMd5())) {
            if (!ChannelUtils.checkMd5(file, getDataMd5())) {
                FileUtils.deleteRecursive(file);
            }
        }

        // file.exists() is read again because the MD5 check above may have just deleted the zip.
        boolean exist = file.exists() || pathExists;
        setResourceExist(exist);
        return exist;
    }

    /**
     * This is stricter than isExistsAndDel: only a zip that is present and passes the MD5 check
     * counts. When the zip is missing or was just deleted, the unpacked folder is removed too, so
     * no folder is left without its zip.
     */
    public boolean isExistsAndDel2() {
        File file = new File(getResourceZipFilePath());
        if (file.exists() && !TextUtils.isEmpty(getDataMd5())) {
            if (!ChannelUtils.checkMd5(file, getDataMd5())) {
                FileUtils.deleteRecursive(file);
            }
        }
        if (!file.exists()) {
            FileUtils.deleteRecursive(new File(getResourcePath()));
        }
        boolean exist = file.exists();
        setResourceExist(exist);
        return exist;
    }

    public boolean isHorizontal() {
        return width > height;
    }

    public boolean isResourceExist() {
        return isResourceExist;
    }

    /**
     * Example: minVersionCode 12 returns false even if canShow passes, because 12 is greater than
     * 11.
     */
    public boolean isSupportVersion() {
        return minVersionCode <= 11 && canShow();
    }

    public boolean isWideScreen() {
        return width > height;
    }

    public BaseTheme setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Recording existence always ends download tracking, so isDownloading becomes false. The
     * method returns this so calls can be chained.
     */
    public BaseTheme setResourceExist(boolean isResourceExist) {
        downloadPercent = -1;
        this.isResourceExist = isResourceExist;
        return this;
    }

    /**
     * Object.clone copies the fields shallowly; the cast assumes the runtime object is a
     * VideoTheme. On CloneNotSupportedException the stack trace is printed and null is returned.
     */
    @Override
    public VideoTheme clone() {
        try {
            return (VideoTheme) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
