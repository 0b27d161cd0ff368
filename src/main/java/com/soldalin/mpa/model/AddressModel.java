/*
 * Serializable holder of a status, a default id, two flags and a list of address entries of the
 * inner class data.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;
import java.util.List;

public class AddressModel implements Serializable {
	private static final long serialVersionUID = -7060210544600464481L;

	public String status;
	public String defaultId;
	public List<data> data;
	public boolean isPayed;
	public boolean isDefault;

	/**
	 * A non-static inner class, so each entry belongs to an enclosing AddressModel; every value,
	 * including is_default and is_del, is a string.
	 */
	public class data {

		public String name;
		public String id;
		public String phone;
		public String province;
		public String city;
		public String area;
		public String street;
		public String provinceId;
		public String cityId;
		public String areaId;
		public String is_default;
		public String uid;
		public String is_del;
	}

}
