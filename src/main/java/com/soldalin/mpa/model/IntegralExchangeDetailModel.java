package com.soldalin.mpa.model;

/**
 * The goods a points-mall page asks to exchange.
 */
public class IntegralExchangeDetailModel {

	private String goodsId;

	public String getGoodsId() {
		return goodsId;
	}
}
