/*
 * Shows one full-screen splash ad in a RelativeLayout and closes the activity when the ad ends or
 * fails. `launch` puts the slot id and an orientation flag into the intent extras and starts
 * GDTSplashActivity. `onCreate` then reads the id, inflates the layout and calls `showSplashAd`
 * with a callback that finishes the activity on either `onSuccess` or `onError`. `showSplashAd`
 * checks permissions first, and only then reveals the container and builds a SplashAD whose
 * listener reports dismissal as success and no-fill as an error.
 */
package com.norrovex.adcommon.gdt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ad.sdk.core.AdCallback;
import ad.sdk.core.AdConfig;
import ad.sdk.core.report.AdReport;
import ad.sdk.core.util.PermissionUtil;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.norrovex.adcommon.R;

public class BaseGDTSplashActivity extends Activity {
    /**
     * Ad slot id, set from the launch extras in onCreate before showSplashAd reads it.
     */
    private String splashId;

    private void readArguments(Bundle args) {
        // Expects the extras bundle written by launch; a missing "splashId" key yields null here.
        splashId = args.getString("splashId");
        args.getBoolean("isVertical");
    }

    private void showSplashAd(Activity activity,
                              final String adid,
                              ViewGroup container,
                              final AdCallback callback) {
        // Both permissions must be granted; if either one is missing, no ad request is made at
        // all.
        boolean permission = PermissionUtil.hasPermissions(activity,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        Log.d("STARRY-AD-GDT", "showSplashAd id:" + adid);
        if (!permission) {
            // The error code 99901 goes out only when a callback exists and still accepts results;
            // the method returns either way, so with the onCreate callback the activity finishes.
            boolean can = (callback != null && callback.canShow());
            Log.e("STARRY-AD-GDT", "showSplashAd no permission canShow=" + can);
            if (can) {
                callback.onError(99901, "无所需权限");
            }
            return;
        }

        // The container is revealed only after the permission check passes, so a refused request
        // leaves it in its layout state.
        container.setVisibility(View.VISIBLE);

        // The SplashAD object is not kept; fetchAndShowIn both loads the ad and renders it into
        // the container.
        new SplashAD(activity, adid, new SplashADListener() {
            // Checked again on every event, so a callback that stops accepting results after the
            // request started gets no later success or error.
            private boolean can() {
                return (callback != null && callback.canShow());
            }

            @Override
            public void onADClicked() {
                Log.d("STARRY-AD-GDT", "showSplashAd onADClicked canShow=" + can());
            }

            @Override
            public void onADDismissed() {
                Log.d("STARRY-AD-GDT", "showSplashAd onADDismissed canShow=" + can());
                // The ad closing is the only path that reports success.
                if (can()) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onADExposure() {
                Log.d("STARRY-AD-GDT", "showSplashAd onADExposure canShow=" + can());
            }

            @Override
            public void onADLoaded(long l) {
                Log.d("STARRY-AD-GDT", "showSplashAd onADLoaded canShow=" + can());
            }

            @Override
            public void onADPresent() {
                Log.d("STARRY-AD-GDT", "showSplashAd onADPresent canShow=" + can());
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("STARRY-AD-GDT", "showSplashAd onNoAD canShow=" + can()
                        + ", code: " + adError.getErrorCode()
                        + ", msg: " + adError.getErrorMsg()
                );
                if (can()) {
                    // The SDK's own error code and message are forwarded unchanged.
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        }, 0).fetchAndShowIn(container);
    }

    public static void launch(Context context, String splashId, boolean isVertical) {
        Bundle bundle = new Bundle();
        bundle.putString("splashId", splashId);
        bundle.putBoolean("isVertical", isVertical);
        Intent intent = new Intent(context, GDTSplashActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getIntent().getExtras());
        setContentView(R.layout.activity_csj_splash);
        RelativeLayout rlSplash = (RelativeLayout) findViewById(R.id.rlSplash);

        // canShow always returns true here, so every dismissal or no-fill reaches finish().
        showSplashAd(BaseGDTSplashActivity.this, splashId, rlSplash, new AdCallback() {

            @Override
            public void onAdResult(AdConfig adConfig, String reason, int code) {

            }

            @Override
            public void onAdReport(AdReport report, AdConfig adConfig, String reason, int code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {
                finish();
            }

            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onAdMessage(AdConfig adConfig, String reason) {

            }

            @Override
            public boolean canShow() {
                return true;
            }
        });
    }

    /**
     * Empty override swallows the back key, so the user cannot leave before the ad ends or fails.
     */
    @Override
    public void onBackPressed() {
    }
}
