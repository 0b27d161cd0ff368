/*
 * Fills PhoneCodeActivity's hooks for resetting a password: the title, plus code sending and
 * submitting through FindPwdNewPwdPresent.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.R;

import nucleus.factory.RequiresPresenter;

/**
 * Resetting the password of a phone number.
 */
@RequiresPresenter(FindPwdNewPwdPresent.class)
public class FindPwdActivity extends PhoneCodeActivity<FindPwdNewPwdPresent> {

    @Override
    protected int getTitleRes() {
        return R.string.title_find_password;
    }

    @Override
    protected void sendCode(String phone) {
        getPresenter().sendCode(phone);
    }

    @Override
    protected void submit(String phone, String code, String password) {
        // Its RESULT_OK makes LoginPhoneActivity show the password-reset toast.
        getPresenter().submit(phone, code, password);
    }
}
