/*
 * Holds a screen's view and its Rx work across view attach and detach. create runs the injection,
 * argument, restore and onCreate hooks in a fixed order. takeView and dropView push the view, or
 * null, into a replaying subject. deliverFirst and deliverLatestCache wait on that subject, so
 * results reach a view only while one is attached, wrapped as Delivery objects that split hands to
 * callbacks. Subscriptions added here are cancelled in destroy.
 */
package com.soldalin.mpa.ui.base;

import android.os.Bundle;

import com.soldalin.mpa.app.App;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.params.exception.ApiException;

import icepick.Icepick;
import rx.Notification;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Nucleus-style RxPresenter of the screens. The view is taken while the screen is resumed; work
 * composed with deliverFirst() waits for a view and is handed to it with split (and its other
 * names). Subclasses inject themselves through inject / injectDependencies / injectComponent.
 */
public abstract class BasePresent<V> {

    /**
     * Replays the latest value to each new subscriber, which is a view while attached and null
     * after dropView; the delivery transformers read it.
     */
    private final BehaviorSubject<V> views = BehaviorSubject.create();
    /**
     * Once destroy has unsubscribed it, RxJava unsubscribes any subscription added later right
     * away.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private V view;

    /**
     * Called by BaseActivity / BaseFragment right after the presenter is built.
     */
    public void create(Bundle arguments, Bundle savedState) {
        AppComponent component = App.getInstance().getAppComponent();
        // With no app component, all three injection hooks are skipped.
        if (component != null) {
            inject(component);
            injectDependencies(component);
            injectComponent(component);
        }
        // Argument hooks run before the Icepick restore, so restored fields overwrite values read
        // from arguments.
        if (arguments != null) {
            readArguments(arguments);
            extractArguments(arguments);
        }
        if (savedState != null) {
            Icepick.restoreInstanceState(this, savedState);
        }
        onCreate(savedState);
        restoreTemplate(savedState);
    }

    public void inject(AppComponent appComponent) {
    }

    public void injectDependencies(AppComponent appComponent) {
    }

    public void injectComponent(AppComponent appComponent) {
    }

    public void readArguments(Bundle bundle) {
    }

    public void extractArguments(Bundle bundle) {
    }

    protected void onCreate(Bundle savedState) {
    }

    public void restoreTemplate(Bundle savedState) {
    }

    public void save(Bundle state) {
        Icepick.saveInstanceState(this, state);
        onSave(state);
    }

    protected void onSave(Bundle state) {
    }

    public void takeView(V view) {
        // Set before the hooks so getView already works inside them.
        this.view = view;
        onTakeView(view);
        onViewAttached(view);
        // Emitted last, so held deliveries reach the view only after onTakeView and onViewAttached
        // have run.
        views.onNext(view);
    }

    public void dropView() {
        // null goes out first so delivery stops before onDropView. The field is cleared last, so
        // onDropView can still use getView.
        views.onNext(null);
        onDropView();
        this.view = null;
    }

    protected void onTakeView(V view) {
    }

    protected void onViewAttached(V view) {
    }

    protected void onDropView() {
    }

    public void destroy() {
        // Completing the subject ends every delivery still waiting for a view.
        views.onCompleted();
        subscriptions.unsubscribe();
        onDestroy();
    }

    protected void onDestroy() {
    }

    public V getView() {
        return view;
    }

    public Observable<V> view() {
        return views;
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void remove(Subscription subscription) {
        subscriptions.remove(subscription);
    }

    /**
     * Takes the first result (or error) of the source and emits it once a view is attached.
     */
    public <T> Observable.Transformer<T, Delivery<V, T>> deliverFirst() {
        // materialize turns an error into a notification, so it is delivered instead of ending the
        // stream. Example: a source emitting 5 then 6 delivers only 5, held until a non-null view
        // appears. A source that completes with no item delivers nothing, because its completion
        // is filtered out.
        return observable -> observable.materialize().take(1)
                .switchMap(notification -> views.filter(v -> v != null).take(1)
                        .map(v -> new Delivery<V, T>(v, notification)))
                .filter(delivery -> !delivery.notification.isOnCompleted());
    }

    /**
     * Emits every result of the source to the attached view, the last one being kept while no view
     * is attached.
     */
    public <T> Observable.Transformer<T, Delivery<V, T>> deliverLatestCache() {
        // combineLatest pairs each new view with the latest notification, so the last result is
        // delivered again on every reattach. A null view yields null, which the filter drops, and
        // completion notifications are never delivered.
        return observable -> Observable.combineLatest(views, observable.materialize()
                        .filter(notification -> !notification.isOnCompleted()),
                (v, notification) -> v == null ? null : new Delivery<V, T>(v, notification))
                .filter(delivery -> delivery != null);
    }

    public <T> Action1<Delivery<V, T>> split(Action2<V, T> onNext, Action2<V, ApiException> onError) {
        // Passing a null onError ignores errors; completion notifications are always ignored.
        return delivery -> delivery.split(onNext, onError);
    }

    public <T> Action1<Delivery<V, T>> split(Action2<V, T> onNext) {
        return split(onNext, null);
    }

    public <T> Action1<Delivery<V, T>> splitResult(Action2<V, T> onNext, Action2<V, ApiException> onError) {
        return split(onNext, onError);
    }

    public <T> Action1<Delivery<V, T>> handle(Action2<V, T> onNext, Action2<V, ApiException> onError) {
        return split(onNext, onError);
    }

    public <T> Action1<Delivery<V, T>> handleResult(Action2<V, T> onNext, Action2<V, ApiException> onError) {
        return split(onNext, onError);
    }

    public <T> Action1<Delivery<V, T>> onResult(Action2<V, T> onNext, Action2<V, ApiException> onError) {
        return split(onNext, onError);
    }

    public <T> Action1<Delivery<V, T>> createSubscriber(Action2<V, T> onNext, Action2<V, ApiException> onError) {
        return split(onNext, onError);
    }

    public <T> Action1<Delivery<V, T>> newSubscriber(Action2<V, T> onNext, Action2<V, ApiException> onError) {
        return split(onNext, onError);
    }

    public <T> Action1<Delivery<V, T>> subscriber(Action2<V, T> onNext, Action2<V, ApiException> onError) {
        return split(onNext, onError);
    }

    /**
     * Turns any failure into the ApiException the error callbacks take.
     */
    public static ApiException toApiException(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        // Anything that is not an ApiException becomes one with code -1 and the original message,
        // or a null message for a null throwable.
        return new ApiException(-1, throwable == null ? null : throwable.getMessage());
    }

    /**
     * One result (or error) for one view.
     */
    public static final class Delivery<View, T> {
        public final View view;
        public final Notification<T> notification;

        public Delivery(View view, Notification<T> notification) {
            this.view = view;
            this.notification = notification;
        }

        public void split(Action2<View, T> onNext, Action2<View, ApiException> onError) {
            // Only OnNext and OnError reach a callback; OnCompleted is dropped.
            if (notification.getKind() == Notification.Kind.OnNext) {
                onNext.call(view, notification.getValue());
            } else if (notification.getKind() == Notification.Kind.OnError && onError != null) {
                onError.call(view, toApiException(notification.getThrowable()));
            }
        }
    }
}
