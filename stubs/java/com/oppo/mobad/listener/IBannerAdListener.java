// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.listener;

public interface IBannerAdListener extends IBaseAdListener {
}
