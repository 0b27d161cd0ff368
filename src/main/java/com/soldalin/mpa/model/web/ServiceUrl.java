package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;

/**
 * Wraps a single url value.
 */
public class ServiceUrl {
    // {"url":"" }
    @c_2("url")
    public String url;
}
