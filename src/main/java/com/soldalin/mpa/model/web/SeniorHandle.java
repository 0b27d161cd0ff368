/*
 * id names the follow-up operation. getStyle returns true when style is 0, which the field comment
 * calls adding.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

public class SeniorHandle {
    @SerializedName("id")
    public String id;// 跳转后操作的 唯一id
    @SerializedName("style")
    private int style;// 0 增加，非0 修改

    public boolean getStyle() {
        return style == 0;
    }
}
