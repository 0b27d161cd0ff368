package com.soldalin.mpa.utils;

import com.soldalin.mpa.util.IntentNavigator;

/**
 * Another name some screens use for {@link IntentNavigator}.
 */
public class ActivityLauncher extends IntentNavigator {
}
