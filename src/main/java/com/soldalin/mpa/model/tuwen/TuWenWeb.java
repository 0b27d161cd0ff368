package com.soldalin.mpa.model.tuwen;

import b.d.a.v.c_2;

/**
 * Only cid is mapped, so other keys in the source are dropped.
 */
public class TuWenWeb {

    @c_2(value = "cid")
    public String cid;
}
