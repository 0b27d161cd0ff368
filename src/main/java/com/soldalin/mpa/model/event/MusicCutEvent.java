/*
 * Holds a cut percentage rounded half-up to two decimals, so 0.125 becomes 0.13.
 */
package com.soldalin.mpa.model.event;

import java.math.BigDecimal;

/**
 * 用途： 音乐裁切百分比
 */

public class MusicCutEvent {

    public MusicCutEvent(double percent) {
        BigDecimal b = BigDecimal.valueOf(percent);
        this.percent = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 百分比
    public double percent;
}
