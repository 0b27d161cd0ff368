/*
 * Models a user message response: a status string and a detail object. The detail holds sign
 * status, coupon state and counts, a recommend code, a request interval, and URLs for points,
 * coupons, recharge, recommendation, goods exchange, messages and points rules. Every value is a
 * private string reached through a getter and setter pair, so numeric or flag values such as
 * newCouponCount or isHaveCoupon must be parsed by callers.
 */
package com.soldalin.mpa.model;

public class UserMessageModel {

	private String status;
	private UserMessageDetail data;

	public UserMessageDetail getData() {
		return data;
	}

	public String getStatus() {
		return status;
	}

	public void setData(UserMessageDetail data) {
		this.data = data;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Inner class, so an instance built in Java needs an enclosing UserMessageModel; its fields
	 * stay null until set.
	 */
	public class UserMessageDetail {

		private String signStatus;
		private String integralUrl;
		private String couponUrl;
		private String recommendCode;
		private String rechargeUrl;
		private String recommendUrl;
		private String goodsExchangeUrl;
		/**
		 * Held as text; this class gives no meaning to any particular value.
		 */
		private String isHaveCoupon;
		/**
		 * A count kept as a string, so zero, an empty string and null are three distinct states
		 * here.
		 */
		private String newCouponCount;
		private String messageUrl;
		private String newCouponUrl;
		private String integralRuleUrl;
		/**
		 * A string, not a number; callers must parse it, and a null or non-numeric value makes a
		 * parse such as Integer.parseInt throw.
		 */
		private String requestIntervalTime;

		public String getRequestIntervalTime() {
			return requestIntervalTime;
		}

		public void setRequestIntervalTime(String requestIntervalTime) {
			this.requestIntervalTime = requestIntervalTime;
		}

		public String getGoodsExchangeUrl() {
			return goodsExchangeUrl;
		}

		public void setGoodsExchangeUrl(String goodsExchangeUrl) {
			this.goodsExchangeUrl = goodsExchangeUrl;
		}

		public String getNewCouponUrl() {
			return newCouponUrl;
		}

		public void setNewCouponUrl(String newCouponUrl) {
			this.newCouponUrl = newCouponUrl;
		}

		public String getIntegralRuleUrl() {
			return integralRuleUrl;
		}

		public void setIntegralRuleUrl(String integralRuleUrl) {
			this.integralRuleUrl = integralRuleUrl;
		}

		public String getSignStatus() {
			return signStatus;
		}

		public void setSignStatus(String signStatus) {
			this.signStatus = signStatus;
		}

		public String getIntegralUrl() {
			return integralUrl;
		}

		public void setIntegralUrl(String integralUrl) {
			this.integralUrl = integralUrl;
		}

		public String getCouponUrl() {
			return couponUrl;
		}

		public void setCouponUrl(String couponUrl) {
			this.couponUrl = couponUrl;
		}

		public String getRecommendCode() {
			return recommendCode;
		}

		public void setRecommendCode(String recommendCode) {
			this.recommendCode = recommendCode;
		}

		public String getRechargeUrl() {
			return rechargeUrl;
		}

		public void setRechargeUrl(String rechargeUrl) {
			this.rechargeUrl = rechargeUrl;
		}

		public String getRecommendUrl() {
			return recommendUrl;
		}

		public void setRecommendUrl(String recommendUrl) {
			this.recommendUrl = recommendUrl;
		}

		public String getIsHaveCoupon() {
			return isHaveCoupon;
		}

		public void setIsHaveCoupon(String isHaveCoupon) {
			this.isHaveCoupon = isHaveCoupon;
		}

		public String getNewCouponCount() {
			return newCouponCount;
		}

		public void setNewCouponCount(String newCouponCount) {
			this.newCouponCount = newCouponCount;
		}

		public String getMessageUrl() {
			return messageUrl;
		}

		public void setMessageUrl(String messageUrl) {
			this.messageUrl = messageUrl;
		}

	}

}
