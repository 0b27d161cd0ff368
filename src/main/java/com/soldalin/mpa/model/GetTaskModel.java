package com.soldalin.mpa.model;

/**
 * The points task list; its items are shown by the task fragments.
 */
public class GetTaskModel extends DataResponse<GetTaskModel.GetTaskModelDetail> {

	/** The three lists of the task page. */
	public static class GetTaskModelDetail {
		public java.util.List<getTaskModelItem> everyday = new java.util.ArrayList<getTaskModelItem>();
		public java.util.List<getTaskModelItem> loop = new java.util.ArrayList<getTaskModelItem>();
		public java.util.List<getTaskModelItem> designated = new java.util.ArrayList<getTaskModelItem>();

		/** A task: status 0 to do, 1 done with points to claim, 2 claimed. */
		public static class getTaskModelItem {
			public String id;
			public String title;
			public String desc;
			public String integral;
			public int status;
			/** The app to install for a download task, or null. */
			public AdvertisementList.Ad ad;
			/** The page of a task done on the web, or null. */
			public String url;
		}
	}
}
