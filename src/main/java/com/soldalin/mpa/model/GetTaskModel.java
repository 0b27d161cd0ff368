package com.soldalin.mpa.model;

/**
 * The points task list; its items are shown by the task fragments.
 */
public class GetTaskModel {

	public static class GetTaskModelDetail {

		public static class getTaskModelItem {
		}
	}
}
