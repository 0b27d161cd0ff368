/*
 * Action taken on a back press. isFinish is true for actions 1 and 3 and isLaunchPage for 2 and 3,
 * so action 3 satisfies both, while 0 is the default case.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

/**
 * 执行点击返回时操作
 */
public class WebBackEvent {
    @SerializedName("action")
    public int action;// 1 关闭页面，2 打开新页面，3 关闭并打开新页面
    @SerializedName("page")
    public NativePage nativePage;// 要跳转的界面

    public WebBackEvent(int action) {
        this.action = action;
    }

    public boolean isDefault() {
        return action == 0;
    }

    public boolean isFinish() {
        return action == 1 || action == 3;
    }

    public boolean isLaunchPage() {
        return action == 2 || action == 3;
    }
}
