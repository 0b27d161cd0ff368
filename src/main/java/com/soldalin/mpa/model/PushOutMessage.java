package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

/**
 * description:用来接收推送消息
 */
public class PushOutMessage
{
    /**
     * 消息内容
     */
    @SerializedName("content")
    public String content;
    /**
     * 拓展参数
     */
    @SerializedName("extras")
    public PushMessage mMessage;
}
