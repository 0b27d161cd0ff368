package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;

import java.util.ArrayList;

/**
 * Image list with a start position; idx is text, e.g. "1".
 */
public class ShowImages {
    // {"idx":"1","list":["url1,"url2"]}
    @c_2("list")
    public ArrayList<String> list;
    @c_2("idx")
    public String position;// 第几张
}
