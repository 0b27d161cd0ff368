/*
 * Meizu push receiver that lets the MZPushMessageReceiver base class handle every callback first
 * and then records the callback's arguments through Logger. No message content is acted on here;
 * the overrides only add tracing around the SDK's own handling.
 */
package com.soldalin.mpa.receiver;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.tencent.android.mzpush.MZPushMessageReceiver;
import com.soldalin.mpa.logging.Logger;

public class MeiZuReceiver extends MZPushMessageReceiver {

    @Override
    public void onMessage(Context context, String s) {
        // Calling super first means the log line appears only after the base class has returned,
        // and is skipped if it throws.
        super.onMessage(context, s);
        Logger.log("onMessage-> s: "+s );
    }

    @Override
    public void onNotificationArrived(Context context, String s, String s1, String s2) {
        super.onNotificationArrived(context, s, s1, s2);
        // The three strings are logged by position under their parameter names, s, s1 and s2,
        // without being interpreted.
        Logger.log("onNotificationArrived-> s: "+s+", s1: "+s1+", s2: "+s2 );
    }

    @Override
    public void onNotificationClicked(Context context, String s, String s1, String s2) {
        super.onNotificationClicked(context, s, s1, s2);
        Logger.log("onNotificationClicked-> s: "+s+", s1: "+s1+", s2: "+s2 );
    }

    @Override
    public void onNotificationDeleted(Context context, String s, String s1, String s2) {
        super.onNotificationDeleted(context, s, s1, s2);
        Logger.log("onNotificationClicked-> s: "+s+", s1: "+s1+", s2: "+s2 );
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        super.onPushStatus(context, pushSwitchStatus);
        // Status objects are printed with toString, so this and the following status callbacks
        // expect the SDK to pass a non-null status.
        Logger.log("onPushStatus-> pushSwitchStatus: "+pushSwitchStatus.toString());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        super.onRegisterStatus(context, registerStatus);
        // Register and unregister outcomes are logged the same way, with no retry or state kept
        // here.
        Logger.log("onRegisterStatus-> registerStatus: "+registerStatus.toString());
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        super.onUnRegisterStatus(context, unRegisterStatus);
        Logger.log("onUnRegisterStatus-> unRegisterStatus: "+unRegisterStatus.toString());
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        super.onSubTagsStatus(context, subTagsStatus);
        Logger.log("onSubTagsStatus-> subTagsStatus: "+subTagsStatus.toString());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        super.onSubAliasStatus(context, subAliasStatus);
        Logger.log("onSubAliasStatus-> subAliasStatus: "+subAliasStatus.toString());
    }

}
