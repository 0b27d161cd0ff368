package com.soldalin.socialshare.d;

import android.app.Activity;

import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.e.ShareUtils;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;

import java.lang.ref.SoftReference;

/**
 * Weibo share and login. The app carries no Weibo SDK, so a request ends with "not installed"
 * when Weibo is missing and with a failure otherwise.
 */
public class SinaHandler extends BaseShareHandler {

    private final SoftReference<Activity> activityRef;
    private final ShareResult result = new ShareResult();

    public SinaHandler(Activity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    private void notifyUnavailable(ShareCallback callback, String failure) {
        if (callback == null) return;
        if (!ShareUtils.isAppInstalled(activityRef.get(), "com.sina.weibo")) {
            callback.onResult(false, result.setMessage("当前未安装微博，请安装微博后重试。"));
        } else {
            callback.onResult(false, result.setMessage(failure));
        }
    }

    @Override
    public void share(ShareEntity entity, Platform.PlatformAction extra, ShareCallback callback) {
        notifyUnavailable(callback, "分享失败");
    }

    @Override
    public void login(ShareCallback callback) {
        notifyUnavailable(callback, "授权失败");
    }
}
