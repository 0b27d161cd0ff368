/*
 * Holds server addresses, the network timeout and user preference key names as static fields.
 */
package com.soldalin.mpa.app;

/**
 * The older version's server addresses and preference keys.
 */
public class Globle {

	/**
	 * The addresses are plain static fields that can be reassigned at run time; AppConfig copies
	 * Url only once, when it loads.
	 */
	public static String Url = "https://www.photoalbum.example";
	public static String DynamicUrl = "https://www.photoalbum.example";
	public static String DynamicShareUrl = "http://www.photoalbum.example";
	public static String UrlDownload = "http://www.photoalbum.example/download/";
	public static String CARDFILEDIR = AppConfig.ROOT_DIR;
	public static int TimteOut = 15000;

	public static final String UID = "uid";
	public static final String UNIONID = "unionid";
	public static final String OPENID = "openid";
	public static final String UNICKNAME = "unickname";
	public static final String UICON = "uicon";
}
