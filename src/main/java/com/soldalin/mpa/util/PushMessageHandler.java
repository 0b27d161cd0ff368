package com.soldalin.mpa.util;

import android.app.Activity;
import android.text.TextUtils;

import com.soldalin.mpa.model.PushMessage;
import com.soldalin.mpa.repository.PushMessageHolder;
import com.soldalin.mpa.repository.UserSession;

/**
 * 处理推送消息，打开对应页面
 */
public class PushMessageHandler {
    /**
     * A message with a uId is foreign when nobody is logged in or the logged-in uid differs. An
     * empty uId matches any user.
     */
    private static boolean isForeignMessage(PushMessage message) {
        return !TextUtils.isEmpty(message.uId) && (!UserSession.getInstance().isLoggedIn() || !UserSession.getInstance().getUserInfo().uid.equals(message.uId));
    }

    public static void handlePushMessage(Activity activity, PushMessage message) {
        if (message != null && !isForeignMessage(message)) {
            IntentNavigator.openNativePage(activity, message.page);
            // Foreign messages stay in PushMessageHolder; only handled ones clear it.
            PushMessageHolder.getInstance().clear();
        }
    }
}
