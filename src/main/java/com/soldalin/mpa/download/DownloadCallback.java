package com.soldalin.mpa.download;

import com.soldalin.mpa.model.AdvertisementList.Ad;

/**
 * What UpdateHelper.download asks of its screen: confirm a download off WiFi, and register the
 * ad's points task.
 */
public interface DownloadCallback {

    void onWifiWarning(boolean newTask, Ad ad);

    void onIntegralDownload(boolean newTask, Ad ad);
}
