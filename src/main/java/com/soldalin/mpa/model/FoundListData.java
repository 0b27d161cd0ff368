/*
 * ListData page that also carries a version string from the JSON.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class FoundListData<T> extends ListData<T> {

	@SerializedName("version")
	public String version;
}
