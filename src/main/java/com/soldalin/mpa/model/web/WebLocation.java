package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;

import java.io.Serializable;

/**
 * Only isForce == 1 counts as forced. 0 or any other value reads as false.
 */
public class WebLocation implements Serializable{

    @c_2("isForce")
    public int isForce;

    public boolean isForce() {
        return isForce == 1;
    }
}
