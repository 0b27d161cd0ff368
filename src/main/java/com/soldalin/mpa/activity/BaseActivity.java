package com.soldalin.mpa.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the older print wizard: an Activity holding the region chosen for the order (city and
 * district names) and the districts of each city.
 */
public class BaseActivity extends Activity {

	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	public Map<String, String[]> getDistrictDatasMap() {
		return mDistrictDatasMap;
	}
}
