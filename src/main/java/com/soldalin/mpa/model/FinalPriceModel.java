package com.soldalin.mpa.model;

/**
 * Answer of getFinalPrice: status "ok" and the prices, all strings as received.
 */
public class FinalPriceModel {

	public String status;
	public Data data;

	public static class Data {
		public String bill;
		public String originPrice;
		public String postage;
		public String couponTitle;
	}
}
