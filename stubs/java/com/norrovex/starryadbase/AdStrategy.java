// Stand-in for the Starry ad manager SDK (com.norrovex.starryadbase): no ad.
package com.norrovex.starryadbase;

public class AdStrategy {
    public String adg;
}
