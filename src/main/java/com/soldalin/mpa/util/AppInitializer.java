package com.soldalin.mpa.util;

import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.app.Globle;

import java.io.File;

/**
 * Prepares what the older version's helpers write to: its folder, the photo work folder and the
 * database folder.
 */
public class AppInitializer {

	public void init() {
		for (String dir : new String[] { AppConfig.ROOT_DIR, Globle.CARDFILEDIR + "/pic", AppConfig.dbDirPath }) {
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}
	}
}
