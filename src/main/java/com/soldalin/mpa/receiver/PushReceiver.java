/*
 * Tencent XG push receiver that logs SDK results and forwards non-empty text messages to
 * PushMessageHandler. Each callback returns early when the context or, where there is one, the
 * result object is null; notification clicks also clear the app's notifications. Registration,
 * unregistration and tag results become log lines keyed on the SDK's status code, where zero is
 * treated as success.
 */
package com.soldalin.mpa.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.util.PushMessageHandler;

/**
 * 注册后的SDK回调
 */
public class PushReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        if(context==null||xgPushTextMessage==null)return;
        Logger.log("收到消息:" +xgPushTextMessage.toString());

        String msg=xgPushTextMessage.getContent();
        // Empty content is dropped, so PushMessageHandler is never given a null or empty message.
        if(msg==null||msg.length()==0) return;

        // Only pass-through text messages reach the app's message handling; the other callbacks
        // just log.
        PushMessageHandler.handlePushMessage(context,msg);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        if(context==null||xgPushShowedResult==null)return;
        Logger.log( "收到通知:" +xgPushShowedResult.toString());
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

        if(context==null||xgPushClickedResult==null)return;

        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // All of the app's notifications are cancelled whatever the action type, so opening one
        // also removes the others.
        notificationManager.cancelAll();

        String msg="";
        // Action type 0 is logged as opened and 2 as cleared; any other value leaves msg empty, so
        // an empty line is logged.
        if (xgPushClickedResult.getActionType() == 0) {
            msg="通知被打开 :" + xgPushClickedResult;
        } else if (xgPushClickedResult.getActionType() == 2) {
            msg="通知被清除 :" + xgPushClickedResult;
        }

        Logger.log(msg);
    }

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        if (context == null || xgPushRegisterResult == null)return;

        String msg="";
        if (i == 0) {
            msg="注册成功: " + xgPushRegisterResult;
            xgPushRegisterResult.getToken();
        } else {
            msg="注册失败错误码：" + "errorCode: " + i + ", message: " +xgPushRegisterResult;
        }

        Logger.log( msg);
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        if (context == null) return;
        // Zero is success; any other value is logged as the failure code.
        Logger.log(i== 0 ? "反注册成功"  : "反注册失败: "+ i);
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        if (context == null) return;

        String msg="";
        if (i == 0) {
            // With s "vip" and i 3 the log reads addTags: "vip"设置失败,错误码：3, while i 0 gives the
            // success text instead.
            msg="\"" + s + "\"" + "设置成功";
        } else {
            msg="\"" + s + "\"" + "设置失败,错误码：" + i;
        }

        Logger.log("addTags: "+msg);
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        if(context==null) return;
        String msg="";
        if (i == 0) {
            msg="\"" + s + "\"" + "删除成功";
        } else {
            msg="\"" + s + "\"" + "删除失败,错误码：" + i;
        }
        Logger.log("delTags: "+msg);
    }

}
