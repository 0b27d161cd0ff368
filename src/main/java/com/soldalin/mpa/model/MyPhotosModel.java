/*
 * Holds one photo album entry: id, title, visit count, cover image URL, picture count and creation
 * time as strings, plus a boolean isShowOP.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;

public class MyPhotosModel implements Serializable {

	private String cid;// : 12,
	private String title;// : "伦敦",
	private String visit_count;// : “总浏览量”,
	private String index_img;// : “首图url”,
	private boolean isShowOP;
	private String pic_count;
	/**
	 * Public with no accessors, unlike the private fields above, which are reached only through
	 * their getters and setters.
	 */
	public String create_time;

	public String getCid() {
		return cid;
	}

	public String getIndex_img() {
		return index_img;
	}
	
	public String getPic_count() {
		return pic_count;
	}

	public String getTitle() {
		return title;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public boolean isShowOP() {
		return isShowOP;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setIndex_img(String index_img) {
		this.index_img = index_img;
	}
	
	public void setPic_count(String pic_count) {
		this.pic_count = pic_count;
	}

	public void setShowOP(boolean isShowOP) {
		this.isShowOP = isShowOP;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}

	/**
	 * Prints only cid, title, visit_count and index_img, under the label MyCardSetModel.
	 */
	@Override
	public String toString() {
		return "MyCardSetModel [cid=" + cid + ", title=" + title
				+ ", visit_count=" + visit_count + ", index_img=" + index_img
				+ "]";
	}

}
