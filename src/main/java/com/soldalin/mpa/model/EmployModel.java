/*
 * Nested lists: each Data has a type, a current flag and entries carrying en, zh and from strings.
 */
package com.soldalin.mpa.model;

import java.util.List;

public class EmployModel {

	public List<Data> data;

	public class Data {

		public String type;
		public boolean isCurrent;
		public List<SecondData> data;

		public class SecondData {

			public String en;
			public String from;
			public String zh;
		}
	}
}
