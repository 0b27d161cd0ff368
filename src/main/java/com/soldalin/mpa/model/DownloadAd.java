/*
 * Wraps one advertisement so it can be passed as a single object.
 */
package com.soldalin.mpa.model;

public class DownloadAd {
    public AdvertisementList.Ad ad;

    public DownloadAd(AdvertisementList.Ad ad){
        this.ad = ad;
    }
}
