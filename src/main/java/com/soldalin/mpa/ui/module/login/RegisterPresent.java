/*
 * Runs two flows for RegisterActivity: requesting a registration SMS code, and submitting phone,
 * code and password. Each request is kept through add, and its result reaches the view through
 * deliverFirst and split.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.constant.ValidateCodeType;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.ToastUtil;

/**
 * Registers a phone with its SMS code and a password, then logs in with them.
 */
public class RegisterPresent extends BasePresent<RegisterActivity> {
    ApiRepository repository;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    public void sendCode(String phone) {
        add(repository.sendRecordCount(phone, ValidateCodeType.REGISTER.getValue())
                .compose(deliverFirst())
                .subscribe(split((v, d) -> v.onSmsCodeSent(), (v, e) -> ToastUtil.showApiError(e))));
    }

    public void submit(String phone, String code, String password) {
        // The login starts only after updateUserInfo succeeds. A failure in either call goes to
        // the same error handler, which hides the loading dialog that the activity showed.
        add(repository.updateUserInfo(phone, code, password)
                .flatMap(user -> repository.loginBySms(null, phone, password, null, null))
                .compose(deliverFirst())
                .subscribe(split((v, d) -> v.onDone(), (v, e) -> {
                    v.hideLoadingDialog();
                    ToastUtil.showApiError(e);
                })));
    }
}
