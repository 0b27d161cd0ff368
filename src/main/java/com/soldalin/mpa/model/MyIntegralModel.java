package com.soldalin.mpa.model;

/**
 * The user's points from getSomeData.
 */
public class MyIntegralModel {

	private String integral;

	public String getIntegral() {
		return integral;
	}
}
