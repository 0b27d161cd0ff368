/*
 * Holds one hint message read from the "hintMessage" field.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class DialogHint {
	@SerializedName("hintMessage")
	public String hintMessage;
}
