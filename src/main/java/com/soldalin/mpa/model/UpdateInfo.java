/*
 * Update check result holding a hot fix download, an app Version and a red-dot flag. Version
 * extends DownloadInfo, so it carries md5, url and fixVer plus its own flags. It tracks download
 * progress in status and percent, which change through its setters.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo extends BaseInfo
{
	private static final long serialVersionUID = -6370521482324309148L;
    @SerializedName("hotFix")
	
    public DownloadInfo hotFix;
    @SerializedName("version")
    public Version version;

	@SerializedName("showRedDot")
	private int showRedDot;

	/**
	 * Only a value of exactly 1 shows the dot.
	 */
	public boolean needShowRedDot() {
		return (showRedDot == 1);
	}

	public static class DownloadInfo extends BaseInfo
	{
		private static final long	serialVersionUID	= -6720487394101857989L;
        @SerializedName("md5")
        public String md5;
        @SerializedName("url")
        public String downUrl;
        @SerializedName("fixVer")
		public String	fixVer;

	}

	/**
	 * 升级信息
	 */
	public static class Version extends DownloadInfo
	{
		private static final int INIT = 0;
		private static final int DOING = 1;
		private static final int DONE = 2;
		private static final long serialVersionUID = 1607954850019137625L;
		/** 强制更新 */
        @SerializedName("forceUpdate")
        public int forceUpdate;
		@SerializedName("needWifi")
		public int needWifi;
        @SerializedName("infoCode")
        public String infoCode;
		/**
		 * Starts at INIT; isStatus compares by identity, which is exact for enum constants.
		 */
		public DownloadStatus status = DownloadStatus.INIT;
		public long  percent;
        @SerializedName("title")
        public String title;
        @SerializedName("confirmText")
        public String confirmText;// 确认文字
        @SerializedName("cancelText")
        public String cancelText;// 取消文字

		/**
		 * 是否强制更新
		 */
		public boolean isForce() {
			return forceUpdate == 1;
		}

		/**
		 * 当前状态是否是此状态
		 */
		public boolean isStatus(final DownloadStatus states) {
			return status == states;
		}

		/**
		 * 是否wifi下更新
		 */
		public boolean needWifi() {
			// Unlike isForce, which needs exactly 1, this returns true for any nonzero needWifi.
			return needWifi != 0;
		}

		public void setPercent(long percent) {
			this.percent = percent;
		}

		/**
		 * 设置状态
		 */
		public void setStatus(final DownloadStatus status) {
			this.status = status;
		}
	}

	/**
	 * 下载状态
	 */
	public enum DownloadStatus
	{
		INIT, DOING, DONE
	}
}
