/*
 * Walks a RIFF/WAVE file's chunks to read the format fields and locate the data chunk, then splits
 * that chunk into fixed-size frames through addFrame, so the frame tables shared with
 * FrameSoundFile can address it. readRange writes a chosen run of those frames as a new standalone
 * WAVE file with its own header, instead of copying the source header. setFile has to run
 * parseFrames first, because readRange relies on the offsets, lengths and format fields that
 * parsing fills in.
 */
package com.soldalin.mpa.utils.soundFile;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PCM WAVE (.wav): the data chunk taken as frames of 1024 samples; a range is written with a new
 * 44-byte header.
 */
public class FormatFactoryFour extends FrameSoundFile {
    private int blockAlign;
    private int bitsPerSample;
    private int dataOffset;
    private int dataLength;

    /**
     * Each create() call returns a new, unparsed reader, and the extension list is what matches
     * ".wav" names to it.
     */
    public static Factory getFactory() {
        return new Factory() {
            public CheapSoundFile create() {
                return new FormatFactoryFour();
            }

            public String[] getSupportedExtensions() {
                return new String[]{"wav"};
            }
        };
    }

    @Override
    protected void parseFrames() throws IOException {
        samplesPerFrame = 1024;
        // The tags sit at offsets 0 and 8, so input shorter than 12 bytes or without both tags is
        // rejected before any chunk is read.
        if (data.length < 12 || !new String(data, 0, 4).equals("RIFF") || !new String(data, 8, 4).equals("WAVE")) {
            throw new IOException("Not a WAVE file");
        }
        int pos = 12;
        // Reading a chunk id and size takes 8 bytes, so a trailing fragment shorter than that ends
        // the walk.
        while (pos + 8 <= data.length) {
            String id = new String(data, pos, 4);
            int size = le(pos + 4, 4);
            if (id.equals("fmt ")) {
                // Each field is read at a fixed offset past the chunk start, after the 8-byte id
                // and size.
                channels = le(pos + 10, 2);
                sampleRate = le(pos + 12, 4);
                blockAlign = le(pos + 20, 2);
                bitsPerSample = le(pos + 22, 2);
            } else if (id.equals("data")) {
                dataOffset = pos + 8;
                // The length is clamped so that a declared size larger than what is left in the
                // file cannot push frames past the end of data.
                dataLength = Math.min(size, data.length - dataOffset);
                break;
            }
            // Chunks are padded to an even length, so an odd size skips one more byte: a size of
            // 17 advances pos by 8 + 17 + 1 = 26.
            pos += 8 + size + (size & 1);
        }
        // A zero here means the walk ended before it found a fmt chunk or a data chunk.
        if (blockAlign == 0 || dataOffset == 0) {
            throw new IOException("No WAVE data");
        }
        // With blockAlign 4 a frame covers 4096 bytes, so a 10000-byte data chunk yields frames of
        // 4096, 4096 and 1808.
        int frameBytes = samplesPerFrame * blockAlign;
        for (int offset = 0; offset < dataLength; offset += frameBytes) {
            addFrame(dataOffset + offset, Math.min(frameBytes, dataLength - offset));
        }
        // This is called once, with the whole length, after every frame is added, so a stop
        // request has nothing left to cut short.
        reportProgress(data.length);
    }

    @Override
    public void readRange(File file, int startFrame, int count) throws IOException {
        int start = Math.max(0, startFrame);
        int end = Math.min(numFrames, startFrame + count);
        // The frames are contiguous, so the byte count is the end of the last frame minus the
        // start of the first. An empty or inverted range gives 0, and then only the header is
        // written.
        int length = end <= start ? 0 : offsets[end - 1] + lengths[end - 1] - offsets[start];
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian, so every multi-byte field is byte-reversed into
            // WAVE's little-endian order. The RIFF size covers the 36 header bytes after this
            // field plus the data.
            out.writeInt(Integer.reverseBytes(36 + length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) channels));
            out.writeInt(Integer.reverseBytes(sampleRate));
            // The byte rate is derived from the parsed fields, e.g. 44100 × 4 = 176400.
            out.writeInt(Integer.reverseBytes(sampleRate * blockAlign));
            out.writeShort(Short.reverseBytes((short) blockAlign));
            out.writeShort(Short.reverseBytes((short) bitsPerSample));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(length));
            if (length > 0) {
                out.write(data, offsets[start], length);
            }
        }
    }

    /**
     * Little-endian read: the loop shifts in the highest-addressed byte first, so bytes 10 00 00
     * 00 at pos give 16.
     */
    private int le(int pos, int bytes) {
        int value = 0;
        for (int i = bytes - 1; i >= 0; i--) {
            value = (value << 8) | u8(pos + i);
        }
        return value;
    }
}
