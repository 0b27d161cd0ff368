/*
 * Registration screen that reuses the phone, code and password form of PhoneCodeActivity and
 * passes each of its two actions, unchanged, to RegisterPresent for the network work.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.R;

import nucleus.factory.RequiresPresenter;

/**
 * Registering with a phone number; logged in once registered.
 */
@RequiresPresenter(RegisterPresent.class)
public class RegisterActivity extends PhoneCodeActivity<RegisterPresent> {

    @Override
    protected int getTitleRes() {
        return R.string.title_register;
    }

    @Override
    protected void sendCode(String phone) {
        getPresenter().sendCode(phone);
    }

    @Override
    protected void submit(String phone, String code, String password) {
        getPresenter().submit(phone, code, password);
    }
}
