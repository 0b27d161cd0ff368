/*
 * Gson-mapped set of temporary credentials read from the keys AccessKeyId, AccessKeySecret,
 * SecurityToken and Expiration, with the expiration kept as an unparsed string.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class AliyunToken
{
    @SerializedName("AccessKeyId")
    public String accessKeyId;

    @SerializedName("AccessKeySecret")
    public String accessKeySecret;

    @SerializedName("SecurityToken")
    public String securityToken;
    // 过期时间
    @SerializedName("Expiration")
    public String expiration;
}
