/*
 * Serializable text set for a confirm dialog: the message, cancel and confirm labels, and a
 * limitCount number.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DialogText implements Serializable {
	@SerializedName("content")
	public       String content;
	@SerializedName("cancelText")
	public       String cancelText;
	@SerializedName("confirmText")
	public       String confirmText;
	@SerializedName("limitCount")
	public       int  limitCount;
}
