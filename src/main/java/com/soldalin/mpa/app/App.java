package com.soldalin.mpa.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.soldalin.mpa.ad.DefaultAdInitializer;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.di.AppModule;
import com.soldalin.mpa.di.PresenterComponent;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.logging.ReleaseLogTree;
import com.soldalin.mpa.util.PreferenceCache;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

/**
 * The application delegate that MyApplication (a TinkerApplication) creates by name. At start it
 * sets up AppContext, logging, the cache, the injection component and the ad SDKs.
 */
public class App extends DefaultApplicationLike {
    private static final String KEY_AGREE_USER_PRIVATE = "agree_user_private";

    private static App instance;

    private AppComponent appComponent;

    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        instance = this;
        AppContext.init(application);

        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.plant(debuggable ? new Logger.DebugTree() : new ReleaseLogTree());

        // The older screens show images through Universal-Image-Loader.
        MPAApplication.initImageLoader(application);
        MPAApplication.appContext = application; // read by the older screens (web group, splash, ad page)

        // Opens the cache file now, so later reads on any thread find it ready.
        PreferenceCache.getInstance();

        appComponent = PresenterComponent.builder()
                .appModule(new AppModule(application))
                .build();

        new DefaultAdInitializer().init(application, debuggable);
        Logger.log("App started");
    }

    public Context getContext() {
        return getApplication().getApplicationContext();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Whether the user has accepted the user agreement and privacy policy.
     */
    public static boolean isAgreeUserPrivate() {
        return PreferenceCache.getInstance().getBoolean(KEY_AGREE_USER_PRIVATE);
    }

    public static void setAgreeUserPrivate(boolean agree) {
        PreferenceCache.getInstance().putBoolean(KEY_AGREE_USER_PRIVATE, agree);
    }

    /**
     * Web pages wait for the X5 core; its stand-in hands on to android.webkit, which is always
     * ready.
     */
    public static boolean isIsX5CoKernelLoad() {
        return true;
    }
}
