package com.soldalin.mpa.app;

/**
 * Answers of the storage permission dialog: go to the settings (check again on resume) or cancel.
 */
public interface SelectCallback {

	void markPermissionCheckPending();

	void onCameraSelected();
}
