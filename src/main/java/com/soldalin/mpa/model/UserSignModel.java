/*
 * Models a sign-in response: a status, a reason, and a detail object with day, integralNum and
 * myIntegral, all strings.
 */
package com.soldalin.mpa.model;

public class UserSignModel {
	private String reason;
	private UserSignModelDetail data;
	private String status;

	public UserSignModelDetail getData() {
		return data;
	}

	public String getReason() {
		return reason;
	}

	public String getStatus() {
		return status;
	}

	public void setData(UserSignModelDetail data) {
		this.data = data;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Inner class whose three fields stay null until a setter or a deserializer fills them; all
	 * are strings, so callers parse them before any arithmetic.
	 */
	public class UserSignModelDetail {
		private String day;
		private String integralNum;
		private String myIntegral;

		public String getDay() {
			return day;
		}

		public String getIntegralNum() {
			return integralNum;
		}

		public String getMyIntegral() {
			return myIntegral;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public void setIntegralNum(String integralNum) {
			this.integralNum = integralNum;
		}

		public void setMyIntegral(String myIntegral) {
			this.myIntegral = myIntegral;
		}

	}

}
