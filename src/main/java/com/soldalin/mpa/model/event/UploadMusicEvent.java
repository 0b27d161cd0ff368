/*
 * Wraps a MusicCallback in a public field for receivers.
 */
package com.soldalin.mpa.model.event;

import com.soldalin.mpa.model.MusicCallback;

public class UploadMusicEvent {

	public MusicCallback music;


	public UploadMusicEvent(MusicCallback music) {
		this.music = music;
	}

}
