package com.soldalin.mpa.model;

import b.d.a.v.c_2;

/**
 * 自定义滤镜
 */
public class CustomFilter implements Cloneable {

	@c_2("vertexShader")
	public String vertexShader;
	@c_2("fragmentShader")
	public String fragmentShader;
	@c_2("oesFragmentProgram")
	public String oesFragmentProgram;


	/**
	 * Shallow copy; the fields are immutable Strings, so nothing is shared mutably.
	 */
	@Override
	protected CustomFilter clone() throws CloneNotSupportedException {
		return (CustomFilter) super.clone();
	}
}
