package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.model.constant.ValidateCodeType;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.ToastUtil;

import rx.Observable;

/**
 * Login for the three login screens: SMS code, phone and password, device, or a third-party
 * platform's code. The view hears of a sent code and of a successful login.
 */
public class LoginPresent<V extends LoginPresent.LoginView> extends BasePresent<V> {
    ApiRepository repository;

    @Override
    @SuppressWarnings("unchecked")
    public void inject(AppComponent component) {
        // The three inject methods of the component do the same; they differ only in V.
        component.injectLogin((LoginPresent) this);
    }

    public void getSmsCode(String phone) {
        add(repository.sendRecordCount(phone, ValidateCodeType.REGISTER.getValue())
                .compose(deliverFirst())
                .subscribe(split((v, d) -> v.onSmsCodeSent(), (v, e) -> ToastUtil.showApiError(e))));
    }

    public void loginBySms(String phone, String code) {
        login(repository.loginBySms(null, phone, null, code, null));
    }

    public void loginByPassword(String phone, String password) {
        login(repository.loginBySms(null, phone, password, null, null));
    }

    public void loginByDevice() {
        login(repository.loginByDevice());
    }

    public void loginByThird(String platform, String code) {
        login(repository.loginBySms(platform, null, null, code, null));
    }

    private void login(Observable<UserInfo> request) {
        add(request.compose(deliverFirst())
                .subscribe(split((v, user) -> v.onLoginSuccess(user), (v, e) -> {
                    v.hideLoadingDialog();
                    ToastUtil.showApiError(e);
                })));
    }

    public interface LoginView {
        void onSmsCodeSent();

        void onLoginSuccess(UserInfo user);

        void hideLoadingDialog();
    }
}
