/*
 * Pair of uid and token strings with no behavior.
 */
package com.soldalin.mpa.model;

/**
 * description:测试登陆使用的
 */

public class TestLogin {
    public String uid;
    public String token;
}
