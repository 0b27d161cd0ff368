package com.soldalin.mpa.model;

import b.d.a.v.c_2;

public class ColorFilter implements Cloneable {

	@c_2("r")
	public float r;
	@c_2("g")
	public float g;
	@c_2("b")
	public float b;
	@c_2("thresh")
	public float thresh;
	@c_2("slope")
	public float slope;

	/**
	 * All fields are primitives, so the shallow copy is complete.
	 */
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
