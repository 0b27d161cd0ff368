/*
 * Maps a file extension, with or without the dot and in any case, to a dotted constant such as
 * MP3; e.g. "M4a" gives M4A, while null, empty or unlisted input gives UNKNOWN.
 */
package com.soldalin.mpa.model.constant;

import android.text.TextUtils;

public enum FileMime {
	AAC(".aac"),
	AAC2("aac"),
	MP3(".mp3"),
	MP32("mp3"),
	M4A(".m4a"),
	M4A2("m4a"),
	UNKNOWN("UNKNOWN");
	
	FileMime(String s) {this.v = s;}
	String v;
	
	static public FileMime getMime(String s) {
		if(TextUtils.isEmpty(s))
				return UNKNOWN;
		if(MP3.v.equalsIgnoreCase(s) || MP32.v.equalsIgnoreCase(s)) {
			return MP3;
		}
		if(AAC.v.equalsIgnoreCase(s) || AAC2.v.equalsIgnoreCase(s)) {
			return AAC;
		}
		if(M4A.v.equalsIgnoreCase(s) || M4A2.v.equalsIgnoreCase(s)) {
			return M4A;
		}
		return UNKNOWN;
	}

	public String getV() {
		return v;
	}
}
