/*
 * Maps the JSON keys count, price, priceHint and message to strings; count and price stay
 * unparsed.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class PriceJS {
	@SerializedName("count")
	public String count;
	
	@SerializedName("price")
	public String price;
	
	@SerializedName("priceHint")
	public String priceHint;
	
	@SerializedName("message")
	public String message;
}
