package com.soldalin.mpa.model;

import b.d.a.v.c_2;

/**
 * 复制到粘贴板的内容
 */
public class CopyClipboard {
    /**
     * Both fields stay null when their keys are absent.
     */
    @c_2("toast")
    public String toast;
    @c_2("msg")
    public String msg;   //要复制到粘贴板的字段
}
