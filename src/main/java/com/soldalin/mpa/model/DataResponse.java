/*
 * Generic response wrapper read by Gson: a status or state, a reason, a message and a typed data
 * payload.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DataResponse<T> {
    @SerializedName("status")
    private String status;
    @SerializedName("state")
    private String state;
    @SerializedName("reason")
    private String reason;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public T data;

    public DataResponse() {
    }

    public boolean isSuccess() {
        // Falls back to state when status is absent and stores the result in status, so getStatus
        // then returns the state value. For {"state":"ok"}, isSuccess gives true and getStatus
        // gives "ok".
        status= status != null?status:state;
        return !TextUtils.isEmpty(status) && status.equals("ok");
    }

    public String getReason() {
        // Null or empty gives ""; otherwise the value is trimmed, so " busy " gives "busy".
        return TextUtils.isEmpty(reason) ? "" : reason.trim();
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
    public String getStatus() {
        return status;
    }
}
