/*
 * Turns push messages into page launches through IntentNavigator, skipping messages addressed to
 * another user. The Activity overload opens a message that is already parsed. The String overload
 * parses the JSON, stores the message in PushMessageHolder and opens it in a new task. After a
 * page is opened the holder is cleared, while a foreign message stays stored.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.model.PushMessage;
import com.soldalin.mpa.model.PushOutMessage;
import com.soldalin.mpa.repository.PushMessageHolder;
import com.soldalin.mpa.repository.UserSession;

/**
 * 处理推送消息，打开对应页面
 */
public class PushMessageHandler {
    private static boolean isForeignMessage(PushMessage message) {
        // An empty uId means the message is for anyone. For example, uId "42" is foreign when
        // nobody is logged in or when the logged-in uid is "7".
        return !TextUtils.isEmpty(message.uId) && (!UserSession.getInstance().isLoggedIn() || !UserSession.getInstance().getUserInfo().uid.equals(message.uId));
    }

    public static void handlePushMessage(Activity activity, PushMessage message) {
        if (message != null && !isForeignMessage(message)) {
            IntentNavigator.openNativePage(activity, message.page);
            PushMessageHolder.getInstance().clear();
        }
    }

    /**
     * A pass-through push (the PushOutMessage JSON, as in PushActivity's deep link) arriving at a
     * receiver: a legal message is stored and, unless foreign, its page opens in a new task.
     */
    public static void handlePushMessage(Context context, String json) {
        PushMessage message;
        try {
            // A null or empty json yields a null outMessage, which ends with message null and an
            // early return.
            PushOutMessage outMessage = new Gson().fromJson(json, PushOutMessage.class);
            message = outMessage == null ? null : outMessage.mMessage;
        } catch (JsonParseException e) {
            Logger.logError(e);
            return;
        }
        // Illegal messages are dropped before storing; foreign ones are stored but not opened.
        if (message == null || message.isIllegal()) {
            return;
        }
        PushMessageHolder.getInstance().setMessage(message);
        if (!isForeignMessage(message)) {
            IntentNavigator.openNativePageWithFlags(context, message.page, true);
            PushMessageHolder.getInstance().clear();
        }
    }
}
