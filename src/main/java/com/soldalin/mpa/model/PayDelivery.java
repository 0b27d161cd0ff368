/*
 * Maps the JSON keys orderId and deliveryPayMessage onto two public string fields.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class PayDelivery {
	@SerializedName("orderId")
	public String orderId;

	@SerializedName("deliveryPayMessage")
	public String deliveryPayMessage;
}
