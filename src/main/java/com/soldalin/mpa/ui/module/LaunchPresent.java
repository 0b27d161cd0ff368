/*
 * Runs the launch step: a cached splash that may be shown is drawn into the splash holder, and its
 * showTime sets the delay before MainActivity opens. Alongside, a background chain logs in by
 * device when there is no session, fetches the ad config, then the splash, and caches the new
 * splash with its picture for the next launch. Login and ad-config failures become null so the
 * chain goes on; a splash failure ends it and is only logged.
 */
package com.soldalin.mpa.ui.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.model.Splash;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.PreferenceCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The start after the splash screen: shows the cached splash picture for its time, logs in by
 * device, loads the ad config and refreshes the cached splash for the next start, then opens the
 * main screen.
 */
public class LaunchPresent extends BasePresent<Activity> {
    static final String KEY_SPLASH = "key-splash";

    ApiRepository repository;

    public static void launch(Activity activity, Splash cachedSplash) {
        LaunchPresent present = new LaunchPresent();
        // The presenter is created before start, which uses the repository field.
        present.create(null, null);
        present.start(activity, cachedSplash);
    }

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    void start(final Activity activity, Splash cachedSplash) {
        long showTime = 0;
        ImageView holder = activity.findViewById(R.id.splash_holder);
        if (cachedSplash != null && cachedSplash.canShowAd() && holder != null) {
            ImageLoader.loadSplashImage(activity, holder, cachedSplash);
            showTime = cachedSplash.showTime;
        }

        // An existing session skips the device login and emits null in its place.
        Observable<UserInfo> login = UserSession.getInstance().isLoggedIn()
                ? Observable.<UserInfo>just(null) : repository.loginByDevice();
        // Nothing moves the result back to the main thread; cacheSplash does blocking network and
        // file work on the thread that emits.
        add(login.onErrorReturn(e -> null)
                .flatMap(user -> repository.getAdConfig().onErrorReturn(e -> null))
                .flatMap(adConfig -> repository.getSplash())
                .subscribeOn(Schedulers.io())
                .subscribe(splash -> cacheSplash(activity, splash),
                        e -> Logger.log("splash not refreshed: " + e)));

        // Navigation does not wait for the chain: after showTime ms, 0 when no splash was shown,
        // MainActivity opens unless the activity is already finishing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!activity.isFinishing()) {
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        }, showTime);
    }

    /**
     * Keeps the splash with its picture in the cache folder, so the next start can show it.
     */
    private static void cacheSplash(Activity activity, Splash splash) {
        if (splash == null) {
            return;
        }
        Splash old = PreferenceCache.getInstance().getObject(KEY_SPLASH, Splash.class);
        // An unchanged splash keeps its stored entry and file, so the picture is not downloaded
        // again.
        if (old != null && old.isTheSame(splash)) {
            return;
        }
        if (splash.imgUrl != null && !splash.imgUrl.isEmpty()) {
            // The file name comes from the URL's hash, so a new URL writes a new file.
            File file = new File(activity.getCacheDir(), "splash_" + splash.imgUrl.hashCode());
            try (Response response = new OkHttpClient().newCall(
                    new Request.Builder().url(splash.imgUrl).build()).execute()) {
                if (!response.isSuccessful()) {
                    Logger.log("splash picture not loaded: " + response.code());
                    // A failed download returns before putObject, so the previously stored splash
                    // stays.
                    return;
                }
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                Logger.log("splash picture not loaded: " + e);
                return;
            }
            // filePath is set only after the whole body is written; a splash with no picture URL
            // is stored without one.
            splash.filePath = file.getAbsolutePath();
        }
        PreferenceCache.getInstance().putObject(KEY_SPLASH, splash);
    }
}
