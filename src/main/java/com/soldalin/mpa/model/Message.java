/*
 * Holds one inbox message with title, content, raw time string and a click flag, plus a nested
 * detail that says what tapping it does.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.util.DateUtils;
import com.soldalin.mpa.model.web.NativePage;

public class Message extends BaseInfo {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("time")
    public String time;
    @SerializedName("canClick")
    public int canClick;

    // 是否可以点击
    public boolean canClick() {
        return canClick == 1;
    }

    /**
     * action chooses the result of a tap: ACTION_ACTIVITY uses page, ACTION_DIALOG uses dialog,
     * and ACTION_NO does nothing.
     */
    public static class MessageDetail extends BaseInfo {
        @SerializedName("action")
        public int action;
        public static final int  ACTION_NO=0;
        public static final int  ACTION_ACTIVITY = 1;// 跳转页面
        public static final int  ACTION_DIALOG = 2;// 一个弹窗
        @SerializedName("page")
        public NativePage page;// 固定跳转页面
        @SerializedName("dialog") // 直接显示一个弹窗
        public DialogInfo dialog;
    }

    @SerializedName("detail")
    public MessageDetail detail;
    /**
     * Returns the raw time string reformatted by DateUtils rather than the stored value.
     */
    public String getTime(){
        return DateUtils.formatDate(time);
    }

    private static final long serialVersionUID = -1091658588731269521L;


}
