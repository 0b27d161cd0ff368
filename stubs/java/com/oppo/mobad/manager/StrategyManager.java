// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.manager;

import com.oppo.mobad.entity.StrategyEntity;

public class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    /** No strategy is ever fetched. */
    public StrategyEntity getStrategy() {
        return null;
    }
}
