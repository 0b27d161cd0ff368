/*
 * Gson-mapped holder for a single path string.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackInfo {
	@SerializedName("path")
	public String path;
}
