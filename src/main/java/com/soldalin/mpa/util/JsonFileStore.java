/*
 * Reads and writes Gson-serialized JSON files through RxJava Observables built with fromEmitter
 * and buffered backpressure. readJsonAsync parses the whole file into the given Type when
 * subscribed. writeResponseAsync replaces a file with the JSON of a successful Response and then
 * re-emits that Response.
 */
package com.soldalin.mpa.util;

import com.google.gson.Gson;

import com.soldalin.mpa.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import rx.Emitter;
import rx.Observable;

/**
 * Description: Json数据的文件存储
 */
public class JsonFileStore {

    /**
     * 异步读取Json处理后的数据
     */
    public static <T> Observable<T> readJsonAsync(final File file, final Type jsonType) {
        // The file is checked when the method is called, not on subscription. A null, missing or
        // non-regular file gives Observable.just(null), which emits null and completes.
        if (file != null && file.exists() && file.isFile()) {
            // A one-element array lets both the reading lambda and the cancellation action reach
            // the same stream, since captured locals must be effectively final.
            final FileInputStream[] inputStreamHolder = new FileInputStream[1];
            inputStreamHolder[0] = null;
            final Observable<T> tObservable = Observable.fromEmitter(tEmitter -> {
                byte[] cache = new byte[10240];
                try {
                    inputStreamHolder[0] = new FileInputStream(file);
                    int len;
                    // 先收集全部字节再解码，避免多字节字符在缓冲区边界被截断
                    ByteArrayOutputStream jsonBytes = new ByteArrayOutputStream();
                    while ((len = inputStreamHolder[0].read(cache)) != -1) {
                        jsonBytes.write(cache, 0, len);
                    }
                    tEmitter.onNext(new Gson().fromJson(jsonBytes.toString("utf-8"), jsonType));
                    tEmitter.onCompleted();
                } catch (Exception e) {
                    tEmitter.onError(e);
                    tEmitter.onNext(null);
                } finally {
                    if (inputStreamHolder[0] != null) {
                        try {
                            inputStreamHolder[0].close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }
                // The cancellation action is registered only after reading has ended, and it
                // closes the same stream the finally block handles.
                tEmitter.setCancellation(() -> {
                    try {
                        if (inputStreamHolder != null && inputStreamHolder[0] != null) {
                            inputStreamHolder[0].close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }, Emitter.BackpressureMode.BUFFER);
            return tObservable;
        }
        return Observable.just(null);
    }


    /**
     * 异步保存Json处理后的数据,会先删除原先的文件，然后在写入
     */
    public static <T> Observable<Response<T>> writeResponseAsync(final Response<T> data, final File file) {
        // Only a non-null, successful Response is written; anything else is passed through
        // unchanged. Directory creation, deletion of the old file and opening of the stream all
        // run at call time. So the file is already recreated empty even if the Observable is never
        // subscribed.
        if (data != null && data.isSuccess() && file != null) {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file != null && file.exists()) {
                file.delete();
            }
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the file cannot be opened, the data is still emitted, so subscribers get the
                // same value as after a successful write.
                return Observable.just(data);
            }
            FileOutputStream finalOutputStream = outputStream;
            final Observable<Response<T>> observable = Observable.fromEmitter(emitter -> {
                try {
                    emitter.setCancellation(() -> {
                        if (finalOutputStream != null) {
                            try {
                                finalOutputStream.close();
                            } catch (Exception e2) {
                            }
                        }
                    });
                    // The whole Response is written as UTF-8 JSON. On success the data is emitted
                    // and the stream completes, and the finally block closes the file either way.
                    finalOutputStream.write(new Gson().toJson(data).getBytes("utf-8"));
                    finalOutputStream.flush();
                    emitter.onNext(data);
                    emitter.onCompleted();
                } catch (Exception e) {
                    emitter.onNext(data);
                } finally {
                    if (finalOutputStream != null) {
                        try {
                            finalOutputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }, Emitter.BackpressureMode.BUFFER);
            return observable;
        }
        return Observable.just(data);
    }


}
