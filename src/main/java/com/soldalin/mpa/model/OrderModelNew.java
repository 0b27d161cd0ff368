/*
 * Holds the same order fields as OrderModel.Data as a standalone top-level class, without the
 * status wrapper.
 */
package com.soldalin.mpa.model;

public class OrderModelNew {
	public String id;
	public String descption;
	public String orderNumber;
	public String photoFee;
	public String picCount;
	public String primePrice;
	public String postage;
	public String price;
	public String subFolderName;

	/**
	 * Uses the same "Data [" label as OrderModel.Data, so log lines from the two look alike.
	 */
	@Override
	public String toString() {
		return "Data [descption=" + descption + ", id=" + id
				+ ", orderNumber=" + orderNumber + ", photoFee=" + photoFee
				+ ", picCount=" + picCount + ", primePrice=" + primePrice
				+ ", postage=" + postage + ", price=" + price
				+ ", subFolderName=" + subFolderName + "]";
	}
}
