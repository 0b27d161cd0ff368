/*
 * Holds one URL read from the "areaUrl" field.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class AreaUrl {
	@SerializedName("areaUrl")
	public String areaUrl;
}
