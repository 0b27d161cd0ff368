package com.soldalin.mpa.logic;

import android.app.Activity;
import android.util.Log;

/**
 * The banner ad of the older my page. The ad SDKs are stand-ins that serve no ad, so nothing is
 * shown.
 */
public class AdLogic {

	private final Activity activity;

	public AdLogic(Activity activity) {
		this.activity = activity;
	}

	public void load(boolean refresh) {
		Log.i("AdLogic", "no ad for " + activity.getClass().getSimpleName());
	}
}
