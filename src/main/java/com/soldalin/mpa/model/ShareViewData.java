/*
 * Share view item holding an image resource id, a text resource id and an id string.
 */
package com.soldalin.mpa.model;

public class ShareViewData extends BaseInfo {

	private static final long serialVersionUID = 3883380687653051873L;
	public int imgRes;
    public int textRes;
	public String id;
}
