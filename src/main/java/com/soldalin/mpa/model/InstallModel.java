/*
 * Carries an install result read from JSON, and isSuccess checks its status.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class InstallModel {
	@SerializedName("rewardText")
	public String rewardText;

	@SerializedName("status")
	public String status;

	@SerializedName("reason")
	public String reason;
	
	/**
	 * True only when status is exactly "ok", with case counted; a null or any other status gives
	 * false.
	 */
	public boolean isSuccess(){
		if (this.status != null && this.status.equals("ok")) {
			return true;
		} else {
			return false;
		}
	}

}
