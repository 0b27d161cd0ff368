/*
 * Holds an OpenGL blend setup that arrives from JSON as strings and turns each string into a
 * GLES30 constant. Every getter sends its string through getValue, which matches known GL_* names
 * case-insensitively and otherwise reads the text as hexadecimal. The getters treat empty input
 * differently: the alpha factors return -1, the two equations default to GL_FUNC_ADD, and the
 * colour factors have no fallback.
 */
package com.soldalin.mpa.model;

import android.opengl.GLES30;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 混合模式数据
 */
public class BlendFunc {
    @SerializedName("dfactor")
    public String dfactor;
    @SerializedName("sfactor")
    public String sfactor;
    @SerializedName("dfactorAlpha")
    public String dfactorAlpha;
    @SerializedName("sfactorAlpha")
    public String sfactorAlpha;
    @SerializedName("func")
    public String func;
    @SerializedName("funcAlpha")
    public String funcAlpha;

    /**
     * Example: "gl_one" matches GL_ONE. A name that is not listed, such as "ff", is parsed as hex
     * to 255. Parsing goes to a long and is cast to int, so "FFFFFFFF" gives -1. Null or non-hex
     * text throws NumberFormatException.
     */
    private int getValue(String string) {
        if ("GL_ZERO".equalsIgnoreCase(string)) {
            return GLES30.GL_ZERO;
        } else if ("GL_ONE".equalsIgnoreCase(string)) {
            return GLES30.GL_ONE;
        } else if ("GL_SRC_COLOR".equalsIgnoreCase(string)) {
            return GLES30.GL_SRC_COLOR;
        } else if ("GL_ONE_MINUS_SRC_COLOR".equalsIgnoreCase(string)) {
            return GLES30.GL_ONE_MINUS_SRC_COLOR;
        } else if ("GL_SRC_ALPHA".equalsIgnoreCase(string)) {
            return GLES30.GL_SRC_ALPHA;
        } else if ("GL_ONE_MINUS_SRC_ALPHA".equalsIgnoreCase(string)) {
            return GLES30.GL_ONE_MINUS_SRC_ALPHA;
        } else if ("GL_DST_ALPHA".equalsIgnoreCase(string)) {
            return GLES30.GL_DST_ALPHA;
        } else if ("GL_ONE_MINUS_DST_ALPHA".equalsIgnoreCase(string)) {
            return GLES30.GL_ONE_MINUS_DST_ALPHA;
        } else if ("GL_DST_COLOR".equalsIgnoreCase(string)) {
            return GLES30.GL_DST_COLOR;
        } else if ("GL_ONE_MINUS_DST_COLOR".equalsIgnoreCase(string)) {
            return GLES30.GL_ONE_MINUS_DST_COLOR;
        } else if ("GL_SRC_ALPHA_SATURATE".equalsIgnoreCase(string)) {
            return GLES30.GL_SRC_ALPHA_SATURATE;
        } else if ("GL_FUNC_ADD".equalsIgnoreCase(string)) {
            return GLES30.GL_FUNC_ADD;
        } else if ("GL_FUNC_SUBTRACT".equalsIgnoreCase(string)) {
            return GLES30.GL_FUNC_SUBTRACT;
        } else if ("GL_FUNC_REVERSE_SUBTRACT".equalsIgnoreCase(string)) {
            return GLES30.GL_FUNC_REVERSE_SUBTRACT;
        }
        return (int) Long.parseLong(string, 16);
    }

    public int getDFactor() {
        return getValue(dfactor);
    }

    /**
     * -1 lets callers tell that no separate alpha factor was given.
     */
    public int getDFactorAlpha() {
        if (TextUtils.isEmpty(dfactorAlpha)) {
            return -1;
        }
        return getValue(dfactorAlpha);
    }

    /**
     * A null or empty func falls back to GL_FUNC_ADD instead of going through parsing.
     */
    public int getFunc() {
        if (TextUtils.isEmpty(func)) {
            return GLES30.GL_FUNC_ADD;
        }
        return getValue(func);
    }

    public int getFuncAlpha() {
        if (TextUtils.isEmpty(funcAlpha)) {
            return GLES30.GL_FUNC_ADD;
        }
        return getValue(funcAlpha);
    }

    /**
     * There is no empty check here, so a null sfactor reaches Long.parseLong and throws.
     */
    public int getSFactor() {
        return getValue(sfactor);
    }

    public int getSFactorAlpha() {
        if (TextUtils.isEmpty(sfactorAlpha)) {
            return -1;
        }
        return getValue(sfactorAlpha);
    }
}
