/*
 * Serializable description of a dialog: a title, text content, an image, a list of ButtonModel
 * buttons, and isMustShow and type kept as strings. Every field is private and is reached through
 * a plain getter and setter.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;
import java.util.List;

public class DialogModel implements Serializable {
    private static final long serialVersionUID = -6000904195816085085L;

    private String title;
    private String content;
    private String dialogImage;
    private List<ButtonModel> buttons;
    private String isMustShow;
    private String type;

    /**
     * A static accessor that returns the serialization version constant, not data of any one
     * dialog.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ButtonModel> getButtons() {
        return buttons;
    }

    public String getContent() {
        return content;
    }

    public String getDialogImage() {
        return dialogImage;
    }

    /**
     * Returns the raw string; the model does not turn it into a boolean.
     */
    public String getIsMustShow() {
        return isMustShow;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setButtons(List<ButtonModel> buttons) {
        this.buttons = buttons;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDialogImage(String dialogImage) {
        this.dialogImage = dialogImage;
    }

    public void setIsMustShow(String isMustShow) {
        this.isMustShow = isMustShow;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}
