/*
 * Fixes rate, channels and samples per frame, checks the text header, and then walks frames whose
 * size comes from the frame type in each first byte. It records headerLength so the inherited
 * readRange copies the header before the frames. Without the header, parsing returns with zero
 * frames.
 */
package com.soldalin.mpa.utils.soundFile;

/**
 * AMR narrow band (.amr, header "#!AMR\n"): 160 samples a frame at 8000 Hz, mono.
 */
public class FormatFactoryTwo extends FrameSoundFile {
    /** Bytes after the table-of-contents byte, by frame type. */
    private static final int[] SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};

    public static Factory getFactory() {
        return new Factory() {
            public CheapSoundFile create() {
                return new FormatFactoryTwo();
            }

            public String[] getSupportedExtensions() {
                return new String[]{"amr"};
            }
        };
    }

    @Override
    protected void parseFrames() {
        // These values are set before the header check, so a non-matching file still reports them,
        // with no frames.
        samplesPerFrame = 160;
        sampleRate = 8000;
        channels = 1;
        byte[] magic = "#!AMR\n".getBytes();
        if (data.length < magic.length || !new String(data, 0, magic.length).equals("#!AMR\n")) {
            return;
        }
        headerLength = magic.length;
        int pos = headerLength;
        while (pos < data.length) {
            // The frame type is bits 3–6 of the first byte: 0x3C gives (0x3C >> 3) & 0x0F = 7, so
            // the frame is 1 + 31 = 32 bytes. Types 12–15 give 1-byte frames.
            int length = 1 + SIZES[(u8(pos) >> 3) & 0x0F];
            // An incomplete trailing frame ends parsing without being added.
            if (pos + length > data.length) {
                break;
            }
            addFrame(pos, length);
            pos += length;
            if (numFrames % 500 == 0 && !reportProgress(pos)) {
                return;
            }
        }
    }
}
