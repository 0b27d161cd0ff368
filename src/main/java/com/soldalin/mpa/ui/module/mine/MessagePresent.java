/*
 * Presenter for MessageActivity: supplies message pages to BaseListPresent and runs the
 * mark-all-read request.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Message;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;
import com.soldalin.mpa.utils.ToastUtils;

import rx.Observable;

public class MessagePresent extends BaseListPresent<Message, MessageActivity> {
    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public Observable<Response<ListData<Message>>> requestMessages(int page) {
        // The page number goes unchanged to the repository.
        return repository.getMessages(page);
    }

    public void markAllRead()
    {
        // Both outcomes close the dialog that MessageActivity opened. Success reloads the list
        // through refreshList(true), and failure shows the error as a toast. deliverFirst passes
        // only the first result on to the view.
        add(repository.markAllMessagesRead()
                .compose(deliverFirst())
                .subscribe(handleResult((activity, result) -> {
                    activity.closeLoadingDialog();
                    refreshList(true);
                }, (activity, throwable) -> {
                    activity.closeLoadingDialog();
                    ToastUtils.showError(throwable);
                })));
    }
}
