/*
 * Holds storage paths, the server address and preference key names as constants. Several values
 * appear under two or three names; for example tokenKey, KEY_USER_TOKEN and PREF_TOKEN are the
 * same string.
 */
package com.soldalin.mpa.app;

import android.os.Environment;

/**
 * The older version's paths, server address and preference keys (not model.AppConfig).
 */
public class AppConfig {

	/**
	 * Evaluated once, when the class is first loaded, so the external storage path is read at that
	 * moment.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mpa";
	public static final String rootDir = ROOT_DIR;
	public static final String dbDirPath = ROOT_DIR + "/db";

	/**
	 * Copied from Globle.Url at class load, so a later change to that non-final field does not
	 * reach baseUrl or BASE_URL.
	 */
	public static final String baseUrl = Globle.Url;
	public static final String BASE_URL = baseUrl;

	public static final String tokenKey = "token";
	public static final String KEY_USER_TOKEN = tokenKey;
	public static final String userIdKey = "userId";
	public static final String KEY_USER_ID = userIdKey;
	public static final String phoneKey = "phone";
	public static final String KEY_USER_NAME = "userName";
	public static final String nicknameKey = "nickname";
	public static final String avatarKey = "avatar";

	public static final String PREF_APP_VERSION = "appVersion";
	public static final String PREF_TOKEN = tokenKey;
	public static final String PREF_OPEN_ID = "openId";
	public static final String PREF_EXTRA = "extra";
	public static final String PREF_NICKNAME = nicknameKey;
	public static final String PREF_AVATAR = avatarKey;
}
