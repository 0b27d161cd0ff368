/*
 * Hosts SMS-code and device login, and launches the password and third-party screens for a result.
 * Each login path ends in onLoginSuccess, either directly from LoginPresent or, for the
 * sub-screens, through onActivityResult when they return RESULT_OK. onLoginSuccess then opens the
 * NativePage passed in through newArguments, if any, and finishes with RESULT_OK.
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
import com.soldalin.mpa.model.web.NativePage;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;

import nucleus.factory.RequiresPresenter;

/**
 * Login by phone and SMS code, or by device; password and third-party login open their own
 * screens. After a login the page the user asked for opens.
 */
@RequiresPresenter(LoginPresent.class)
public class LoginActivity extends BaseActivity<LoginPresent<LoginActivity>> implements LoginPresent.LoginView {
    /**
     * Bundle key under which newArguments stores the page and readArguments reads it back.
     */
    public static final String KEY_PAGE = "page";
    /**
     * One request code serves both sub-screens, since either one succeeding means the same thing:
     * logged in.
     */
    static final int REQUEST_LOGIN = 301;
    /**
     * Stays null when the caller passed no page, and then login just finishes.
     */
    private NativePage page;
    private EditText phoneView;
    private EditText codeView;

    public static Bundle newArguments(NativePage page) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PAGE, page);
        return bundle;
    }

    @Override
    public void readArguments(Bundle bundle) {
        page = bundle.getParcelable(KEY_PAGE);
    }

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_login);
    }

    @Override
    protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        phoneView = contentView.findViewById(R.id.etLoginPhone);
        codeView = contentView.findViewById(R.id.etLoginCode);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tvLoginGetCode).setOnClickListener(v -> {
            if (checkPhone(phoneView)) {
                // Requests a code only for a number that passes checkPhone. The number is trimmed
                // first, matching what the check tested.
                getPresenter().getSmsCode(phoneView.getText().toString().trim());
            }
        });
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            if (!checkPhone(phoneView)) {
                return;
            }
            if (TextUtils.isEmpty(codeView.getText().toString().trim())) {
                ToastUtil.showShortToastRes(R.string.login_code_empty);
                return;
            }
            // The dialog is shown only after both fields pass. LoginPresent hides it on failure,
            // and onLoginSuccess hides it on success.
            showLoadingDialog();
            getPresenter().loginBySms(phoneView.getText().toString().trim(), codeView.getText().toString().trim());
        });
        findViewById(R.id.tvLoginDevice).setOnClickListener(v -> {
            showLoadingDialog();
            getPresenter().loginByDevice();
        });
        // Both links open their screens for a result under REQUEST_LOGIN, so they return here
        // rather than logging in on their own.
        findViewById(R.id.tvLoginPassword).setOnClickListener(v -> IntentNavigator
                .startActivityWithBundleForResult(this, LoginPhoneActivity.class, null, REQUEST_LOGIN));
        findViewById(R.id.tvLoginThird).setOnClickListener(v -> IntentNavigator
                .startActivityWithBundleForResult(this, LoginThirdActivity.class, null, REQUEST_LOGIN));
    }

    /**
     * An 11-digit number starting with 1.
     */
    static boolean checkPhone(EditText phoneView) {
        // The trimmed text must be exactly 1 followed by ten digits: " 1" plus ten digits plus " "
        // passes after trimming, ten digits in all fails, and a leading + fails. PhoneCodeActivity
        // and LoginPhoneActivity reuse this check.
        if (!phoneView.getText().toString().trim().matches("1\\d{10}")) {
            ToastUtil.showShortToastRes(R.string.login_phone_empty);
            return false;
        }
        return true;
    }

    @Override
    public void onSmsCodeSent() {
        ToastUtil.showShortToastRes(R.string.login_code_sent);
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        hideLoadingDialog();
        // Opens the requested page before finishing, so it appears in place of the login screen.
        if (page != null) {
            IntentNavigator.openNativePage(this, page);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from a sub-screen carries no user, so null is passed; onLoginSuccess does not
        // read the user.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            onLoginSuccess(null);
        }
    }
}
