// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.entity;

import java.util.Map;

public class PosIdEntity {
    private int type;
    private int width;
    private int height;
    private Map<String, PercentEntity> percentMap;

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Map<String, PercentEntity> getPercentMap() {
        return percentMap;
    }

    public static class PercentEntity {
        private int percent;
        private String posId;

        public int getPercent() {
            return percent;
        }

        public String getPosId() {
            return posId;
        }
    }
}
