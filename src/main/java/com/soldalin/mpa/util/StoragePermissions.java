package com.soldalin.mpa.util;

/**
 * Another name some screens use for {@link PermissionHelper}'s storage permission.
 */
public class StoragePermissions extends PermissionHelper {
}
