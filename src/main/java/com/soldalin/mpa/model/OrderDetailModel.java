/*
 * Models an order detail response. An outer status and a supportPay flag wrap a Data object that
 * holds the address, prices, express and coupon details, message, goods list and picture list.
 * Every price and count is a string, so callers must parse them before any arithmetic.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailModel implements Serializable {
	
	private static final long serialVersionUID = -8060210544600464481L;

	public Data data;
	public String status;
	/**
	 * Stays 0 unless the response or a caller sets it.
	 */
	public int supportPay = 0;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public class Data implements Serializable {

		private static final long serialVersionUID = -8060210544600464481L;
		public String orderno;// : "一条写生无法",
		public String cid;// : "一条狗说",
		public String name;
		public String phone;
		public String province ;// : "北京市",
		public String city;// : "北京市",
		public String area;// : "全路通",
		public String street;// : "全路通",
		public String aid;// : "12" ,
		public String preferentialPrice;// ：“优惠后总价”（英镑）,
		public String coupon_id ;// ：“优惠券ID”,
		public String price;// ：“支付总金额”,
		public String goodsTotalCount;// : "1.1",
		public String paidTime;
		public String goodsPrice;// : "1" ,
		/**
		 * Separate from the outer status field; this class keeps no link between the two.
		 */
		public String status;
		public String descption; //描述
		public String expressId;  //快递公司id
		public String expressName; //快递公司名
		public String photo_number; //包括商品数量 (封面图不一定会发货，暂时不包括封面图)
		public String postage;  //快递费
		public String photo_fee;
		public String photoTotalPrice;
		public String mailno;  //物流单号
		public List<pic> pics;
		public List<GoodsModel> goods; 
		public String couponDes;  //优惠券简介
		public String primePrice;
		public String uid;
		public String create_time;
		
		public String message;//留言 
		
		public int orderType = 0; //0快递送货  1当面自取
		
		/**
		 * Each picture entry pairs a type string with its url.
		 */
		public class pic implements Serializable{

			private static final long serialVersionUID = -8060210544600464481L;
			public String type;
			public String url;
			
		}
	}

}
