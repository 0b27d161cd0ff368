package com.soldalin.mpa.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen of the older version with its arguments and transition.
 */
public class ActivityStarter {

	public static void start(Activity activity, Class<? extends Activity> screen, Bundle extras, int enterAnim, int exitAnim) {
		Intent intent = new Intent(activity, screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
