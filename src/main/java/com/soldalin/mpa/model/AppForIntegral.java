/*
 * Gson model with a task-over value, a warning hint and a repeat-download value, each read under
 * its own name.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class AppForIntegral {
	@SerializedName("taskOver")
	public int taskOver;
	@SerializedName("warnHint")
	public String warnHint;
	@SerializedName("repeatDownload")
	public int repeatDownload;
}
