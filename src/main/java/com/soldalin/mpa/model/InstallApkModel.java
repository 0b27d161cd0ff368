/*
 * Adds a rewardText string, read from the JSON key rewardText, to DataResponse.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class InstallApkModel extends DataResponse<Object> {

    @SerializedName("rewardText")
    public String rewardText;
}
