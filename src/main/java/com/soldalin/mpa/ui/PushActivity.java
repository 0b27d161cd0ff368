/*
 * Invisible activity launched with a URI: it reads the data query parameter, parses it as
 * PushOutMessage JSON, stores the contained PushMessage in PushMessageHolder and passes it to
 * PushMessageHandler. Every path, including parse errors, ends in finish, so the activity never
 * stays on screen.
 */
package com.soldalin.mpa.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.soldalin.mpa.repository.PushMessageHolder;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.util.PushMessageHandler;
import com.soldalin.mpa.model.PushMessage;
import com.soldalin.mpa.model.PushOutMessage;
import com.soldalin.mpa.ui.base.BaseActivity;

/**
 * tpush启动Activity
 */
public class PushActivity extends BaseActivity {

    @Override
    protected View createView(ViewGroup container, LayoutInflater mInflater) {
        // A bare View is enough because the activity finishes during initView.
        View view = new View(this);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {

        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String msg = uri.getQueryParameter("data");
                Logger.log("PushReceiver message:"+msg);

                if (msg != null) {
                    // Only the mMessage field of the parsed wrapper is used; malformed JSON throws
                    // and lands in the catch below.
                    PushMessage message = new Gson().fromJson(msg, PushOutMessage.class).mMessage;

                    // A null or illegal message only closes this blank activity.
                    if (message == null || message.isIllegal()) {
                        finish();
                        return;
                    }

                    PushMessageHolder.getInstance().setMessage(message);

                    // Opens the message just stored, then closes this blank activity.
                    PushMessageHandler.handlePushMessage(this, PushMessageHolder.getInstance().getPushMessage());

                    Logger.log("PushReceiver: 进入PushActivity");
                    finish();
                    return;
                }
            }
            // Reached when there is no URI or no data parameter.
            finish();

        } catch (Exception e) {
            Logger.logError(e);
            finish();
        }

    }

    @Override
    protected void initListener() {

    }

}
