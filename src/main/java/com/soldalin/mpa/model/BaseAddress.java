/*
 * A pair of id and name, with equality and hashing based on both fields.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class BaseAddress {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;

	public BaseAddress() {
	}

	public BaseAddress(String id, String name) {
		this.id = id;
		this.name = name;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a BaseAddress with
		// the same fields.
		if (getClass() != obj.getClass())
			return false;
		BaseAddress other = (BaseAddress) obj;
		// Two null ids count as equal, and names are compared the same way.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash combines id and then name with multiplier 31, counting null as 0, so equal
		// objects give equal hashes. With both fields null: 31*1+0 = 31, then 31*31+0 = 961.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "BaseAddress [id=" + id + ", name=" + name + "]";
	}

}
