package com.soldalin.mpa.app;

import com.soldalin.mpa.repository.UserSession;

/**
 * The older version's signed-in user; its token and open id are the session's.
 */
public class UserInfo {

	public static String MYUID = "";
	public static String NICNAME = "";
	public static String USERICON = "";
	public static String TOKEN = "";
	public static String OPENID = "";

	public static String getToken() {
		String token = UserSession.getToken();
		return token == null || token.isEmpty() ? TOKEN : token;
	}
}
