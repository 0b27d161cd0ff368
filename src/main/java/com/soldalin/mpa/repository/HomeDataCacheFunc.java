/*
 * Stateless map step for getHomeData's remote path, shared through INSTANCE. It stores the raw
 * home Response through ApiRepository.cacheHomeData and returns the response unchanged.
 */
package com.soldalin.mpa.repository;

import com.soldalin.mpa.model.HomeData;
import com.soldalin.mpa.model.Response;

import rx.functions.Func1;

public final class HomeDataCacheFunc implements Func1 {
    public static final HomeDataCacheFunc INSTANCE = new HomeDataCacheFunc();

    private HomeDataCacheFunc() { }

    @Override
    public final Object call(Object value) {
        final Response<HomeData> response = (Response) value;
        ApiRepository.cacheHomeData(response);
        return response;
    }
}
