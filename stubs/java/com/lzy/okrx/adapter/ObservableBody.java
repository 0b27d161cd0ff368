// Stand-in for OkRx's ObservableBody: an RxJava 1 Observable that runs the call when subscribed and emits the converted body; unsubscribing cancels the call.
package com.lzy.okrx.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.subscriptions.Subscriptions;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(final Call<T> call) {
        return Observable.create(subscriber -> {
            subscriber.add(Subscriptions.create(call::cancel));
            T body;
            try {
                body = call.execute();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(t);
                }
                return;
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(body);
                subscriber.onCompleted();
            }
        });
    }
}
