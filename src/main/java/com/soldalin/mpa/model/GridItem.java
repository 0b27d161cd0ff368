package com.soldalin.mpa.model;

import java.io.Serializable;

/**
 * A photo of the print and local-photo grids, grouped under a date header (time, section).
 * isPick 0 means picked, 1 not picked; isupade marks a photo already uploaded.
 */
public class GridItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String path;
	public String thumbnailPath;
	public String time;
	public int section;
	public String imageId;
	public int imagePosition;
	public int isPick = 1;
	public boolean isSelected;
	public boolean isupade;

	public GridItem(String path, String thumbnailPath, String time) {
		this.path = path;
		this.thumbnailPath = thumbnailPath;
		this.time = time;
	}

	public String getPath() {
		return path;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getTime() {
		return time;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}
}
