/*
 * Shares to QQ friends or Qzone and logs in through a Tencent SDK instance made from the
 * registered QQ app id. share checks the action, entity and QQ installation, stores the callback,
 * then builds a Bundle per media type. One listener field reports every share outcome to that
 * stored callback. login uses a per-call listener that stores the returned token and open id on
 * the Tencent instance, or reports success at once while the session is valid; activity results
 * reach the share listener through onActivityResult.
 */
package com.soldalin.socialshare.d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.c.PlatformConfig;
import com.soldalin.socialshare.e.ShareUtils;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareMediaType;
import com.soldalin.socialshare.model.ShareResult;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShareHandler extends BaseShareHandler {

    private Tencent tencent;
    private SoftReference<Activity> activityRef;
    /**
     * Shared across share and login reports; fields set by one report stay set for the next.
     */
    private ShareResult result;
    /**
     * Callback of the latest share; the shared listener reports to it, while login uses its own
     * parameter.
     */
    private ShareCallback callback;


    /**
     * Needs a config registered for Platform.QQ beforehand, since getConfig's result is
     * dereferenced; the last argument is the app's package name with a .share suffix.
     */
    public QqShareHandler(Activity activity) {
        this.activityRef = new SoftReference<>(activity);
        tencent = Tencent.createInstance(
                PlatformConfig.getConfig(Platform.QQ).getAppId(),
                activityRef.get().getApplicationContext(), activityRef.get().getPackageName() + ".share");
        result = new ShareResult();
    }

    private String getQqPackageName() {
        final String QQ_PACKAGENAME = "com.tencent.mobileqq";
        return QQ_PACKAGENAME;
    }

    /**
     * A missing key throws JSONException, which is caught and leaves the values not yet read at
     * null or 0. Only a non-empty token, a non-empty open id and expires above 0 are applied; e.g.
     * expires_in 0 returns false and stores nothing. The expiry goes to setAccessToken as a
     * string.
     */
    private boolean storeAuthorization(JSONObject response) {
        String accessToken = null;
        String openId = null;
        int expires = 0;
        try {
            accessToken = (String) response.get("access_token");
            openId = (String) response.get("openid");
            expires = (Integer) response.get("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(accessToken) && expires > 0 && !TextUtils.isEmpty(openId)) {
            tencent.setAccessToken(accessToken, String.valueOf(expires));
            tencent.setOpenId(openId);
            return true;
        }
        return false;
    }

    /**
     * Returns false, after reporting the hint, only when QQ is missing and a callback exists; with
     * a null callback it returns true even without QQ, and the caller goes on.
     */
    private boolean checkInstalled(ShareCallback callback, String hint) {
        if (!ShareUtils.isAppInstalled(activityRef.get(), getQqPackageName()) && callback != null) {
            callback.onResult(false, result.setMessage(hint));
            return false;
        }
        return true;
    }

    /**
     * Reads the open id and token back from the Tencent instance, so it serves both a fresh login
     * and a still-valid session.
     */
    private void notifyLoginSuccess(ShareCallback callback) {
        if (callback != null) {
            callback.onResult(true, result.setOpenId(tencent.getOpenId())
                    .setAccessToken(tencent.getAccessToken()));
        }
    }

    /**
     * req_type and the keys set depend on the media type; any other media type leaves the bundle
     * empty, and it is still sent to shareToQQ.
     */
    private void shareToFriend(ShareEntity entity) {
        Bundle params = new Bundle();
        if (entity.getMediaType() == ShareMediaType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", ShareUtils.nullToEmpty(entity.getTitle()));
            params.putString("targetUrl", ShareUtils.nullToEmpty(entity.getTargetUrl()));
            params.putString("summary", ShareUtils.nullToEmpty(entity.getSummary()));
            params.putString("imageUrl", ShareUtils.nullToEmpty(entity.getImageUrl()));
        } else if (entity.getMediaType() == ShareMediaType.PIC) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", ShareUtils.nullToEmpty(entity.getImageLocalUrl()));
        } else if (entity.getMediaType() == ShareMediaType.MUSIC) {
            params.putInt("req_type", 2);
            params.putString("title", ShareUtils.nullToEmpty(entity.getTitle()));
            params.putString("targetUrl", ShareUtils.nullToEmpty(entity.getTargetUrl()));
            params.putString("audio_url", ShareUtils.nullToEmpty(entity.getAudioUrl()));
            params.putString("summary", ShareUtils.nullToEmpty(entity.getSummary()));
            params.putString("imageUrl", ShareUtils.nullToEmpty(entity.getImageUrl()));
        }

        tencent.shareToQQ(activityRef.get(), params, listener);
    }

    /**
     * WEB goes to shareToQzone with the image URL wrapped in a list that stays empty when no URL
     * is set. PIC goes through shareToQQ with cflag 1. Other media types call no SDK method and
     * report true with a message to the stored callback.
     */
    private void shareToQzone(ShareEntity entity) {
        Bundle params = new Bundle();
        if (entity.getMediaType() == ShareMediaType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", ShareUtils.nullToEmpty(entity.getTitle()));
            params.putString("targetUrl", ShareUtils.nullToEmpty(entity.getTargetUrl()));
            params.putString("summary", ShareUtils.nullToEmpty(entity.getSummary()));
            ArrayList<String> imgs = new ArrayList<>();
            if (!TextUtils.isEmpty(entity.getImageUrl())) {
                imgs.add(entity.getImageUrl());
            }
            params.putStringArrayList("imageUrl", imgs);
            tencent.shareToQzone(activityRef.get(), params, listener);
        }else if (entity.getMediaType() == ShareMediaType.PIC) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", ShareUtils.nullToEmpty(entity.getImageLocalUrl()));
            params.putInt("cflag", 1);
            tencent.shareToQQ(activityRef.get(), params, listener);
        } else {
            if (callback != null) {
                callback.onResult(true, result.setMessage("QQ空间暂不支持该类分享"));
            }
        }
    }

    @Override
    public void share(ShareEntity entity, Platform.PlatformAction extra, final ShareCallback callback) {
        // supports returns true for QQ actions and throws UnsupportedOperationException for any
        // other, so a foreign action leaves through that exception.
        if (!extra.supports(Platform.QQ)) {
            callback.onResult(false, result.setMessage("传入的Extra错误"));
            return;
        }
        if (entity == null) {
            callback.onResult(false, result.setMessage("数据为空"));
            return;
        }
        if(!checkInstalled(callback,"当前未安装QQ或安装的QQ版本不支持分享，建议安装最新版QQ后重试。")) return;

        // Stored only after every check passes, so the listener reports to the share actually
        // started. QQ_LOGIN passes supports but matches no case, so it stores the callback and
        // starts nothing.
        this.callback = callback;
        switch (extra) {
            case QQ_FRIEND:
                shareToFriend(entity);
                break;
            case QQ_QZONE:
                shareToQzone(entity);
                break;
        }
    }

    @Override
    public void login(final ShareCallback callback) {
        if (!checkInstalled(callback,"当前未安装QQ或安装的QQ版本不支持登录，建议安装最新版QQ后重试。")) return;
        // A valid session skips the SDK login and reports the existing token and open id at once.
        if (!tencent.isSessionValid()) {
            tencent.login(activityRef.get(), "all", new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // A null response, an empty JSON object or a response storeAuthorization
                    // rejects all report false with the same message.
                    if (o == null) {
                        if (callback != null) {
                            callback.onResult(false, result.setMessage("授权失败"));
                        }
                        return;
                    }
                    JSONObject response = (JSONObject) o;
                    if (response != null && response.length() == 0) {
                        if (callback != null) {
                            callback.onResult(false, result.setMessage("授权失败"));
                        }
                        return;
                    }
                    if (!storeAuthorization(response)) {
                        if (callback != null) {
                            callback.onResult(false, result.setMessage("授权失败"));
                        }
                        return;
                    }
                    notifyLoginSuccess(callback);
                }

                @Override
                public void onError(UiError uiError) {
                    if (callback != null) {
                        callback.onResult(false, result.setMessage(uiError.toString()));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onResult(false, result.setMessage("取消授权"));
                    }
                }

                @Override
                public void onWarning(int i) {

                }
            });
        } else {
            notifyLoginSuccess(callback);
        }
    }

    /**
     * Shared by every share and by onActivityResult; it reports to the callback field, so when
     * shares overlap, results go to the latest callback.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (callback != null) {
                callback.onResult(true, result.setMessage("分享成功"));
            }
        }

        @Override
        public void onError(UiError e) {
            if (callback != null) {
                Log.d("TencentManager", "onError: " + e.errorMessage);
                callback.onResult(false, result.setMessage("分享失败"));
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onResult(false, result.setMessage(""));
            }
        }

        @Override
        public void onWarning(int i) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skipped after release, which nulls tencent; otherwise the static SDK method hands the
        // result to the share listener.
        if (tencent != null)
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    @Override
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (tencent != null) {
            tencent = null;
        }
        listener = null;
        callback = null;
    }
}
