package com.soldalin.mpa.activity;

/**
 * The result of an order request of the print photo screen: its state, message and the order's id.
 */
public class ResponseInfo {
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_FAIL = 1;

	public int errorCode = STATE_FAIL;
	public String msg;
	public String orderId;
}
