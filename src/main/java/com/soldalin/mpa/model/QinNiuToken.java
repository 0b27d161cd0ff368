/*
 * Upload credentials returned by the server, with an expiry in seconds.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class QinNiuToken {

    @SerializedName("token")
    public String token;
    @SerializedName("domain")
    public String domain;
    @SerializedName("endpoint")
    public String endpoint;
    @SerializedName("bucket")
    public String bucket;
    @SerializedName("prefix")
    public String prefix;
    @SerializedName("expired")
    public long expired;
    @SerializedName("aliyun")
    public AliyunToken aliyunToken;

    public boolean isTimeout(){
        // expired is in seconds and is scaled to milliseconds, so a token expiring at 1000 s
        // counts as timed out from 1,000,000 ms on; an empty token always counts as timed out.
        return TextUtils.isEmpty(token) || expired * 1000 <= System.currentTimeMillis();
    }
}
