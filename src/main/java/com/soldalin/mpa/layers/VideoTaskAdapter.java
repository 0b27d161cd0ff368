/*
 * ProgressCallback base whose onMessage, onResult and onProgressMessage do nothing, leaving
 * subclasses to implement onFinished and the added integer onProgress.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.ui.module.video.ProgressCallback;

public abstract class VideoTaskAdapter implements ProgressCallback {

	public abstract void onProgress(int progress);

	@Override
	public void onMessage(String info) {
	}

	@Override
	public abstract void onFinished(boolean success);

	@Override
	public void onResult(String output, boolean erase) {
	}

	@Override
	public void onProgressMessage(int progress, String msg) {

	}
}
