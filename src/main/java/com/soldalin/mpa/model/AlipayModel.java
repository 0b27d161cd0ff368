/*
 * Holds the order info string read from the "orderInfo" field.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class AlipayModel {
	@SerializedName("orderInfo")
	public String orderInfo;
}
