package com.soldalin.mpa.utils;

import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.JsonFileStore;

import java.lang.reflect.Type;

import rx.Observable;

/**
 * Responses kept as JSON files in the news data folder, by key (see {@link CacheKeys}).
 */
public class DiskCache {

    /** Emits the cached response, or null when there is none. */
    public static <T> Observable<T> read(String key, Type type) {
        return JsonFileStore.readJsonAsync(FileUtils.getNewsFile(key), type);
    }

    /** Stores the response and emits it. */
    public static <T> Observable<Response<T>> write(Response<T> data, String key) {
        return JsonFileStore.writeResponseAsync(data, FileUtils.getNewsFile(key));
    }
}
