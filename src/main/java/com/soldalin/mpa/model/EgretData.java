/*
 * Pairs an action name, one of the ACTION_ constants, with a string payload. getProgress turns an
 * integer payload into a percentage string.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

public class EgretData {
	public static final String ACTION_GET_IMAGE = "getImages";
	public static final String ACTION_ON_ERROR = "onError";
	public static final String ACTION_ON_PROGRESS = "onProgress";
	public static final String ACTION_SHOW_TOAST = "showToast";
	public static final String ACTION_START_ENCODER = "startEncoder";
	public static final String ACTION_STOP_ENCODER = "stopEncoder";
	public static final int MIN_PROGRESS = 8;
	@SerializedName("action")
	public String action;
	@SerializedName("data")
	public String data;

	private boolean isInteger(String str) {
		// Matches an optional sign followed by any number of digits, so a lone sign also matches;
		// Integer.valueOf then throws, and the catch below handles it.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	public String getProgress(float max) {
		try {
			if (!TextUtils.isEmpty(data) && isInteger(data)) {
				int progress = Integer.valueOf(data);
				// Progress is clamped to 8..100 and then multiplied by max. For example, data "50"
				// with max 0.5 gives "25.0%", and data "3" with max 1 gives "8.0%".
				max = max * Math.min(Math.max(MIN_PROGRESS, progress), 100);
				return String.format("%.1f", max) + "%";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty, non-integer or unparsable payloads are returned unchanged, possibly as null.
		return data;
	}


}
