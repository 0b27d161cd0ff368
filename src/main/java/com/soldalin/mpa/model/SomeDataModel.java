/*
 * Models a summary response: a status, a reason and a SomeDataDetail. The detail carries the album
 * count, coupon flag, points, sign status, this week's visiting member and today's sign-in state.
 * Scalar values are strings, and the nested objects are reached through public fields.
 */
package com.soldalin.mpa.model;

public class SomeDataModel {

	private String reason;
	/**
	 * Public as well as settable, so data can be read directly or through getData.
	 */
	public SomeDataDetail data;
	private String status;

	public SomeDataDetail getData() {
		return data;
	}

	public String getReason() {
		return reason;
	}

	public String getStatus() {
		return status;
	}

	public void setData(SomeDataDetail data) {
		this.data = data;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Non-static, unlike VisitWeekMember, OnlineMember and UserSign, which are static and need no
	 * enclosing instance.
	 */
	public class SomeDataDetail {
		private String ablumNum;
		private String isHaveCoupon;
		private String myIntegral;
		private String signStatus;
		public VisitWeekMember visitWeekMember;
		public UserSign userSign;

		public String getAblumNum() {
			return ablumNum;
		}

		public String getIsHaveCoupon() {
			return isHaveCoupon;
		}

		public String getMyIntegral() {
			return myIntegral;
		}

		public String getSignStatus() {
			return signStatus;
		}

		public void setAblumNum(String ablumNum) {
			this.ablumNum = ablumNum;
		}

		public void setIsHaveCoupon(String isHaveCoupon) {
			this.isHaveCoupon = isHaveCoupon;
		}

		public void setMyIntegral(String myIntegral) {
			this.myIntegral = myIntegral;
		}

		public void setSignStatus(String signStatus) {
			this.signStatus = signStatus;
		}
	}

	/**
	 * This week's visiting members; onlineMember.integralSum is the points total shown.
	 */
	public static class VisitWeekMember {
		public OnlineMember onlineMember;
	}

	public static class OnlineMember {
		/**
		 * Kept as a string, so parse it before any arithmetic.
		 */
		public String integralSum;
	}

	/**
	 * islogin 1 means the user has signed in today.
	 */
	public static class UserSign {
		public int islogin;
	}

}
