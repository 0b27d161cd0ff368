/*
 * Models a share result response: a status, a reason, and a detail object whose only value is
 * integralHint.
 */
package com.soldalin.mpa.model;

public class ShareSuccessModel {

	private String reason;
	private ShareSuccessModelDetail data;
	private String status;

	public ShareSuccessModelDetail getData() {
		return data;
	}

	public String getReason() {
		return reason;
	}

	public String getStatus() {
		return status;
	}

	public void setData(ShareSuccessModelDetail data) {
		this.data = data;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Non-static inner class, so creating one in Java needs an enclosing ShareSuccessModel
	 * instance.
	 */
	public class ShareSuccessModelDetail {
		private String integralHint;

		public String getIntegralHint() {
			return integralHint;
		}

		public void setIntegralHint(String integralHint) {
			this.integralHint = integralHint;
		}

	}

}
