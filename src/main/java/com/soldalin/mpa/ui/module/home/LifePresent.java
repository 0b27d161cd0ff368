/*
 * Decides when the life tab may show its web page. pollConfig waits for the app config to load,
 * then for a tick that passes the kernel or time check, and shows any config stored in
 * preferences. fetchConfig then loads the config again and updates the fragment only when no
 * stored config was shown or polling failed. So each poll reaches showContent at most once.
 */
package com.soldalin.mpa.ui.module.home;

import com.soldalin.mpa.app.App;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.PreferenceCache;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LifePresent extends BasePresent<LifeFragment> {

    ApiRepository repository;

    /**
     * Once any tick passes the filter, this is set, and every later tick passes too.
     */
    boolean forceLoad = false;

    @Override
    public void injectComponent(AppComponent component) {
        component.inject(this);
    }


    // Polls until the X5 kernel is loaded or about 15 seconds have passed, then shows the stored config
    public void pollConfig(){
        // Ticks start only after ConfigRepository.getInstance().loadAppConfig(repository) emits. Tick 31 at 500 ms arrives after
        // about 15.5 s. deliverFirst keeps only the first value that passes.
        add(Observable.interval(500,TimeUnit.MILLISECONDS)
                .compose(observable -> ConfigRepository.getInstance().loadAppConfig(repository).flatMap(config -> observable))
                .filter(aLong -> forceLoad || aLong > 30L || App.isIsX5CoKernelLoad())
                .doOnNext(aLong -> forceLoad = true)
                .map(aLong -> PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(newSubscriber(((fragment, t) ->{
                    if (t != null) {
                        fragment.showContent(true, t, null);
                    }
                    // If a stored config was already shown, the fetch runs without touching the
                    // screen. If none was stored, the fetch's result or error is what the fragment
                    // shows.
                    fetchConfig(t == null);
                }), (fragment, throwable) -> fetchConfig(true))));
    }


    /**
     * The forceLoad parameter, not the field, decides whether the result or error reaches the
     * fragment. False makes the call silent.
     */
    final void fetchConfig(boolean forceLoad){
        add(ConfigRepository.getInstance().loadAppConfig(repository)
                .compose(deliverFirst())
                .subscribe(newSubscriber(((fragment,t)->{
                    if (forceLoad) {
                        fragment.showContent(true, t, null);
                    }
                }),((fragment,throwable)->{
                    if (forceLoad) {
                        fragment.showContent(false, null, throwable);
                    }
                }))));
    }
}
