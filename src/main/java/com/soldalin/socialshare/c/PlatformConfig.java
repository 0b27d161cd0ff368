/*
 * Holds per-platform app credentials and a process-wide registry keyed by Platform. Configs are
 * built with chained setters, registered, then looked up by handlers. getConfig returns null for
 * an unregistered platform, and the QQ handler dereferences that result in its constructor, so
 * registration must come first.
 */
package com.soldalin.socialshare.c;

import java.util.EnumMap;

public class PlatformConfig {

    private static EnumMap<Platform, PlatformConfig> configs
            = new EnumMap<>(Platform.class);

    /**
     * Registering the same platform again replaces the earlier config.
     */
    public static void register(Platform platform, PlatformConfig c) {
        configs.put(platform, c);
    }

    public static PlatformConfig getConfig(Platform platform) {
        return configs.get(platform);
    }

    private String appId;
    private String appKey;
    private String redirectUrl;
    private String scope;

    public PlatformConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PlatformConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public PlatformConfig setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public PlatformConfig setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }


    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }
}
