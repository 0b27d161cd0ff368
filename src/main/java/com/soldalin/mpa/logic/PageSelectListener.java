package com.soldalin.mpa.logic;

/**
 * Told by PhotoManagerPageChangeListener which page of the local photos pager is selected.
 */
public interface PageSelectListener {
	public void notifySelected(int position);
}
