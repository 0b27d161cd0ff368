/*
 * Backs the feedback screen with two requests: posting the form as type TYPE_FEEDBACK, and
 * fetching the chat page whose path is passed back to the activity. On failure, both hide the
 * activity's loading dialog and show the API error.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.ToastUtil;

/**
 * Sends feedback, and registers the user with the customer-service chat to get its page.
 */
public class FeedBackPresent extends BasePresent<FeedBackActivity> {
    /** The feedback type the feedback screen sends. */
    public static final int TYPE_FEEDBACK = 1;
    ApiRepository repository;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    public void submit(String phone, String wechat, String message) {
        // The argument order is phone, wechat, message, then the type, so the view's contact field
        // arrives here as wechat.
        add(repository.reportDeviceInfo(phone, wechat, message, TYPE_FEEDBACK)
                .compose(deliverFirst())
                .subscribe(split((v, d) -> v.onSubmitted(), (v, e) -> {
                    v.hideLoadingDialog();
                    ToastUtil.showApiError(e);
                })));
    }

    public void openChat() {
        add(repository.getFeedbackInfo()
                .compose(deliverFirst())
                .subscribe(split((v, info) -> v.openChat(info.path), (v, e) -> {
                    v.hideLoadingDialog();
                    ToastUtil.showApiError(e);
                })));
    }
}
