package com.soldalin.mpa.audio;

import com.soldalin.mpa.utils.soundFile.CheapSoundFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A local sound file as the older cut screen reads it: a {@link CheapSoundFile} (frames copied,
 * not decoded) under the names that screen uses.
 */
public class AudioFile {
    private final CheapSoundFile soundFile;

    private AudioFile(CheapSoundFile soundFile) {
        this.soundFile = soundFile;
    }

    /** Reads the file; the listener hears the reading progress (0..1). */
    public static AudioFile load(String path, CheapSoundFile.ProgressListener listener)
            throws FileNotFoundException, IOException {
        CheapSoundFile soundFile = CheapSoundFile.openSoundFile(path, listener);
        if (soundFile == null) {
            throw new IOException("Unsupported audio file: " + path);
        }
        return new AudioFile(soundFile);
    }

    public int getSampleRate() {
        return soundFile.getSampleRate();
    }

    public int getChannels() {
        return soundFile.getChannels();
    }

    /** What the cut screen divides by to turn time into frames: the samples in one frame. */
    public int getSamplesPerFrame() {
        return soundFile.getSamplesPerFrame();
    }

    /** Writes numFrames frames from startFrame to file. */
    public void writeFile(File file, int startFrame, int numFrames) throws IOException {
        soundFile.readRange(file, startFrame, numFrames);
    }
}
