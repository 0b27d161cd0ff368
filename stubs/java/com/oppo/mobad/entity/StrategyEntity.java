// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.entity;

import java.util.Map;

public class StrategyEntity {
    private int type;
    private Map<String, PosIdEntity> posIdMap;
    private Map<String, String> appIdMap;

    public int getType() {
        return type;
    }

    public Map<String, PosIdEntity> getPosIdMap() {
        return posIdMap;
    }

    public Map<String, String> getAppIdMap() {
        return appIdMap;
    }
}
