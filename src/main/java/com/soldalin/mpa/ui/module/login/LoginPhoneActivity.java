/*
 * Logs in with a phone and password through LoginPresent.loginByPassword and finishes with
 * RESULT_OK, which LoginActivity counts as a login. It also launches registration and password
 * reset for a result. A successful registration is treated as a login, while a successful reset
 * only shows a toast and keeps this screen open.
 */
package com.soldalin.mpa.ui.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;

import nucleus.factory.RequiresPresenter;

/**
 * Login by phone and password; finishes with RESULT_OK once logged in.
 */
@RequiresPresenter(LoginPresent.class)
public class LoginPhoneActivity extends BaseActivity<LoginPresent<LoginPhoneActivity>> implements LoginPresent.LoginView {
    /**
     * These request codes keep the two launched screens apart in onActivityResult.
     */
    private static final int REQUEST_REGISTER = 302;
    private static final int REQUEST_FIND_PASSWORD = 303;
    private EditText phoneView;
    private EditText passwordView;

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_login_phone);
    }

    @Override
    protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login_phone, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        phoneView = contentView.findViewById(R.id.etLoginPhone);
        passwordView = contentView.findViewById(R.id.etLoginPassword);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            if (!LoginActivity.checkPhone(phoneView)) {
                return;
            }
            // Unlike the phone number, the password is neither trimmed here nor when sent, so
            // surrounding spaces count as part of it.
            if (TextUtils.isEmpty(passwordView.getText().toString())) {
                ToastUtil.showShortToastRes(R.string.login_password_empty);
                return;
            }
            showLoadingDialog();
            // LoginPresent hides the dialog on failure. On success, onLoginSuccess hides it.
            getPresenter().loginByPassword(phoneView.getText().toString().trim(), passwordView.getText().toString());
        });
        findViewById(R.id.tvLoginRegister).setOnClickListener(v -> IntentNavigator
                .startActivityWithBundleForResult(this, RegisterActivity.class, null, REQUEST_REGISTER));
        findViewById(R.id.tvLoginFindPassword).setOnClickListener(v -> IntentNavigator
                .startActivityWithBundleForResult(this, FindPwdActivity.class, null, REQUEST_FIND_PASSWORD));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sub-screen leaves this screen as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_REGISTER) {
            // Registration returning RESULT_OK finishes this screen as logged in, passing no user.
            onLoginSuccess(null);
        } else if (requestCode == REQUEST_FIND_PASSWORD) {
            // After a reset the user stays here to log in with the new password.
            ToastUtil.showShortToastRes(R.string.login_password_reset);
        }
    }

    /**
     * Left empty because this screen never requests an SMS code. The method exists only for
     * LoginView.
     */
    @Override
    public void onSmsCodeSent() {
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        // RESULT_OK is what LoginActivity's onActivityResult checks under REQUEST_LOGIN.
        hideLoadingDialog();
        setResult(RESULT_OK);
        finish();
    }
}
