/*
 * Holds the free and HD export parameter sets parsed by Gson; isEmpty reports true when either of
 * the two sets is missing.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class VideoExportParams {

    //免费导出参数
    @SerializedName("freeExportParams")
    public ExportParams freeExportParams;
    //高清导出参数
    @SerializedName("HDExportParams")
    public ExportParams HDExportParams;

    public boolean isEmpty() {
        return freeExportParams == null || HDExportParams == null;
    }

}
