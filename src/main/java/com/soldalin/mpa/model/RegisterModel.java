/*
 * Holds a registration result: a token, a uid and a newUserDialog of type DialogModel, each
 * reached through a getter and setter.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;

/**
 * 
 * 注册返回的数据对象
 */
public class RegisterModel implements Serializable {
	private static final long serialVersionUID = 7106788631958928867L;

	/**
	 * Left null unless set; no getter here supplies a default.
	 */
	private DialogModel newUserDialog;
	private String token;
	private String uid;

	public DialogModel getNewUserDialog() {
		return newUserDialog;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public void setNewUserDialog(DialogModel newUserDialog) {
		this.newUserDialog = newUserDialog;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
