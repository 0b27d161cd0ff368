/*
 * String list used as an ffmpeg argument list; each add method returns the list itself so calls
 * chain, and numbers are stored as text, e.g. 1.5f becomes "1.5".
 */
package com.soldalin.mpa.ui.egret;

import java.util.ArrayList;

public class FfmpegArgs extends ArrayList<String> {
    public FfmpegArgs addFloat(float value) {
        add(value + "");
        return this;
    }

    public FfmpegArgs addInt(int value) {
        add(value + "");
        return this;
    }

    public FfmpegArgs addArg(String value) {
        add(value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String arg : this) {
            builder.append(" ");
            builder.append(arg);
        }
        return builder.toString();
    }
}
