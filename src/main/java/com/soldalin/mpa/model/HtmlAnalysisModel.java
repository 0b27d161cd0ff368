/*
 * A Serializable holder for a text fragment with its color as a string and its size as an int.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;

/**
 * html解析模型
 */
public class HtmlAnalysisModel implements Serializable {
    private static final long serialVersionUID = -2916820136357397470L;

    private String content;// 文字内容

    private String color;// 颜色

    /**
     * Named Size with a capital S and reached only through getSize and setSize; Java serialization
     * records the field under this name.
     */
    private int Size;// 文字大小

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public int getSize() {
        return Size;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSize(int size) {
        Size = size;
    }

}
