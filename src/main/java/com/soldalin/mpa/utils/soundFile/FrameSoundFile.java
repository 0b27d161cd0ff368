package com.soldalin.mpa.utils.soundFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * A sound file read as a run of compressed frames (no decoding): the subclass finds each frame's
 * offset and length in the file's bytes; readRange copies frames out, after the file's header.
 */
abstract class FrameSoundFile extends CheapSoundFile {
    protected byte[] data;
    protected int headerLength;
    protected int[] offsets = new int[64];
    protected int[] lengths = new int[64];
    protected int numFrames;
    protected int sampleRate;
    protected int channels;
    protected int samplesPerFrame;

    @Override
    public void setFile(File file) throws IOException {
        super.setFile(file);
        data = Files.readAllBytes(file.toPath());
        numFrames = 0;
        parseFrames();
    }

    /** Finds the frames in data (addFrame), calling reportProgress as it goes. */
    protected abstract void parseFrames() throws IOException;

    protected void addFrame(int offset, int length) {
        if (numFrames == offsets.length) {
            offsets = java.util.Arrays.copyOf(offsets, numFrames * 2);
            lengths = java.util.Arrays.copyOf(lengths, numFrames * 2);
        }
        offsets[numFrames] = offset;
        lengths[numFrames] = length;
        numFrames++;
    }

    /** False when the listener asked to stop. */
    protected boolean reportProgress(int position) {
        return progressListener == null || data.length == 0
                || progressListener.reportProgress(position * 1.0 / data.length);
    }

    @Override
    public int getNumFrames() {
        return numFrames;
    }

    @Override
    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    /** Writes the header and frames startFrame .. startFrame + numFrames - 1 to file. */
    @Override
    public void readRange(File file, int startFrame, int count) throws IOException {
        int start = Math.max(0, startFrame);
        int end = Math.min(numFrames, startFrame + count);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data, 0, headerLength);
            for (int i = start; i < end; i++) {
                out.write(data, offsets[i], lengths[i]);
            }
        }
    }

    protected int u8(int pos) {
        return data[pos] & 0xFF;
    }
}
