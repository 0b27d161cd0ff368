/*
 * Wraps a single SaveMusic object in a public field for receivers.
 */
package com.soldalin.mpa.model.event;

import com.soldalin.mpa.model.SaveMusic;

public class SaveBottleMusicEvent {

    public SaveMusic mSaveMusic;

    public SaveBottleMusicEvent(SaveMusic saveMusic) {
        mSaveMusic = saveMusic;
    }
}
