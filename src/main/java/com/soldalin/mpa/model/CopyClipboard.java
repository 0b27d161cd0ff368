/*
 * JSON payload holding text to copy to the clipboard and a toast message.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

/**
 * 复制到粘贴板的内容
 */
public class CopyClipboard {
    @SerializedName("toast")
    public String toast;
    @SerializedName("msg")
    public String msg;   //要复制到粘贴板的字段
}
