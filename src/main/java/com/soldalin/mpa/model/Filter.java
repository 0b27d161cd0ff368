/*
 * Filter whose type string is FILTER_COLOR or FILTER_CUSTOM, holding the matching colorFilter or
 * customFilter object. clone deep-copies whichever of those two objects is non-null.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class Filter implements Cloneable {
	public static final String FILTER_COLOR = "colorFilter";
	public static final String FILTER_CUSTOM = "customFilter";
	@SerializedName("type")
	public String type;
	@SerializedName("colorFilter")
	public ColorFilter colorFilter;
	@SerializedName("customFilter")
	public CustomFilter customFilter;

	@Override
	public Filter clone() throws CloneNotSupportedException {
		Filter filter = (Filter) super.clone();
		if (colorFilter != null) {
			filter.colorFilter = colorFilter.clone();
		}
		if (customFilter != null) {
			filter.customFilter = customFilter.clone();
		}
		return filter;
	}

}
