/*
 * Carries one flag, isInitData, which is set through the constructor.
 */
package com.soldalin.mpa.model;

public class PageFinish {
    public boolean isInitData;

    public PageFinish(boolean isInitData) {
        this.isInitData = isInitData;
    }
}
