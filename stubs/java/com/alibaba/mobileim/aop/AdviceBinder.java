// Stand-in for the Alibaba OpenIM (YW) SDK: IM is not available; no chat opens.
package com.alibaba.mobileim.aop;

public class AdviceBinder {
    /** Nothing is bound: no chat page ever opens to call the advice. */
    public static void bindAdvice(PointCutEnum pointcut, Class<?> adviceClass) {
    }
}
