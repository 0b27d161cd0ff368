/*
 * Gson maps the order-list answer onto these classes. Because they are Serializable, the whole
 * list and each order can be written into a Bundle or Intent.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表: status "ok", one page of orders in data, and whether paying is offered.
 */
public class OrderCompleteModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds "ok" on success. data can be null when the answer carries no list.
	 */
	public String status;
	public List<Data> data;
	/**
	 * Stays 0 when the answer leaves out supportPay, because Gson keeps field initializers for
	 * classes that have a no-argument constructor.
	 */
	public int supportPay = 0;

	/**
	 * One order, with the same keys as OrderDetailModel.Data.
	 */
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;
		public String orderno;
		public String cid;
		public String uid;
		public String name;
		public String phone;
		public String province;
		public String city;
		public String area;
		public String street;
		public String aid;
		public String status;
		/**
		 * Prices, fees and counts arrive as strings and are kept exactly as sent.
		 */
		public String price;
		public String primePrice;
		public String preferentialPrice;
		public String coupon_id;
		public String couponDes;
		public String goodsPrice;
		public String paidTime;
		public String create_time;
		public String descption;
		public String message;
		public String mailno;
		public String expressId;
		public String expressName;
		public String photo_number;
		public String photo_fee;
		public String photoTotalPrice;
		public String postage;
		/**
		 * Defaults to 0 in the same way as supportPay.
		 */
		public int orderType = 0;
		public List<GoodsModel> goods;
		public List<pic> pics;

		public static class pic implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * One picture of the order: its type and where it is.
			 */
			public String type;
			public String url;
		}
	}
}
