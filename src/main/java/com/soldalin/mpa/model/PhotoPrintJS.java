/*
 * Maps the JSON key jsUrl onto a single public string field.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class PhotoPrintJS {
	@SerializedName("jsUrl")
	public String jsUrl;
}
