/*
 * Fills PhoneCodeActivity's hooks for binding a phone: the title, plus code sending and submitting
 * through BindPhonePresent, which calls the form's onSmsCodeSent and onDone.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.R;

import nucleus.factory.RequiresPresenter;

/**
 * Binding a phone number and a password to the logged-in account.
 */
@RequiresPresenter(BindPhonePresent.class)
public class BindPhoneActivity extends PhoneCodeActivity<BindPhonePresent> {

    @Override
    protected int getTitleRes() {
        return R.string.title_bind_phone;
    }

    @Override
    protected void sendCode(String phone) {
        getPresenter().sendCode(phone);
    }

    @Override
    protected void submit(String phone, String code, String password) {
        // By the time this runs, the form has checked the phone, the code and the password length,
        // and has shown the loading dialog.
        getPresenter().submit(phone, code, password);
    }
}
