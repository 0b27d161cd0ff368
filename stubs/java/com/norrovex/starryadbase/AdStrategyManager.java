// Stand-in for the Starry ad manager SDK (com.norrovex.starryadbase): no ad.
package com.norrovex.starryadbase;

public class AdStrategyManager {
    private static final AdStrategyManager INSTANCE = new AdStrategyManager();

    public static AdStrategyManager getInstance() {
        return INSTANCE;
    }

    /** No strategy is fetched. */
    public void refresh() {
    }

    public AdStrategy getStrategy() {
        return null;
    }
}
