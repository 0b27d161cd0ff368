/*
 * Shader source strings for a custom texture filter, which ClipData wraps in CustomTextureFilter.
 * clone is shallow and passes CloneNotSupportedException on to the caller.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

/**
 * 自定义滤镜
 */
public class CustomFilter implements Cloneable {

	@SerializedName("vertexShader")
	public String vertexShader;
	@SerializedName("fragmentShader")
	public String fragmentShader;
	@SerializedName("oesFragmentProgram")
	public String oesFragmentProgram;


	@Override
	protected CustomFilter clone() throws CloneNotSupportedException {
		return (CustomFilter) super.clone();
	}
}
