package com.soldalin.mpa.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed from one screen to the next, by key.
 */
public class DataCache {

	private static final DataCache INSTANCE = new DataCache();
	private final Map<String, Object> map = new HashMap<>();

	public static DataCache getInstance() {
		return INSTANCE;
	}

	public synchronized void put(String key, Object value) {
		map.put(key, value);
	}

	public synchronized Object get(String key) {
		return map.get(key);
	}
}
