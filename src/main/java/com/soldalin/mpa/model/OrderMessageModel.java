/*
 * Models the order confirmation response: a status plus a Data block with the fee breakdown,
 * coupon info, payment hints and points. A nested Coupon holds the default coupon. Money values
 * are strings, while id, integralCount, isPostageFree and supportPay are ints.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 订单确认信息实体类
 */
public class OrderMessageModel implements Serializable {

	private static final long serialVersionUID = -3885650647382173077L;
	@Expose
	public String status;
	@Expose
	public Data data;

	@Override
	public String toString() {
		return "OrderMessageModel [status=" + status + ", data=" + data + "]";
	}

	public class Data implements Serializable {

		private static final long serialVersionUID = 4373522457141463947L;
		@Expose
		public int id; // 封面ID
		@Expose
		public String picCount; // 图片数量(id只代表封面)
		@Expose
		public String des;
		@Expose
		public String photoFee; // 冲印费
		@Expose
		public String postageFee; // 快递费
		@Expose
		public String primeFee; // 镀金费
		@Expose
		public String preferentialPrice; // 优惠金额
		@Expose
		public String payPrice; // 实付款
		@Expose
		public String couponData; // 优惠券数量
		@Expose
		public String primePrice; 
		@Expose
		public String couponUrl;
		@Expose
		public String chooseGoodsUrl;
		@Expose
		public String goodsList;
		@Expose
		public Coupon coupon;                      // 默认显示的优惠券
		@Expose
		public String payHint;						// 二维码支付提示
		@Expose
		public int integralCount = 0;			// 积分相关
		@Expose
		public String integralHint;        //积分抵扣提示
		@Expose
		public int isPostageFree;          // 是否是当面自取包邮
		@Expose
		public String priceHint;           //价格提示文之
		/**
		 * Stays 0 unless the response sets it.
		 */
		@Expose
		public int supportPay = 0;                 //本次订单是否支持在线支付

		/**
		 * Prints id through coupon only; payHint, the points fields, goodsList, chooseGoodsUrl,
		 * isPostageFree, priceHint and supportPay are left out.
		 */
		@Override
		public String toString() {
			return "Data [id=" + id + ", picCount=" + picCount + ", des=" + des
					+ ", photoFee=" + photoFee + ", postageFee=" + postageFee
					+ ", primeFee=" + primeFee + ", preferentialPrice="
					+ preferentialPrice + ", payPrice=" + payPrice
					+ ", couponData=" + couponData + ", primePrice="
					+ primePrice + ", couponUrl=" + couponUrl + ", coupon="
					+ coupon + "]";
		}

		public class Coupon implements Serializable {

			private static final long serialVersionUID = 5952956350491435220L;
			@Expose
			public int id;
			@Expose
			public String des;
			@Expose
			public String des2;

			/**
			 * Leaves des2 out.
			 */
			@Override
			public String toString() {
				return "coupon [id=" + id + ", des=" + des + "]";
			}

		}
		
	}

}
