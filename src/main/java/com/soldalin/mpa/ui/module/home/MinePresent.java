/*
 * Runs the mine tab's server requests for MineFragment. Each method builds a repository request,
 * passes it through deliverFirst and split so the success or error callback receives the view, and
 * registers the subscription with add. Successful sign-in, nickname and avatar changes end in
 * loadUser, which refetches the profile and redraws it through showUser, but only while
 * UserSession reports a login. Nickname and avatar edits send the other profile fields back
 * unchanged from the session's cached user info.
 */
package com.soldalin.mpa.ui.module.home;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;

/**
 * The mine tab: the user's profile, the daily sign-in, the nickname and avatar, deleting the account and the
 * pages the app config names.
 */
public class MinePresent extends BasePresent<MineFragment> {
    /**
     * Package-private because MinePresentInjector.injectRepository writes it directly; it is null
     * until inject has run.
     */
    ApiRepository repository;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    /**
     * Reloads the profile from the server when logged in.
     */
    public void loadUser() {
        // A logged-out session sends no request, so the chains below that end in loadUser redraw
        // nothing once the user is logged out.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        // The fetched user is not passed on; showUser is called with no argument.
        add(repository.refreshUserInfo()
                .compose(deliverFirst())
                .subscribe(split((v, user) -> v.showUser(), (v, e) -> ToastUtil.showApiError(e))));
    }

    public void sign() {
        add(repository.getAccountInfo()
                .compose(deliverFirst())
                .subscribe(split((v, user) -> {
                    v.onSigned();
                    // Refetches the profile so the view shows the state after signing in, not the
                    // cached one.
                    loadUser();
                }, (v, e) -> ToastUtil.showApiError(e))));
    }

    public void changeNickname(String nickname) {
        UserSession session = UserSession.getInstance();
        // Reads avatar and birth from the cached session user, so getUserInfo() must be non-null,
        // meaning a login has already loaded a profile.
        add(repository.uploadUserData(nickname, session.getUserInfo().avatar, session.getUserInfo().birth, null)
                .compose(deliverFirst())
                .subscribe(split((v, user) -> loadUser(), (v, e) -> ToastUtil.showApiError(e))));
    }

    public void changeAvatar(String avatar) {
        UserSession session = UserSession.getInstance();
        add(repository.uploadUserData(session.getUserInfo().nickname, avatar, session.getUserInfo().birth, null)
                .compose(deliverFirst())
                .subscribe(split((v, user) -> loadUser(), (v, e) -> ToastUtil.showApiError(e))));
    }

    /**
     * Turns the like (type 1) or comment (type 2) notifications on or off.
     */
    public void setMessageOption(int type, boolean open) {
        add(repository.updateSwitch(type, open)
                .compose(deliverFirst())
                .subscribe(split((v, d) -> v.showUser(), (v, e) -> {
                    ToastUtil.showApiError(e);
                    v.showUser();
                })));
    }

    public void deleteAccount() {
        add(repository.getItemDetail("0")
                .compose(deliverFirst())
                .subscribe(split((v, d) -> {
                    // Logs out before showUser so the redraw sees the logged-out session.
                    UserSession.logout();
                    v.showUser();
                }, (v, e) -> ToastUtil.showApiError(e))));
    }

    /**
     * Opens the page of the given AppConfig type, loading the config first.
     */
    public void openConfigPage(int type) {
        // The loading dialog is hidden on both outcomes, before navigating or before the error
        // toast.
        add(ConfigRepository.getInstance().loadAppConfigForFragment(repository, getView())
                .compose(deliverFirst())
                .subscribe(split((v, config) -> {
                    v.hideLoadingDialog();
                    IntentNavigator.openConfigPage(v.getActivity(), config, type);
                }, (v, e) -> {
                    v.hideLoadingDialog();
                    ToastUtil.showApiError(e);
                })));
    }
}
