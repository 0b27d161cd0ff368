/*
 * Gives each validation-code purpose a fixed integer code from 1 to 4, read through getValue.
 */
package com.soldalin.mpa.model.constant;

public enum ValidateCodeType {
	REGISTER(1),//注册
	RESET_PWD(2),//重置密码
	BIND_THIRD(3),//绑定第三方
	WITHDRAWALS(4);//提现

	private int value;

	ValidateCodeType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
