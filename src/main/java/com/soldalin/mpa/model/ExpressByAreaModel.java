/*
 * Serializable shipping response for an area: a status, a reason, and data with a postage-free
 * flag, postage, a reminder, express options and a delivery price.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ExpressByAreaModel implements Serializable {

	private static final long serialVersionUID = 1560064399128761058L;

	@Expose
	public String status;
	@Expose
	public String reason;
	@Expose
	public Data data;

	@Override
	public String toString() {
		// Prints data through Data.toString.
		return "ExpressByAreaModel [status=" + status + ", reason=" + reason
				+ ", data=" + data + "]";
	}

	public class Data implements Serializable{

		private static final long serialVersionUID = -2943089744958745169L;

		@Expose
		public String isPostageFree;
		@Expose
		public String postage;
		@Expose
		public String remindHint;
		/**
		 * Starts as 1 when the object is built through its constructor.
		 */
		@Expose
		public int selectExpressEnable = 1;
		@Expose
		public List<LogisticsModel> expressList;
		@Expose
		public String deliveryPayPrice;

		@Override
		public String toString() {
			// Prints every field except deliveryPayPrice.
			return "Data [isPostageFree=" + isPostageFree + ", postage="
					+ postage + ", remindHint=" + remindHint
					+ ", selectExpressEnable=" + selectExpressEnable
					+ ", expressList=" + expressList + "]";
		}
	}
}
