package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: code 1 is success, msg the server's message, data the payload.
 */
public class Response<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;

    public Response(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * True when there is no data, or the data is a ListData with no items.
     */
    public boolean isListEmpty() {
        return data == null || (data instanceof ListData && ((ListData<?>) data).isListEmpty());
    }
}
