/*
 * Handles a click on a Umeng push notification. onMessage reads the intent's "body" extra as JSON
 * into a UMessage, then parses its custom field with Gson into a PushOutMessage. A valid inner
 * PushMessage is stored in the shared PushMessageHolder and handed to PushMessageHandler. A
 * missing body, custom field or valid message opens MainActivity instead. The activity closes in
 * every case.
 */
package com.soldalin.mpa.receiver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.soldalin.mpa.model.PushMessage;
import com.soldalin.mpa.model.PushOutMessage;
import com.soldalin.mpa.repository.PushMessageHolder;
import com.soldalin.mpa.ui.module.MainActivity;
import com.soldalin.mpa.util.PushMessageHandler;
import com.soldalin.mpa.logging.Logger;

import org.json.JSONObject;

/**
 * 友盟推送
 */

public class PushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content is a bare View with nothing in it, since the activity only routes the
        // message and then finishes.
        setContentView(new View(this));
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        intent.getStringExtra("body");
        try {
            String body = intent.getStringExtra("body");
            // A missing body goes home; an unparsable body ends up in the catch, which only logs;
            // finally still closes the activity.
            UMessage msg = TextUtils.isEmpty(body) ? null : new UMessage(new JSONObject(body));
            Logger.log("umPush  onMessage body: " + body);
            // The empty-body check comes first and short-circuits, so msg, which is null in that
            // case, is never read.
            if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(msg.custom)) {
                Gson gson = new Gson();
                PushOutMessage outMessage = gson.fromJson(msg.custom, PushOutMessage.class);
                PushMessage message = outMessage.mMessage;
                if (message != null && !message.isIllegal()) {
                    // The message is stored in the singleton first and then read back for the
                    // handler, so other code using the holder sees the same message.
                    PushMessageHolder.getInstance().setMessage(message);
                    PushMessageHandler.handlePushMessage(this, PushMessageHolder.getInstance().getPushMessage());
                    Logger.log("umPush  进入PushActivity");
                    // Returning here still runs the finally block, so the activity finishes after
                    // the handler has been called.
                    return;
                }
            }
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            finish();
        }
    }

}
