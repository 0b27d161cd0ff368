/*
 * Caches one handler per platform for the activity that last asked for one, releasing and clearing
 * every cached handler when a different activity asks. getHandler also records the requested
 * platform. onActivityResult uses it to pick the handler to forward to, so a result reaches the
 * handler of the latest request.
 */
package com.soldalin.socialshare.d;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.socialshare.c.Platform;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShareHandlerFactory {
    private static Map<Platform, BaseShareHandler> handlerCache;
    private static Platform currentPlatform;
    private static WeakReference<Activity> cacheOwner;

    public static BaseShareHandler getHandler(Platform platform, Activity activity) {
        BaseShareHandler handler = null;
        if (handlerCache == null) handlerCache = new HashMap<>();
        // Handlers hold the activity they were built for, so another activity starts a new cache.
        if (cacheOwner == null || cacheOwner.get() != activity) {
            for (BaseShareHandler cached : handlerCache.values()) {
                if (cached != null) cached.release();
            }
            handlerCache.clear();
            cacheOwner = new WeakReference<>(activity);
        }
        if (handlerCache.get(platform) != null) {
            handler = handlerCache.get(platform);
        }
        // Set on every call, hit or miss.
        currentPlatform = platform;
        if (handler == null) {
            switch (platform) {
                case WEIXIN:
                    handler = new WeChatHandler(activity);
                    break;
                case QQ:
                    handler = new QqShareHandler(activity);
                    break;
                case SINA:
                    handler = new SinaHandler(activity);
                    break;
                case ALI:
                    handler = new AlipayHandler(activity);
                    break;
            }
            // Cached so repeat requests from the same activity reuse one handler and its stored
            // callback.
            handlerCache.put(platform, handler);
        }
        return handler;
    }

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentPlatform == null) return;
        // Goes through getHandler, so a result arriving at a different activity first rebuilds the
        // cache for it and forwards to a new handler.
        getHandler(currentPlatform, activity).onActivityResult(requestCode, resultCode, data);
    }

    public static void release(Activity activity) {
        // Calls from any activity but the cache owner are ignored. currentPlatform and the owner
        // stay set, so the next request from the same activity finds an empty cache and builds
        // fresh handlers.
        if (currentPlatform == null || cacheOwner == null || cacheOwner.get() != activity) return;
        for (BaseShareHandler handler : handlerCache.values()) {
            if (handler != null) handler.release();
        }
        handlerCache.clear();
    }
}
