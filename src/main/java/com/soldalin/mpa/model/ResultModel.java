package com.soldalin.mpa.model;

/**
 * A status answer ("ok" on success); for a pay request data carries the payString.
 */
public class ResultModel {

	public String status;
	public Data data;

	public static class Data {
		public String payString;
	}
}
