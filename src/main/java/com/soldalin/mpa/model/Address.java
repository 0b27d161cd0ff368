/*
 * Gson model of address data: a version string and a province list, read from "ver" and
 * "province".
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Address {
	@SerializedName("ver")
	public String version;
	@SerializedName("province")
	public List<ProvinceModel> list;
}
