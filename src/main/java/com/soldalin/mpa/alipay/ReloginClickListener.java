/*
 * Answers a dialog button by closing the dialog and opening the WeChat sign-in screen, so that a
 * later WeChat payment can find the user's open id.
 */
package com.soldalin.mpa.alipay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.soldalin.mpa.activity.WXEntryLoginActivity;

/** WeChat pay needs the WeChat openId: the user signs in with WeChat again. */
class ReloginClickListener implements DialogInterface.OnClickListener {
    private final PayUtil payUtil;
    private final Context context;

    ReloginClickListener(PayUtil payUtil, Context context) {
        this.payUtil = payUtil;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        context.startActivity(new Intent(context, WXEntryLoginActivity.class));
    }
}
