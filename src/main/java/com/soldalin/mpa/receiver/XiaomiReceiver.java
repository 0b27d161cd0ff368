/*
 * Xiaomi push receiver that logs the main fields of each MiPush callback through Logger and then
 * lets the XMPushMessageReceiver base class handle it. Logging always comes before the super call,
 * so the log shows what arrived even if the base class then fails.
 */
package com.soldalin.mpa.receiver;

import android.content.Context;

import com.tencent.android.mipush.XMPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.soldalin.mpa.logging.Logger;

import java.util.Arrays;

public class XiaomiReceiver extends XMPushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // Pass-through messages are logged by title, content and description only; extras are left
        // out here.
        Logger.log("onReceivePassThroughMessage->  Title: "+miPushMessage.getTitle()+", Content: "+miPushMessage.getContent()+", description :"+miPushMessage.getDescription());
        super.onReceivePassThroughMessage(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.log("onNotificationMessageClicked->  Title: "+miPushMessage.getTitle()+", Content: "+miPushMessage.getContent()+", description :"+miPushMessage.getDescription());
        super.onNotificationMessageClicked(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        // Arrived notifications also log the extra map via toString, unlike the clicked and
        // pass-through callbacks.
        Logger.log("onNotificationMessageArrived->  Title: "+miPushMessage.getTitle()+", Content: "+miPushMessage.getContent()+", Extra: "+miPushMessage.getExtra().toString()+", description :"+miPushMessage.getDescription());
        super.onNotificationMessageArrived(context, miPushMessage);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Only the command category is logged, not the command's arguments or result code.
        Logger.log("onCommandResult->  miPushCommandMessage: "+miPushCommandMessage.getCategory());
        super.onCommandResult(context, miPushCommandMessage);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.log("onReceiveRegisterResult->  miPushCommandMessage: "+miPushCommandMessage.getCategory());
        super.onReceiveRegisterResult(context, miPushCommandMessage);
    }

    @Override
    public void onRequirePermissions(Context context, String[] strings) {
        // Arrays.toString renders the requested permissions as bracketed, comma-separated names,
        // or null for a null array.
        Logger.log("onRequirePermissions-> strings "+Arrays.toString(strings));
        super.onRequirePermissions(context, strings);
    }

}
