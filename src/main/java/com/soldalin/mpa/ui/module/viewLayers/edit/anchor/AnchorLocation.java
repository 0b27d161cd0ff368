package com.soldalin.mpa.ui.module.viewLayers.edit.anchor;

/**
 * The point of a texture its position is given for (the theme's "basePoint").
 */
public enum AnchorLocation {
    LEFT_TOP, TOP, RIGHT_TOP, LEFT, CENTER, RIGHT, LEFT_BOTTOM, BOTTOM, RIGHT_BOTTOM;

    /** "leftTop", "left_top", "LEFT_TOP"...; null or unknown gives LEFT_TOP. */
    public static AnchorLocation parse(String basePoint) {
        if (basePoint != null) {
            String name = basePoint.replace("_", "").replace("-", "");
            for (AnchorLocation location : values()) {
                if (location.name().replace("_", "").equalsIgnoreCase(name)) {
                    return location;
                }
            }
        }
        return LEFT_TOP;
    }
}
