/*
 * A Serializable list response: a status and a list of CompositionDataModel items, with a getter
 * and setter for the list.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CompositionListModel implements Serializable {

	private static final long serialVersionUID = 2139080280869051240L;

	@Expose
	public String status;

	@Expose
	public List<CompositionDataModel> data;

	/**
	 * Returns the stored list itself, so changes made through it show in this model.
	 */
	public List<CompositionDataModel> getData() {
		return data;
	}

	public void setData(List<CompositionDataModel> data) {
		this.data = data;
	}

}
