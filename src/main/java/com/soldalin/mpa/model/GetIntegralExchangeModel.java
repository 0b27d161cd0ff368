/*
 * A plain bean for an integral exchange: money, integral count and pay type as ints plus a cid
 * string, with getters, setters and a toString that covers all four.
 */
package com.soldalin.mpa.model;

public class GetIntegralExchangeModel {

	/**
	 * The int fields stay 0 until they are set.
	 */
	private int money;
	private int integralNum;
	private int payType;
	private String cid;

	public String getCid() {
		return cid;
	}

	public int getIntegralNum() {
		return integralNum;
	}

	public int getMoney() {
		return money;
	}

	public int getPayType() {
		return payType;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setIntegralNum(int integralNum) {
		this.integralNum = integralNum;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	@Override
	public String toString() {
		return "GetIntegralExchangeModel [money=" + money + ", integralNum="
				+ integralNum + ", payType=" + payType + ", cid=" + cid + "]";
	}

}
