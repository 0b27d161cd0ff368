package com.soldalin.mpa.util;

/**
 * What the older album page hears of a share started from its bridge.
 */
public class ShareHelper {

	public interface ShareListener {
		void shareSuccess();

		void shareFail();
	}
}
