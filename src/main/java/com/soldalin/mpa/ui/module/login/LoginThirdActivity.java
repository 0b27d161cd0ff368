/*
 * Starts WeChat or QQ login from two buttons. The QQ path goes through the Tencent SDK: its result
 * comes back in onActivityResult, is forwarded to qqListener, and onComplete sends the response to
 * LoginPresent.loginByThird as platform "qq". A successful login finishes with RESULT_OK for
 * LoginActivity.
 */
package com.soldalin.mpa.ui.module.login;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import nucleus.factory.RequiresPresenter;

/**
 * Login through WeChat or QQ: the platform's code goes to the server; finishes with RESULT_OK once
 * logged in.
 */
@RequiresPresenter(LoginPresent.class)
public class LoginThirdActivity extends BaseActivity<LoginPresent<LoginThirdActivity>> implements LoginPresent.LoginView {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * A single listener instance is used both for starting the login and for receiving the
     * forwarded result, so both refer to the same object.
     */
    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The dialog opens only once QQ has answered. The presenter's error branch or
            // onLoginSuccess closes it.
            showLoadingDialog();
            // The whole SDK response object is turned into text and sent as the code.
            getPresenter().loginByThird("qq", String.valueOf(response));
        }

        @Override
        public void onError(UiError error) {
            // An error shows the same cancelled toast as a cancel, so the user cannot tell them
            // apart.
            ToastUtil.showShortToastRes(R.string.login_cancelled);
        }

        @Override
        public void onCancel() {
            ToastUtil.showShortToastRes(R.string.login_cancelled);
        }

        @Override
        public void onWarning(int code) {
        }
    };

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_login_third);
    }

    @Override
    protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login_third, parent, false);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btnLoginWechat).setOnClickListener(v -> {
            // A new API object is built on each tap.
            IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            // The WeChat SDK in this build reports WeChat as not installed.
            if (!api.isWXAppInstalled()) {
                ToastUtil.showShortToastRes(R.string.login_wechat_not_installed);
            }
        });
        // A new Tencent instance is created on each tap, using the app's package name plus
        // ".fileprovider" as the provider authority and requesting the "all" scope.
        findViewById(R.id.btnLoginQQ).setOnClickListener(v ->
                Tencent.createInstance(QQ_APP_ID, this, getPackageName() + ".fileprovider").login(this, "all", qqListener));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the SDK's login result would never reach qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /**
     * Left empty because no SMS code is sent from this screen.
     */
    @Override
    public void onSmsCodeSent() {
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        hideLoadingDialog();
        setResult(RESULT_OK);
        finish();
    }
}
