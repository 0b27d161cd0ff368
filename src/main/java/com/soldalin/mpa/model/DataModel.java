/*
 * A Serializable record of a person and an address: name, phone, province, city and area names
 * with their ids, plus message, price, pictures and flags. Some accessors use other names.
 * getAdress and setAdress work on province, getAdressSecond and setAdressSecond on city, and
 * getTelephone and setTelephone on phone. Fields without accessors are read and written directly.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;
import java.util.List;

public class DataModel implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;

	public String name;
	public String id;
	public String phone;
	public String message;
	public String street;
	public String primePrice;
	public String sys;
	public String defaultId;
	public List<String> pics;
	public boolean isPayed;
	/**
	 * isDefault and isDeFault are two separate fields, and toString prints both.
	 */
	public boolean isDefault;
	public boolean isDeFault;
	public String province;
	public String area;
	public String city;
	public String provinceId;
	public String areaId;
	public String cityId;

	/**
	 * Returns only the province name, not a full address.
	 */
	public String getAdress() {
		return province;
	}

	/**
	 * Returns only the city name.
	 */
	public String getAdressSecond() {
		return city;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getName() {
		return name;
	}

	public String getProvinceId() {
		return provinceId;
	}

	/**
	 * Returns the phone field.
	 */
	public String getTelephone() {
		return phone;
	}

	public void setAdress(String adress) {
		this.province = adress;
	}

	public void setAdressSecond(String adressSecond) {
		this.city = adressSecond;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setTelephone(String telephone) {
		this.phone = telephone;
	}

	/**
	 * Prints every field; pics is printed by the list's own toString.
	 */
	@Override
	public String toString() {
		return "DataModel [isDefault=" + isDefault + ", isPayed=" + isPayed
				+ ", isDeFault=" + isDeFault + ", name=" + name + ", id=" + id
				+ ", phone=" + phone + ", message=" + message + ", street="
				+ street + ", primePrice=" + primePrice + ", sys=" + sys
				+ ", defaultId=" + defaultId + ", pics=" + pics + ", province="
				+ province + ", area=" + area + ", city=" + city
				+ ", provinceId=" + provinceId + ", areaId=" + areaId
				+ ", cityId=" + cityId + "]";
	}

}
