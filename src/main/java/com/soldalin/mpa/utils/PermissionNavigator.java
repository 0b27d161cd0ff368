package com.soldalin.mpa.utils;

import com.soldalin.mpa.util.PermissionHelper;

/**
 * Another name some screens use for {@link PermissionHelper}'s permission dialogs.
 */
public class PermissionNavigator extends PermissionHelper {
}
