package com.soldalin.mpa.model;

import b.d.a.v.c_2;

import java.io.Serializable;

/**
 * Absent keys leave the Strings null and limitCount 0.
 */
public class DialogText implements Serializable {
	@c_2("content")
	public       String content;
	@c_2("cancelText")
	public       String cancelText;
	@c_2("confirmText")
	public       String confirmText;
	@c_2("limitCount")
	public       int  limitCount;
}
