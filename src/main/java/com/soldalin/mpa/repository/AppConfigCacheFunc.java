package com.soldalin.mpa.repository;

import com.soldalin.mpa.model.Response;

import rx.functions.Func1;

/**
 * Stateless, so one shared INSTANCE serves every call.
 */
public final class AppConfigCacheFunc implements Func1 {
    public static final AppConfigCacheFunc INSTANCE = new AppConfigCacheFunc();

    private AppConfigCacheFunc() { }

    @Override
    public final Object call(Object value) {
        // Caches the config and the privacy text, and returns the same response unchanged.
        return ApiRepository.cacheAppConfig((Response) value);
    }
}
