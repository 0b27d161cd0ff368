/*
 * An advertisement list response that also says whether to show a download button, which it does
 * only when showDownladWhenSuccess is 0.
 */
package com.soldalin.mpa.model;

import java.util.List;

public class AdSpecialModel extends DataResponse<List<AdvertisementList.Ad>> {

    public int showDownladWhenSuccess;

    /**
     * 是否展示下载按钮
     */
    public boolean showDownload() {
        return showDownladWhenSuccess == 0;
    }
}
