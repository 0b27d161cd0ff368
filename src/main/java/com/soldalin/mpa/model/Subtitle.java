/*
 * Subtitle with a committed value and an editing copy. setEditText and clearSubtitle change the
 * copy, isChange compares the two, and save either commits or discards the edit.
 */
package com.soldalin.mpa.model;

/**
 * description:字幕实体类
 */
public class Subtitle implements Cloneable {
    /**
     * 实际操作的字幕
     */
    public String subtitle;
    /**
     * 编辑的时候临时的字幕
     */
    private String subtitleTemp;

    public Subtitle() {
    }

    /**
     * 有没有修改字幕
     */
    public boolean isChange() {
        // Null-safe comparison: both null counts as unchanged, while a null committed value with a
        // temp set counts as changed.
        if (subtitle == null) {
            if (subtitleTemp != null) {
                return true;
            }
            return false;
        } else {
            if (!subtitle.equals(subtitleTemp)) {
                return true;
            }
            return false;
        }
    }

    public String getSubtitle() {
        return subtitle != null ? subtitle.trim() : "";
    }

    public void clearSubtitle() {
        subtitleTemp = "";
    }

    public String getSubtitleTemp() {
        return subtitleTemp;
    }

    public void setEditText(String subtitleTemp) {
        this.subtitleTemp = subtitleTemp;
    }

    /**
     * 是否保存字幕；
     *
     * @param isChanged true保存。否则为不保存操作。
     */
    public void save(boolean isChanged) {
        if (isChanged)
            subtitle = subtitleTemp;
        // Runs in both cases, so after a discard the editing copy is reset to the committed value.
        subtitleTemp = subtitle;
    }

    @Override
    protected Subtitle clone() throws CloneNotSupportedException {
        return (Subtitle) super.clone();
    }
}
