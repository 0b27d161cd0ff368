package com.soldalin.mpa.model.event;

import b.d.a.v.c_2;

public class SeniorThemeEvent {
    @c_2(value = "id")
    public String id;

    /**
     * The id is stored unchecked, so it may be null or empty.
     */
    public SeniorThemeEvent(String id) {
        this.id = id;
    }
}
