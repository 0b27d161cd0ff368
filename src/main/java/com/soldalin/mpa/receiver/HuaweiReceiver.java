/*
 * Huawei push receiver that writes each callback's arguments to Logger and passes the call on to
 * the HMS PushReceiver base class, which keeps the actual push handling.
 */
package com.soldalin.mpa.receiver;

import android.content.Context;
import android.os.Bundle;

import com.soldalin.mpa.logging.Logger;

public class HuaweiReceiver extends com.huawei.hms.support.api.push.PushReceiver {

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        // Here the base class runs before the log line, while the other overrides log first.
        super.onEvent(context, event, bundle);
        Logger.log("onEvent-> Event: "+event+", Bundle: "+bundle);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        // Payload bytes are decoded with the platform default charset just for logging; the
        // returned flag is the base class's answer.
        Logger.log("onPushMsg-> byte[]: "+new String(bytes)+", Bundle "+bundle.toString());
        return super.onPushMsg(context, bytes, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] bytes, String s) {
        Logger.log("onPushMsg-> byte[]: "+new String(bytes)+", s : "+s );
        super.onPushMsg(context, bytes, s);
    }

    @Override
    public void onPushState(Context context, boolean b) {
        Logger.log("onPushState-> boolean: "+b);
        super.onPushState(context, b);
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        Logger.log(" onToken-> s: "+token+", Bundle : "+bundle.toString());
        super.onToken(context, token, bundle);
    }

    @Override
    public void onToken(Context context, String token) {
        Logger.log(" onToken-> s: "+token);
        super.onToken(context, token);
    }

}
