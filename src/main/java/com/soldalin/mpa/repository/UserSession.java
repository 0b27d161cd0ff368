package com.soldalin.mpa.repository;

import android.text.TextUtils;

import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.util.PreferenceCache;

/**
 * The signed-in user, kept in memory and in PreferenceCache under "key-user".
 * The static fields are the older screens' view of the same session, filled by those screens.
 */
public final class UserSession {
    private static final String KEY_USER = "key-user";

    private static volatile UserSession instance;

    public static String userId = "";
    public static String token = "";
    public static String loginToken = "";
    public static String userToken = "";
    public static String userPhone = "";
    public static String userName = "";
    public static String nickname = "";
    public static String avatar = "";
    public static String unionId = "";
    public static String extra = "";

    private UserInfo userInfo;

    private UserSession() {
        userInfo = PreferenceCache.getInstance().getObject(KEY_USER, UserInfo.class);
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isLoggedIn() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.token);
    }

    /**
     * A failed or empty login response leaves the session as it was.
     */
    public void saveLoginResponse(Response<UserInfo> response) {
        if (response != null && response.isSuccess() && response.data != null) {
            userInfo = response.data;
            saveUserInfo();
        }
    }

    /**
     * Refreshes the profile fields of the stored user from a user-data response; token and ids
     * stay as the login gave them.
     */
    public void saveUserInfo(Response<UserInfo> response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            return;
        }
        if (userInfo == null) {
            userInfo = response.data;
        } else {
            userInfo.refreshUserInfo(response);
        }
        saveUserInfo();
    }

    public void saveUserInfo() {
        PreferenceCache.getInstance().putObject(KEY_USER, userInfo);
    }

    public void setVipLevel(int levelType, String levelName) {
        if (userInfo != null) {
            userInfo.levelType = levelType;
            userInfo.levelName = levelName;
            saveUserInfo();
        }
    }

    public static String getToken() {
        UserInfo user = getInstance().getUserInfo();
        return user != null && !TextUtils.isEmpty(user.token) ? user.token : token;
    }

    public static String getOpenId() {
        UserInfo user = getInstance().getUserInfo();
        return user != null ? user.openId : null;
    }

    public static void logout() {
        getInstance().userInfo = null;
        getInstance().saveUserInfo();
        userId = token = loginToken = userToken = userPhone = userName = nickname = avatar = unionId = extra = "";
    }
}
