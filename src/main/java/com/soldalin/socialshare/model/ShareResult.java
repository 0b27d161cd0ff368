/*
 * A mutable result whose setters return this, so a handler can write result.setMessage(text)
 * inline in a callback call. A handler that reuses one instance across requests, as WeChatHandler
 * does, keeps any earlier openId or token until it is overwritten.
 */
package com.soldalin.socialshare.model;

import java.io.Serializable;

/**
 * What a platform handler reports: a message for the user, and the openid/token of a login.
 */
public class ShareResult implements Serializable {
    private String message;
    private String openId;
    private String accessToken;

    public ShareResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ShareResult setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public ShareResult setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Leaves the access token out. Unset fields print as null, for example "message=x,
     * openId=null".
     */
    public String describe() {
        return "message=" + message + ", openId=" + openId;
    }
}
