/*
 * Chroma-key settings read from JSON: key colour r, g, b plus threshold and slope. ClipData passes
 * them to ChromaKeyFilter, and clone is a field copy that returns null on failure.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class ColorFilter implements Cloneable {

	@SerializedName("r")
	public float r;
	@SerializedName("g")
	public float g;
	@SerializedName("b")
	public float b;
	@SerializedName("thresh")
	public float thresh;
	@SerializedName("slope")
	public float slope;

	@Override
	public ColorFilter clone() {
		try {

			return (ColorFilter) super.clone();

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();

		}
		return null;
	}
}
