/*
 * A response with a status and data holding a URL and an int version.
 */
package com.soldalin.mpa.model;

public class CheckEmployModel {

	public String status;
	public Data data;

	public class Data {

		public String url;
		public int version;
	}
}
