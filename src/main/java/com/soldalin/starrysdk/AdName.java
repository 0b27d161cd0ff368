/*
 * Enumerates ad types with the string key of each. getType maps a key back to its constant by
 * exact, case-sensitive comparison.
 */
package com.soldalin.starrysdk;

/**
 * 广告名字
 */
public enum AdName {
    BANNER("banner"),
    VIDEO("video"),
    SPLASH("splash"),
    OFFER_WALL("offerWall"),
    INTERACTION("Interaction"),
    INTERACTION_DIALOG("InteractionDialog");

    private String value;

    AdName(String value){
        this.value = value;
    }


    /**
     * Returns null for unknown keys and for null input, since equals on a constant's value never
     * matches null. Callers must handle null.
     */
    public static AdName getType(String value){
        if(BANNER.getValue().equals(value))
            return BANNER;
        if(VIDEO.getValue().equals(value))
            return VIDEO;
        if(SPLASH.getValue().equals(value))
            return SPLASH;
        if(OFFER_WALL.getValue().equals(value))
            return OFFER_WALL;
        if(INTERACTION.getValue().equals(value))
            return INTERACTION;
        if(INTERACTION_DIALOG.getValue().equals(value))
            return INTERACTION_DIALOG;
        return null;
    }

    public String getValue() {
        return value;
    }
}
