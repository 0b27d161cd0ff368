package com.soldalin.mpa.app;

import com.soldalin.mpa.model.DataResponse;

/**
 * A screen that shows a loading dialog and request failures.
 */
public interface LoadingView {

	void showLoading();

	void showLoading(boolean cancelable);

	void hideLoading();

	<T> void onRequestFailed(DataResponse<T> data, String errMsg, int type);
}
