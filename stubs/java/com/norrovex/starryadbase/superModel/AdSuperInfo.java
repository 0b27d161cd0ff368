// Stand-in for the Starry ad manager SDK (com.norrovex.starryadbase): no ad.
package com.norrovex.starryadbase.superModel;

public class AdSuperInfo {
}
