/*
 * Shares one form among registration, password reset and phone binding. Subclasses supply the
 * title and the sendCode and submit actions, each of which calls its presenter. Submit runs only
 * after the phone, code and password checks pass and the loading dialog is shown. The presenter
 * then calls onSmsCodeSent or onDone, or hides the dialog on an error.
 */
package com.soldalin.mpa.ui.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soldalin.mpa.R;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.ToastUtil;

/**
 * A phone number, its SMS code and a password: the form of registering, resetting the password
 * and binding a phone. Finishes with RESULT_OK once done.
 */
public abstract class PhoneCodeActivity<P extends BasePresent> extends BaseActivity<P> {
    private EditText phoneView;
    private EditText codeView;
    private EditText passwordView;

    /**
     * A string resource id passed to the toolbar in initTitleBar.
     */
    protected abstract int getTitleRes();

    /**
     * Receives a trimmed number that has already passed checkPhone.
     */
    protected abstract void sendCode(String phone);

    /**
     * Receives the trimmed phone and code and the untrimmed password, called after the dialog is
     * shown.
     */
    protected abstract void submit(String phone, String code, String password);

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(getTitleRes());
    }

    @Override
    protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_phone_code, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        phoneView = contentView.findViewById(R.id.etLoginPhone);
        codeView = contentView.findViewById(R.id.etLoginCode);
        passwordView = contentView.findViewById(R.id.etLoginPassword);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tvLoginGetCode).setOnClickListener(v -> {
            // An invalid number shows checkPhone's toast and sends nothing.
            if (LoginActivity.checkPhone(phoneView)) {
                sendCode(phoneView.getText().toString().trim());
            }
        });
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            if (!LoginActivity.checkPhone(phoneView)) {
                return;
            }
            // A code made only of spaces trims to empty and is rejected.
            if (TextUtils.isEmpty(codeView.getText().toString().trim())) {
                ToastUtil.showShortToastRes(R.string.login_code_empty);
                return;
            }
            // Counts raw characters, spaces included: "12345" is rejected, while "123456" and "12
            // 345" pass.
            if (passwordView.getText().length() < 6) {
                ToastUtil.showShortToastRes(R.string.login_password_short);
                return;
            }
            // From here the dialog belongs to the presenter: it is hidden in its error branch or
            // by onDone.
            showLoadingDialog();
            submit(phoneView.getText().toString().trim(), codeView.getText().toString().trim(),
                    passwordView.getText().toString());
        });
    }

    /**
     * Public so the presenters can call it on their view.
     */
    public void onSmsCodeSent() {
        ToastUtil.showShortToastRes(R.string.login_code_sent);
    }

    /**
     * Hides the dialog the submit click opened, then finishes with RESULT_OK for the calling
     * screen.
     */
    public void onDone() {
        hideLoadingDialog();
        setResult(RESULT_OK);
        finish();
    }
}
