/*
 * Wraps an order response as a status string and a Data block of order fields, with getters,
 * setters and toString for both.
 */
package com.soldalin.mpa.model;

public class OrderModel {
	public String status;
	public Data data;

	public Data getData() {
		return data;
	}

	public String getStatus() {
		return status;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Inner class, so building one in Java needs an enclosing OrderModel instance; every field is
	 * a string.
	 */
	public class Data {
		public String id;
		public String descption;
		public String orderNumber;
		public String photoFee;
		public String picCount;
		public String primePrice;
		public String postage;
		public String price;
		public String subFolderName;

		@Override
		public String toString() {
			return "Data [descption=" + descption + ", id=" + id
					+ ", orderNumber=" + orderNumber + ", photoFee=" + photoFee
					+ ", picCount=" + picCount + ", primePrice=" + primePrice
					+ ", postage=" + postage + ", price=" + price
					+ ", subFolderName=" + subFolderName + "]";
		}
	}

	/**
	 * Nests the output of Data's own toString inside the brackets.
	 */
	@Override
	public String toString() {
		return "OrderModel [data=" + data + ", status=" + status + "]";
	}
}
